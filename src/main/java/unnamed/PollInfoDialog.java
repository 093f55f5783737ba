package unnamed;

/**
 * Where a poll's result lands once the server answered: the result itself, or one of the two
 * poll errors the server reports (CSI-10010, CSI-10011).
 */
public interface PollInfoDialog {

    void showPollResult(String messageId);

    void onPollErrorCsi10010();

    void onPollErrorCsi10011();
}
