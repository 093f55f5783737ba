package unnamed;

/**
 * A confirm popup shown over the chat room: its title, message and OK button text, whether it
 * shows over the lock screen, scrolls, and can be cancelled.
 */
public class PopupMessage {
    public final String title;
    public final String message;
    public final String okText;
    public final boolean lockScreen;
    public final boolean scrollable;
    public final boolean cancelable;

    public PopupMessage(String title, String message, String okText) {
        this(title, message, okText, false, false, true);
    }

    public PopupMessage(String title, String message, String okText, boolean lockScreen, boolean scrollable, boolean cancelable) {
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.lockScreen = lockScreen;
        this.scrollable = scrollable;
        this.cancelable = cancelable;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOkText() {
        return okText;
    }

    public boolean isLockScreen() {
        return lockScreen;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
