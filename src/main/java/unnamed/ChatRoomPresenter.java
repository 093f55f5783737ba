package unnamed;

/**
 * Actions of the "view all" message screen: copy the shown text, hand it on.
 */
public interface ChatRoomPresenter {

    void showToast(String msg);

    void showInfo(String msg);
}
