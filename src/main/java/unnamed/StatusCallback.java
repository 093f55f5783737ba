package unnamed;

/**
 * The end of a saved-messages filter run: results were found, or none matched the given word.
 */
public interface StatusCallback {

    void onComplete();

    void onMessage(String msg);
}
