/*
 * Callback interface with a single method receiving an integer progress value.
 */
package unnamed;

public interface ProgressListener3 {
    void onProgress(int progress);
}
