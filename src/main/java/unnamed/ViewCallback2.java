/*
 * Declares callbacks for a readiness check, progress in percent, load start, cancel and retry.
 */
package unnamed;

public interface ViewCallback2 {
    boolean isReady();
    void onProgressChanged(int percent);
    void onLoadStarted();
    void onCancel();
    void onRetry();
}
