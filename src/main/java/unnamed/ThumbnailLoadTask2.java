/*
 * Loads the thumbnail for one attachment in the background and puts it into the ImageView the base
 * task supplies. For a content URI it copies the data to a file and always builds a new thumbnail.
 * For any other URI it looks for an existing thumbnail in a "thumbnail" folder beside the file. It
 * may delete that thumbnail first and otherwise reuses it when present. When a thumbnail is being
 * replaced, or the content looks like a GIF, the bitmap's width, height and animation flag are
 * written to the message's extra info. onPostExecute shows a bitmap or drawable, or falls back to
 * a placeholder icon.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.util.Objects;

public class ThumbnailLoadTask2 extends KeyedTask<String> {

    public static final String TAG = ThumbnailLoadTask2.class.getSimpleName();//$NON-NLS-1$
    /**
     * doInBackground overwrites this with a plain path for non-content URIs.
     */
    public String content;
    public boolean isImage;
    public boolean saveFile;
    public boolean removeExisting;
    public boolean preserveThumbnail;
    /**
     * Stays -1 when the shorter constructor is used.
     */
    public long messageId = -1;

    public ThumbnailLoadTask2(String key, String content, boolean isImage, boolean saveFile) {
        super(key);
        this.content = content;
        this.isImage = isImage;
        this.saveFile = saveFile;
        Logger2.logWarning("[init] key: " + key + ", content: " + content + ", isImage:" + isImage + ", saveFile: " + saveFile, TAG);
    }

    public ThumbnailLoadTask2(String key, String content, boolean isImage, boolean saveFile,
                              boolean removeExisting, boolean preserveThumbnail, long messageId) {
        super(key);
        this.content = content;
        this.isImage = isImage;
        this.saveFile = saveFile;
        this.removeExisting = removeExisting;
        this.preserveThumbnail = preserveThumbnail;
        this.messageId = messageId;
        Logger2.logWarning("[init] key: " + key + ", content: " + content + ", isImage:" + isImage + ", saveFile: " + saveFile, TAG);
    }

    @Override
    public void onPreExecute() {
        // Recycles any bitmap left from an earlier run of this task; a view still showing that
        // bitmap must not draw it again.
        Object result = getResult();
        if (result instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) result;
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public Object doInBackground() {
        if (content == null) {
            return null;
        }

        try {
            Uri uri = Uri.parse(content);
            File file = null;
            File copyFile = null;
            // Content URIs leave file null, so the existing-thumbnail checks below are skipped.
            // content also keeps its URI form for the GIF check.
            if (content.startsWith("content")) {
                copyFile = AttachmentUtils.copyUriToFile(Uri.parse(content));
            } else {
                // From here on, content holds a plain path, which the GIF check uses.
                content = Uri.parse(content).getPath();
                String path = uri.getPath();
                Objects.requireNonNull(path);
                copyFile = new File(path);
                file = resolveThumbnailFile(copyFile);
            }

            boolean isAnimatedGIF = false;
            boolean isAnimatedGIFCheck = AttachmentUtils.isAnimatedGif(content);
            if (isAnimatedGIFCheck) {
                Movie movie = ImageFileUtils.decodeMovie(content);
                // A GIF counts as animated only if it decodes to a Movie with a positive duration,
                // but a positive isAnimatedGif check alone still triggers the size update.
                if (movie != null && movie.duration() > 0) {
                    isAnimatedGIF = true;
                }
            }

            // An old thumbnail is deleted only when replacement is requested and preservation is
            // not.
            if (removeExisting && !preserveThumbnail && file != null && file.exists()) {
                file.delete();
            }

            if (file != null && file.exists()) {
                Logger2.logWarning("thumbnail file exists.", TAG);
                // Even though the thumbnail file exists, the bitmap is decoded from the original
                // URI, not from that file.
                Bitmap newBitmap = BitmapFileUtil.decodeBitmap(uri, 640000);
                if (newBitmap != null) {
                    // The size update runs only for images.
                    if (isImage && ((removeExisting && !preserveThumbnail) || isAnimatedGIFCheck)) {
                        updateImageSize(newBitmap, isAnimatedGIF);
                    }

                    return newBitmap;
                }
            }

            // Non-images return whatever createThumbnail gives, without any size update.
            if (!isImage) {
                return AttachmentUtils.createThumbnail(CommonApplication.getAppContext(), copyFile, false, saveFile, true);
            }

            if (copyFile != null) {
                Bitmap thumbnail = AttachmentUtils.createThumbnailWithOptions(CommonApplication.getAppContext(),
                        copyFile, true, saveFile, false, true);
                if (thumbnail != null) {
                    if ((removeExisting && !preserveThumbnail) || isAnimatedGIFCheck) {
                        updateImageSize(thumbnail, isAnimatedGIF);
                    }

                    return thumbnail;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result, boolean canceled) {
        try {
            if (result != null) {
                if (result instanceof Bitmap && !((Bitmap) result).isRecycled()) {
                    getView2().setImageBitmap((Bitmap) result);
                    return;
                }

                if (result instanceof Drawable) {
                    getView2().setImageDrawable((Drawable) result);
                    return;
                }
            }
            // Reached for a null result, a recycled bitmap or any other result type.
            getView2().setImageResource(isImage ? DrawableResources.ic_icn_talk_no_image_36 : DrawableResources.ic_icn_talk_media_36);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    @Override
    public void onCancelled() {
        // Clears the view so a cancelled load leaves no stale image.
        getView2().setImageDrawable(null);
    }

    @Override
    public ImageView getView2() {
        return (ImageView) super.getView2();
    }

    public final File resolveThumbnailFile(File file) {
        // A path already inside "thumbnail/" is returned unchanged. For a non-image such as
        // /a/b/clip.mp4, "mp4" is replaced with "jpg", giving /a/b/thumbnail/clip.jpg.
        if (!content.contains("thumbnail/")) {
            String fileName = file.getName();
            if (!isImage) {
                String temp = fileName.substring(fileName.lastIndexOf(".") + 1);
                fileName = fileName.replace(temp, "jpg");
            }
            file = new File(file.getParent() + "/" + "thumbnail" + "/" + fileName);
        }

        return file;
    }

    public final void updateImageSize(Bitmap newBitmap, boolean isGifImage) {
        if (messageId < 0) {
            Logger2.logWarning("updateImageSize failed - has wrong messageId [" + messageId + "]", TAG);
        } else {
            Logger2.logWarning("updateImageSize : " + key + ", isGifImage : " + isGifImage, TAG);
        }

        if (newBitmap != null) {
            // The extra info is "width,height,flag". For example, a 320×240 animated GIF stores
            // "320,240,1".
            MessageEmoticonDataAccess.updateExtraInfo3(CommonApplication.getAppContext().getContentResolver(),
                    messageId, newBitmap.getWidth() + "," + newBitmap.getHeight() + "," + (isGifImage ? 1 : 0));
        }
    }

}
