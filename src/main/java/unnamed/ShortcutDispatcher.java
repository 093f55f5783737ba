/*
 * Dispatches integer codes to ChatInputView actions, running at most one action per call, after a
 * ClickGuard check.
 */
package unnamed;

public class ShortcutDispatcher implements IntFilter {

    /**
     * The view that receives every action; it is set once in the constructor.
     */
    public final ChatInputView target;

    public ShortcutDispatcher(ChatInputView target) {
        this.target = target;
    }

    @Override
    public boolean accept(int value) {
        // When ClickGuard.tryPost() is true, no action runs and the result is true. Every other
        // path returns false.
        if (ClickGuard.tryPost()) {
            return true;
        }
        // Each case calls exactly one target method; for example, 16 scrolls to the bottom, and 18
        // and 19 start and stop recording. Codes 3, 6, 7, 13, 15 and 17, and anything outside 1 to
        // 19, fall to default and do nothing.
        switch (value) {
            case 1:
                this.target.openGallery();
                return false;
            case 2:
                this.target.showAttachMenu();
                return false;
            case 4:
                this.target.recordVoice();
                return false;
            case 5:
                this.target.openDocs();
                return false;
            case 8:
                this.target.hideKeyboard();
                return false;
            case 9:
                this.target.dismissPopups();
                return false;
            case 10:
                this.target.startAudioConference();
                return false;
            case 11:
                this.target.resetInputState();
                return false;
            case 12:
                this.target.scheduleMeeting();
                return false;
            case 14:
                this.target.openTranslation();
                return false;
            case 16:
                this.target.scrollToBottom();
                return false;
            case 18:
                this.target.startRecording();
                return false;
            case 19:
                this.target.stopRecording();
                return false;
            default:
                return false;
        }
    }

}
