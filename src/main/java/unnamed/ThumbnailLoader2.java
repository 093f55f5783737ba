/*
 * Each instance is one decode request, and enqueue queues it on a single shared worker thread, so
 * requests run one at a time in submission order. On API 23 and later, run reads a GIF path fully
 * into memory and decodes it as a Movie. Other images are probed for bounds and subsampled by a
 * power of two toward the smaller of 800 px and the display's longer side. They are then rotated
 * per EXIF and wrapped as a single bitmap page or as a tiled page backed by a region decoder.
 * Progress and failures go to the handler as numeric message codes. The finished drawable is
 * installed on the handler's thread only if the page view still sits at the drawable's page index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lansabex.common.resource.media.gallery.BitmapPage;
import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.common.resource.media.gallery.PageDrawable;
import com.lansabex.common.resource.media.gallery.TiledPage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decodes a page image in the background and hands the result to the page view.
 */
public class ThumbnailLoader2 implements Runnable {
    public static final String TAG = ThumbnailLoader2.class.getSimpleName();

    /**
     * Unbounded queue, so submissions never block or get rejected for lack of room; with core and
     * maximum both at 1, the pool never grows past one thread.
     */
    public static final LinkedBlockingQueue<Runnable> decodeQueue = new LinkedBlockingQueue<>();
    /**
     * The 60-second keep-alive does not reclaim the core thread, because core-thread timeout is
     * off by default.
     */
    public static final Executor decodeExecutor = new ThreadPoolExecutor(1, 1, 60000L,
            TimeUnit.MILLISECONDS, decodeQueue);

    public final Handler handler;
    /**
     * Passed unchanged into each drawable this loader creates.
     */
    public final AtomicInteger requestId;
    public String path;
    public String fileName;
    public final ContentPageView pageView;

    /**
     * Runs on the caller's thread: it resets the page view to position 0 and sends message 10000
     * before the decode is queued.
     */
    public ThumbnailLoader2(Handler handler, AtomicInteger requestId, ContentPageView pageView, String path, String fileName) {
        this.handler = handler;
        this.requestId = requestId;
        this.pageView = pageView;
        this.pageView.setPosition(0);
        this.path = path;
        this.fileName = fileName;

        this.handler.sendMessage(this.handler.obtainMessage(10000));
    }

    public static void enqueue(Handler handler, AtomicInteger requestId, ContentPageView pageView, String path, String fileName) {
        /*
        it adds the thumbnailloader on the task queue, which in turn executes this.run()
         */
        ThumbnailLoader2 thumbnailLoader = new ThumbnailLoader2(handler, requestId, pageView, path, fileName);
        // Returns at once; run executes later on the decode thread, after any requests queued
        // earlier.
        decodeExecutor.execute(thumbnailLoader);
    }

