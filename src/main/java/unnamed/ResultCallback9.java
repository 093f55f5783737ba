/*
 * Reports progress, failure with progress and message, and dismissal.
 */
package unnamed;

public interface ResultCallback9 {

    void onDismissed();

    void onProgress(int progress);

    void onFailure(int progress, String message);
}
