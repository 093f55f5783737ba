/*
 * Listener notified of download cancellation and of integer progress values.
 */
package unnamed;

public interface DownloadCallback {
    void onCancelled();

    void onProgress(int i);
}