    /**
     * Opens the file with a 16 KB buffer. A missing file is logged and returns null, which run
     * reports as message 20004.
     */
    public final Movie decodeMovie(String path) {
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(new FileInputStream(new File(path)), 16 * 1024);
        } catch (FileNotFoundException e) {
            LogUtils.logException(e, TAG);
            return null;
        }
        return readMovie(buf);
    }

    /**
     * Buffers the whole stream in memory in 1 KB chunks before decoding and closes the stream on
     * every path. An I/O error or running out of memory yields null.
     */
    public final Movie readMovie(InputStream in) {
        ByteArrayOutputStream bytes = null;

        try {
            final byte[] buffer = new byte[1024];
            int len;
            bytes = new ByteArrayOutputStream(buffer.length);

            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, len);
            }

            byte[] data = bytes.toByteArray();
            return Movie.decodeByteArray(data, 0, data.length);
        } catch (IOException | OutOfMemoryError e) {
            LogUtils.logException(e, TAG);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LogUtils.logException(e, TAG);
                }
            }
            if (bytes != null) {
                try {
                    bytes.close();
                } catch (Exception e) {
                    LogUtils.logException(e, TAG);
                }
            }
        }

        return null;
    }

    @Override
    public void run() {
        try {
            // A page that already has a drawable skips decoding and reports only message 10002.
            if (pageView.hasLoadedDrawable()) {
                handler.sendMessage(handler.obtainMessage(10002));
                return;
            }

            // The Movie path needs API 23 or later and a non-empty GIF path; otherwise a GIF falls
            // through to the bitmap path below.
            if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(path) && UiUtils.isGifPath(path)) {
                Movie movie = decodeMovie(path);

                if (movie == null) {
                    handler.sendMessage(handler.obtainMessage(20004));
                    return;
                }

                final int orgWidth = movie.width();
                final int orgHeight = movie.height();

                // A movie with zero width or height is reported as 20005 and no drawable is
                // installed.
                if (orgWidth > 0 && orgHeight > 0) {
                    final PageDrawable drawable = new GifContentItem(requestId, 0, orgWidth, orgHeight, movie);
                    handler.sendMessage(handler.obtainMessage(10002));
                    // On the handler's thread the drawable is shown only if the view is still at
                    // its page index, and recycled if another drawable was loaded meanwhile.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageViewOf(ThumbnailLoader2.this).getPosition() == drawable.getPageIndex()) {
                                pageViewOf(ThumbnailLoader2.this).setEnabled(true);
                                pageViewOf(ThumbnailLoader2.this).setAlpha(1.0f);

                                if (pageViewOf(ThumbnailLoader2.this).hasLoadedDrawable()) {
                                    drawable.recycle();
                                } else {
                                    pageViewOf(ThumbnailLoader2.this).setImageDrawable(drawable);
                                }
                            }
                        }
                    });
                } else {
                    handler.sendMessage(handler.obtainMessage(20005));
                }
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final int orgWidth = options.outWidth;
            final int orgHeight = options.outHeight;

            Display display = ((WindowManager) pageView.getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = DeviceUtil.getRealDisplaySize(display);
            // The target long side is the screen's larger dimension, capped at 800 px.
            float maxSize = Math.min(800, Math.max(size.x, size.y));
            float scaleHeight = maxSize / (float) orgHeight;
            float scaleWidth = maxSize / (float) orgWidth;
            float minScale = Math.min(scaleWidth, scaleHeight);
            // The ratio orgWidth / (orgWidth * minScale) equals 1 / minScale, the shrink factor,
            // and the result is kept at least 1. For example, a 4000x3000 image with maxSize 800
            // gives scaleWidth 0.2 and scaleHeight about 0.267, so minScale is 0.2 and the factor
            // is 5.
            int sampleSize = Math.max(1, UiUtils.ceilLog2(orgWidth / (orgWidth * minScale)));

            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // inSampleSize is 2^(sampleSize-1), so sampleSize 1 decodes at full size and 3 decodes
            // at a quarter of each side.
            options.inSampleSize = 1 << ((sampleSize - 1));

            String exifOrien = null;
            // If reading EXIF fails, the error is only logged, the orientation stays null and no
            // rotation is applied.
            try {
                ExifInterface exif = new ExifInterface(path);
                exifOrien = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                LogUtils.logException(e, TAG);
            }

            LogUtils.logWarning("org size : " + orgWidth + " / " + orgHeight, TAG);
            LogUtils.logWarning("sample size : " + options.inSampleSize, TAG);
            // Full decode at the chosen sample size; a null bitmap ends the request with message
            // 20003.
            Bitmap srcBitmap = BitmapFactory.decodeFile(path, options);

            if (srcBitmap == null) {
                handler.sendMessage(handler.obtainMessage(20003));
                return;
            }

            LogUtils.logWarning("thumbnail size : " + srcBitmap.getWidth() + " / " + srcBitmap.getHeight(), TAG);
            // The reported page size is the original size, not the sampled one, with width and
            // height swapped for the 90 and 270 degree orientations.
            int mWidth = orgWidth;
            int mHeight = orgHeight;

            int radian = 0;
            Matrix matrix = new Matrix();
            boolean rotation = false;
            // EXIF orientation values 6, 3 and 8 map to 90, 180 and 270 degree rotations; any
            // other value, mirrored ones included, leaves the image unrotated.
            if ("6".equals(exifOrien)) {
                radian = 90;
                mWidth = orgHeight;
                mHeight = orgWidth;
                matrix.postRotate(radian);
                rotation = true;
            } else if ("3".equals(exifOrien)) {
                radian = 180;
                matrix.postRotate(radian);
                rotation = true;
            } else if ("8".equals(exifOrien)) {
                radian = 270;
                mWidth = orgHeight;
                mHeight = orgWidth;
                matrix.postRotate(radian);
                rotation = true;
            }

            Log.d(TAG, "radian:" + radian + "  path:" + path);

            if (rotation) {
                // The rotated copy replaces the source bitmap, whose pixels are freed right away.
                Bitmap rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
                srcBitmap.recycle();
                srcBitmap = rotatedBitmap;
            }

            final PageDrawable drawable;
            // A full-size decode, a bmp file name or a gif path keeps a single bitmap; any other
            // image also gets a region decoder for tiled detail. A null fileName throws here and
            // is reported as 20006.
            if (options.inSampleSize == 1 || fileName.toLowerCase().endsWith("bmp") || path.toLowerCase().endsWith("gif")) {
                drawable = new BitmapPage(requestId, 0, mWidth, mHeight, srcBitmap, false);
            } else {
                BitmapRegionDecoder regionDecoder;
                // API 31 and later use the single-argument newInstance; earlier versions use the
                // overload that takes the shareable flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    regionDecoder = BitmapRegionDecoder.newInstance(path);
                }   else {
                    regionDecoder = BitmapRegionDecoder.newInstance(path, false);
                }

                drawable = new TiledPage(requestId, 0, mWidth, mHeight, regionDecoder, srcBitmap, radian);
            }

            handler.sendMessage(handler.obtainMessage(10002));
            // On the handler's thread the drawable is shown only if the view is still at its page
            // index and holds no drawable. In every other case it is recycled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pageViewOf(ThumbnailLoader2.this).getPosition() == drawable.getPageIndex()) {
                        pageViewOf(ThumbnailLoader2.this).setEnabled(true);
                        pageViewOf(ThumbnailLoader2.this).setAlpha(1.0f);

                        if (pageViewOf(ThumbnailLoader2.this).hasLoadedDrawable()) {
                            drawable.recycle();
                        } else {
                            pageViewOf(ThumbnailLoader2.this).setImageDrawable(drawable);
                        }
                    } else {
                        drawable.recycle();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception raised during decoding, the region decoder included, is reported as
            // 20006.
            handler.sendMessage(handler.obtainMessage(20006));
            LogUtils.logException(e, TAG);
        }
    }

    /**
     * Static accessor that the anonymous posted runnables use to reach the page view.
     */
    public static ContentPageView pageViewOf(ThumbnailLoader2 thumbnailLoader) {
        return thumbnailLoader.pageView;
    }
}
