/*
 * Callbacks fired when a preview starts and when it stops.
 */
package unnamed;

public interface PreviewLifecycleListener {
    void onPreviewStart();
    void onPreviewStop();
}
