/*
 * Runs on the handler that ImagePreviewTask posts it to, and chooses the quality for one image
 * before passing it to MessageForwarder.sendImage.
 */
package unnamed;

import android.graphics.BitmapFactory;

public class PreviewSendRunnable implements Runnable {

    public final ImagePreviewTask task;
    public final String localPath;
    public final String contentUri;
    public final String message;
    public final String qualitySetting;

    public PreviewSendRunnable(ImagePreviewTask task, String localPath, String contentUri, String message, String qualitySetting) {
        this.task = task;
        this.localPath = localPath;
        this.contentUri = contentUri;
        this.message = message;
        this.qualitySetting = qualitySetting;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String path = this.localPath;
        if (path == null)
            path = this.contentUri;
        // Only the bounds are decoded, with no pixels. A content URI is used as the path when
        // there is no local path, and a failed decode sets both sizes to -1.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        int i = options.outWidth;
        int j = options.outHeight;
        // Any source not ending in ".gif" is sent with the stored quality setting.
        if ((this.localPath == null || !this.localPath.endsWith(".gif")) && (this.contentUri == null || !this.contentUri.endsWith(".gif"))) {
            MessageForwarder.sendImage(this.task.forwarder, this.task.entity, this.localPath, this.contentUri, this.message, this.qualitySetting);
            return;
        }
        // GIFs within the size bounds are sent in original quality
        if (i < 10000 && j < 10000) {
            // This also stores "original" as the last quality setting, which later images then
            // read.
            PolicyManager.getInstance().put(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "original");
            MessageForwarder.sendImage(this.task.forwarder, this.task.entity, this.localPath, this.contentUri, this.message, "original");
            return;
        }
        MessageForwarder.sendImage(this.task.forwarder, this.task.entity, this.localPath, this.contentUri, this.message, this.qualitySetting);
    }
}
