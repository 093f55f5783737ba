package unnamed;

/**
 * Implementers report errors, attachment and dismissal through these three calls.
 */
public interface ChatViewCallback2 {

    void onError(String text);

    boolean isAttached();

    void onDismiss();
}
