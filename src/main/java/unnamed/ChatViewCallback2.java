package unnamed;

/**
 * Implementers report errors, readiness and dismissal through these three calls.
 */
public interface ChatViewCallback2 {

    void onError(String text);

    boolean isReady();

    void onDismiss();
}
