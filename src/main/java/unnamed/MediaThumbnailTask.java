/*
 * Loads a thumbnail bitmap for one chat message and shows it in the task's ImageView, reporting
 * progress to a Handler. onPreExecute recycles any earlier bitmap. doInBackground turns a file URI
 * into a path, decrypts secure media into a temporary file, and decodes either a video frame or an
 * image. onPostExecute sizes the view and sets the bitmap or a default image. Status codes arrive
 * as 2 at start, then 3 on success or 4 on failure, then 1; cancellation or running out of memory
 * sends 0 instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.io.File;

public class MediaThumbnailTask extends KeyedTask<String> {
    public static final String TAG = MediaThumbnailTask.class.getSimpleName();
    public boolean cancelled;
    public ChatroomType encryptionInfo;
    public long fileId;
    public Handler handler;
    public ChatMessageType contentType;
    public String downloadUri;
    public long messageId;

    public MediaThumbnailTask(String key, long messageId, String downloadUri, ChatMessageType chatMessageType, Handler handler, ChatroomType encryption, long fileId) {
        super(key);
        this.downloadUri = downloadUri;
        this.contentType = chatMessageType;
        this.handler = handler;
        this.messageId = messageId;
        this.encryptionInfo = encryption;
        this.fileId = fileId;
        Logger2.logWarning("[init] key: " + key + ", mDownloadUri: " + this.downloadUri + ", mContentType:" + this.contentType, TAG);
    }

    @Override
    public View getView2() {
        // The cast throws ClassCastException unless the task's view is an ImageView.
        return (ImageView) super.getView2();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPreExecute() {
        Object result = getResult();
        if (result != null) {
            // Assumes the stored result is a Bitmap.
            Bitmap oldBitmap = (Bitmap) result;
            if (!oldBitmap.isRecycled()) {
                ImageView view = (ImageView) getView2();
                // The view is cleared first only when it is showing this exact bitmap, so it never
                // draws a recycled one.
                if (view != null && view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap() == oldBitmap) {
                    view.setImageDrawable(null);
                }
                oldBitmap.recycle();
            }
        }
    }

    @Override
    public Object doInBackground() {
        if (downloadUri == null) {
            return null;
        }
        // get a thumbnail image corresponding to the specified image path
        sendStatus(2);
        if (downloadUri.startsWith("file")) {
            downloadUri = Uri.parse(downloadUri).getPath();
        }
        Bitmap bm = null;
        File decryptedFile = null;
        String decodePath = downloadUri;
        try {
            if (MediaMessageHelper.isSecureImageOrAudio(encryptionInfo, contentType)) {
                ChatRoomCryptoApi cryptoModule = ModuleManager.getInstance().getSecurityModule();
                // Without a security module the original, encrypted path is decoded as is.
                if (cryptoModule != null) {
                    decryptedFile = cryptoModule.getLocalDecryptedFile(fileId, new File(downloadUri));
                    if (decryptedFile == null) {
                        Logger2.logError("failed to getLocalDecryptedFile mDownloadUri: " + downloadUri, TAG);
                        return null;
                    }
                    // The decode path now points at the decrypted copy, so the decode below reads
                    // that file.
                    decodePath = decryptedFile.getPath();
                }
            }
            if (contentType == ChatMessageType.VIDEO) {
                bm = createVideoThumbnail(decodePath);
            } else {
                bm = BitmapFileUtil.decodeUri(Uri.parse(decodePath));
            }
        } finally {
            // Deletes the decrypted copy even when decoding throws; after the early return
            // decryptedFile is still null, so nothing is deleted.
            if (decryptedFile != null && !decryptedFile.delete()) {
                Logger2.logError("failed to delete decrypted file mDownloadUri: " + downloadUri, TAG);
            }
        }
        return bm;
    }

    @Override
    public void onPostExecute(Object value, boolean canceled) {
        try {
            if (cancelled) {
                sendStatus(0);
                return;
            }
            // A null or already recycled bitmap counts as failure.
            if (value == null || ((Bitmap) value).isRecycled()) {
                Logger2.logError("[onPostDispatch] value: " + value, TAG);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView2().getLayoutParams();
                params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                getView2().setLayoutParams(params);
                // IMAGE gets the no-image default; every other type, video included, gets the
                // video default.
                if (contentType == ChatMessageType.IMAGE) {
                    ((ImageView) getView2()).setImageResource(DrawableResources.trunk_no_image_default);
                } else {
                    ((ImageView) getView2()).setImageResource(DrawableResources.video_default);
                }
                sendStatus(4);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView2().getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                getView2().setLayoutParams(params);
                ((ImageView) getView2()).setImageBitmap((Bitmap) value);
                sendStatus(3);
            }
            // Sent after status 3 or 4, but skipped on the cancelled and out-of-memory paths.
            sendStatus(1);
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, TAG);
            sendStatus(0);
        }
    }

    public final Bitmap createVideoThumbnail(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // MINI_KIND asks the platform for its smaller video thumbnail.
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public final void sendStatus(int status) {
        // Without a handler, status updates are silently dropped.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = status;
        // The message id rides in obj as a boxed Long, so the receiver can tell which message's
        // status it is.
        msg.obj = messageId;
        handler.sendMessage(msg);
    }
}
