/*
 * Receives progress values and error text, and reports whether it is still attached.
 */
package unnamed;

public interface ChatStatusCallback {
    void onProgress(int progress);

    void onError(String error);

    boolean isAttached();
}
