/*
 * Loads a gallery thumbnail in the background and shows it in an ImageView, keyed by the preview's
 * image data string. doInBackground builds a drawable from MediaStore using the preview's image id
 * and returns null on any failure. onPostExecute shows that drawable, or a centered gallery icon
 * when there is none. onPreExecute first calls setView(null) on the base task.
 */
package unnamed;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.docviewer.R;

public class ThumbnailLoadTask3 extends KeyedTask<String> {

    public static final String TAG = ThumbnailLoadTask3.class.getSimpleName();

    public String imagePath;
    public PreviewData preview;

    public ThumbnailLoadTask3(PreviewData preview) {
        super(preview.getImageData());
        this.preview = preview;
        // Strips a trailing "_thumb"; for example, "a/b.jpg_thumb" gives "a/b.jpg". imagePath is
        // used only for logging and the null check, because the image itself is looked up by id.
        if (preview.getImageData().endsWith("_thumb")) {
            int idx = preview.getImageData().lastIndexOf("_thumb");
            this.imagePath = preview.getImageData().substring(0, idx);
        } else {
            this.imagePath = preview.getImageData();
        }
    }

    @Override
    public void onPreExecute() {
        setView(null);
    }

    @Override
    public Object doInBackground() {
        final Bitmap thumbBitmap;
        final Drawable drawable;
        String log;

        log = "[onDispatch] content : " + imagePath;
        Logger2.logWarning(log, TAG);
        final long ts = System.currentTimeMillis();
        if (imagePath != null) {
            try {
                int angle = 0;
                // From Android Q, ContentResolver.loadThumbnail builds a square thumbnail 118 dp
                // on each side. Older releases use the MINI_KIND thumbnail and rotate it by the
                // stored orientation; the angle stays 0 on Q and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // parseLong throws for a non-numeric id. The exception is caught below, so the
                    // task returns null and the fallback icon is shown.
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(preview.getImageId()));
                    int width = (int) CommonUtils.dpToPixel(118f, CommonApplication.getAppContext());
                    thumbBitmap = CommonApplication.getAppContext().getContentResolver().loadThumbnail(imageUri, new Size(width, width), null);
                } else {
                    thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(preview.getImageId()),
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                    if (preview.getOriInfo() != null) {
                        angle = Integer.parseInt(preview.getOriInfo());
                    }
                }

                if (thumbBitmap != null) {
                    drawable = new ScaledBitmapDrawable(thumbBitmap, angle);
                } else {
                    return null;
                }
                return drawable;

            } catch (java.lang.OutOfMemoryError oome) {
                Logger2.logException(oome, ThumbnailLoadTask3.class.getSimpleName());
            } catch (Exception e) {
                Logger2.logException(e, ThumbnailLoadTask3.class.getSimpleName());
            } finally {
                log = "[onDispatch] content : " + imagePath + "  " + (System.currentTimeMillis() - ts) + "ms";
                Logger2.logError(log, TAG);
            }
        } else {
            Logger2.logWarning("thumbBitmap1 is null", TAG);
            Logger2.logWarning("return null!!!", TAG);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object value, boolean cancelled) {
        Logger2.logWarning("[onPostDispatch] key: " + key + ", value:" + value, TAG);
        try {
            // Any value that is not a Drawable, including null from a failed load, shows the
            // gallery icon.
            if (value instanceof Drawable) {
                getView2().setImageDrawable((Drawable) value);
            } else {
                getView2().setImageResource(R.drawable.ic_chat_tray_gallery);
                getView2().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, ThumbnailLoadTask3.class.getSimpleName());
        } catch (Exception e) {
            Logger2.logException(e, ThumbnailLoadTask3.class.getSimpleName());
        }
    }

    @Override
    public void onCancelled() {
        getView2().setImageDrawable(null);
    }

    @Override
    public ImageView getView2() {
        return (ImageView) super.getView2();
    }
}
