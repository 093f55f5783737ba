/*
 * Loads a bitmap for one file on whatever thread runs this task and reports the outcome on the
 * given Handler's thread. It first checks the shared bitmap cache, then decodes a sampled copy of
 * the file and caches it; if neither works, it reports failure with code 0. Both reports fetch the
 * targets registered for the key from ImageDownloadManager. They update each live target still
 * bound to that key and prune the rest.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class BitmapLoadTask implements Runnable {
    public final String imageKey;
    public final Handler handler;
    public final String filePath;

    public static final String TAG = BitmapLoadTask.class.getSimpleName();

    public BitmapLoadTask(Handler handler, long threadName, String filePath) {
        this.handler = handler;
        this.filePath = filePath;
        // The long addition happens before string concatenation: threadName 5 and path /a.jpg give
        // the key 100/a.jpg.
        this.imageKey = threadName + 95L + filePath;
    }

    public final void notifyLoadFailed(final int errorCode, final String errorMessage) {
        // The target list is fetched inside the posted Runnable, so it reflects registrations at
        // delivery time, not when the task ran.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<ImageTarget3>> mResponseImageList = ImageDownloadManager.getInstance().getImageCallbacks(imageKey);
                if (mResponseImageList == null) {
                    Logger2.logError("onFailToLoadBitmap :: Unexpected Error :: mResponseImageList is null", TAG);
                    return;
                }
                // Removal goes through the iterator so pruning while walking does not throw
                // ConcurrentModificationException.
                Iterator<WeakReference<ImageTarget3>> it = mResponseImageList.iterator();
                while (it.hasNext()) {
                    ImageTarget3 target = it.next().get();

                    if (target == null || !TextUtils.equals(target.getImageKey(), imageKey)) {
                        // the target was released or now shows another image
                        it.remove();
                    } else {
                        target.setImageResourceAndKey(errorCode, errorMessage);
                    }
                }
            }
        });
    }

    public final void notifyLoaded(final Bitmap bitmap) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<ImageTarget3>> mResponseImageList = ImageDownloadManager.getInstance().getImageCallbacks(imageKey);
                if (mResponseImageList == null) {
                    Logger2.logError("onLoadBitmap :: Unexpected Error :: mResponseImageList is null", TAG);
                    return;
                }
                Iterator<WeakReference<ImageTarget3>> it = mResponseImageList.iterator();

                while (it.hasNext()) {
                    ImageTarget3 target = it.next().get();
                    // For EMPTY_BITMAP every live target still bound to imageKey shows the
                    // placeholder icon, and no entries are pruned.
                    if (bitmap == UiUtils.EMPTY_BITMAP) {
                        if (target != null && TextUtils.equals(target.getImageKey(), imageKey)) {
                            target.setImageResId(DrawableResources3.icn_talk_image_40);
                        }
                    } else {
                        if (target == null || !TextUtils.equals(target.getImageKey(), imageKey)) {
                            it.remove();
                        } else {
                            target.setImageBitmap2(bitmap);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void run() {
        // A cache hit skips file access entirely.
        Bitmap bitmap = ImageDownloadManager.getInstance().getBitmapCache().get(this.imageKey);
        if (bitmap != null) {
            Logger2.logWarning("run :: HIT Memory cache", TAG);
            notifyLoaded(bitmap);
            return;
        }
        File origin = new File(this.filePath);
        if (origin.exists()) {
            Logger2.logWarning("run :: Exist Original File", TAG);
            // The pixel budget is the square of 240 dp in pixels; at 720 px per side that is
            // 518,400 pixels.
            int maxPixels = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 240f) * UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 240f);
            try {
                bitmap = BitmapFileUtil.decodeSampledBitmap(Uri.fromFile(origin), maxPixels);
                // The bitmap is cached before delivery so later tasks with the same key hit the
                // memory cache.
                ImageDownloadManager.getInstance().getBitmapCache().put(this.imageKey, bitmap);
                Logger2.logWarning("run :: Exist Original File sampling original file : " + bitmap.getWidth() + " / " + bitmap.getHeight(), TAG);
                notifyLoaded(bitmap);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the file is missing or decoding threw.
        notifyLoadFailed(0, "ERROR_CODE_UNKNOWN");
    }
}
