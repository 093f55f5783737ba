/*
 * Callbacks for a text notice, either alone or tied to a window id.
 */
package unnamed;

public interface ScreenShareNotifyListener {
    void onNotifyText(String text);

    void onNotifyWindow(long windowId, String text);
}
