/*
 * Reports per-message media updates, with error and download flags, then completion.
 */
package unnamed;

public interface MediaCallback {

    void onMediaUpdate(boolean error, String messageId, long handle, String filePath, boolean isDownload);

    void onMediaDone();
}
