/*
 * Receives progress updates with current and total counts, then a final result.
 */
package unnamed;

public interface ProgressListener2 {
    void onProgress(int progress, long current, long total);

    void onComplete(long result);
}
