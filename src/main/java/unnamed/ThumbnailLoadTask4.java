/*
 * Decodes one page of a media gallery on a background thread and shows it in a ContentPageView.
 * enqueue adds a task to a static queue unless an equal one is already waiting, where equality is
 * the cacheKey built from page number, item id and fullSize flag. One worker thread, started in
 * the static initializer, takes tasks and runs them one at a time. run drops pages far from the
 * current one, decrypts secure files and handles videos and GIFs separately; otherwise it decodes
 * a sampled, EXIF-rotated bitmap into a whole or tiled drawable. Status and failures go to the
 * handler as numbered messages carrying the item, and drawables reach the view through
 * handler.post.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.lansabex.common.resource.media.gallery.BitmapPage;
import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.common.resource.media.gallery.PageDrawable;
import com.lansabex.common.resource.media.gallery.TiledPage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailLoadTask4 implements Runnable {
    public static final String TAG = ThumbnailLoadTask4.class.getSimpleName();
    /**
     * Shared by all instances. contains relies on equals, so two tasks with the same cacheKey
     * count as one while the first is still waiting.
     */
    public static final LinkedBlockingQueue<ThumbnailLoadTask4> taskQueue = new LinkedBlockingQueue<>();
    public static final ExecutorService executor;
    public final Handler handler;
    /**
     * Shared with the caller and passed into each drawable. It is read on the worker thread to
     * decide whether this page is still near the one being viewed.
     */
    public final AtomicInteger currentPage;
    public final ContentPageView pageView;
    public final int pageNum;
    public final MediaItem2 item;
    public final boolean fullSize;
    public final String cacheKey;
    /**
     * Not final because tryDecryptFile replaces it with the decrypted file's path, which the later
     * steps then read.
     */
    public String path;

    static {
        // A single thread runs runQueue for the life of the process, so queued tasks decode one at
        // a time.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> ThumbnailLoadTask4.runQueue());
    }

    public ThumbnailLoadTask4(Handler handler, AtomicInteger currentPage, ContentPageView pageView, int pageNum, String path, MediaItem2 item, boolean fullSize) {
        this.handler = handler;
        this.currentPage = currentPage;
        this.pageView = pageView;
        this.pageNum = pageNum;
        this.path = path;
        this.item = item;
        this.fullSize = fullSize;
        // For example, page 3 of item 42 as a thumbnail gives "#3#42#false". equals and hashCode
        // use only this key.
        this.cacheKey = "#" + pageNum + "#" + item.getItemId() + "#" + fullSize;
        // Sent from the constructor, so enqueue emits it even for a task it then discards as a
        // duplicate.
        handler.sendMessage(handler.obtainMessage(10000, item));
    }

    private void showThumbnail(PageDrawable loadable) {
        // If the view has moved on to another position, the result is recycled.
        if (this.pageView.getPosition() == loadable.getPageIndex()) {
            this.pageView.setAlpha(1.0F);
            this.pageView.setImageDrawable(loadable);
        } else {
            loadable.recycle();
        }

    }

    /**
     * Does nothing if the view has moved to another page. If the view already holds a loaded
     * drawable, the new one is recycled rather than swapped in.
     */
    private void showGif(PageDrawable loadable) {
        if (this.pageView.getPosition() == loadable.getPageIndex()) {
            this.pageView.setEnabled(true);
            this.pageView.setAlpha(1.0F);
            if (this.pageView.hasLoadedDrawable()) {
                loadable.recycle();
            } else {
                this.pageView.setImageDrawable(loadable);
            }
        }

    }

    private void showFullImage(PageDrawable loadable) {
        if (this.pageView.getPosition() == loadable.getPageIndex()) {
            if (!this.fullSize) {
                this.pageView.setEnabled(true);
                this.pageView.setAlpha(1.0F);
            }

            if (this.pageView.hasLoadedDrawable()) {
                loadable.recycle();
            } else {
                this.pageView.setImageDrawable(loadable);
            }
        } else {
            loadable.recycle();
        }

    }


    /**
     * Blocks on take while the queue is empty. Any exception or OutOfMemoryError, including an interrupt, is logged
     * and the loop continues, so a single failing task never stops the queue.
     */
    public static void runQueue() {
        while (true) {
            try {
                ThumbnailLoadTask4 task = taskQueue.take();
                task.run();
                continue;
            } catch (Exception | OutOfMemoryError e) {
                Logger2.logException(e, "ImageLib");
            }

        }
    }

    /**
     * Static and synchronized, so the contains check and the add cannot interleave with another
     * enqueue. The task is built before the check.
     */
    public static synchronized void enqueue(Handler handler, AtomicInteger currentPage, ContentPageView pageView, int pageNum, String path, MediaItem2 item, boolean fullSize) {
        ThumbnailLoadTask4 task = new ThumbnailLoadTask4(handler, currentPage, pageView, pageNum, path, item, fullSize);
        if (!taskQueue.contains(task)) {
            taskQueue.add(task);
        }

    }

    /**
     * Returns true when the task needs no bitmap decode. The page is skipped if it is more than
     * two from the current page (for example, current 5 and page 8), or if the view now shows
     * another position. A view that already has a drawable only gets message 10002.
     */
    public final boolean tryOpenPage() {
        if (Math.abs(this.currentPage.get() - this.pageNum) > 2 || this.pageView.getPosition() != this.pageNum) {
            Logger2.logTrace("[Position " + (this.pageNum + 1) + "] [OpenPageRunnable] mCurrentPage.get() : " + this.currentPage.get() + "  mPageNum:" + this.pageNum, TAG);
            return true;
        } else if (this.pageView.hasLoadedDrawable()) {
            this.handler.sendMessage(this.handler.obtainMessage(10002, this.item));
            return true;
        } else {
            // Decryption runs first so the video and GIF checks see the decrypted path. It returns
            // false on success, so the chain goes on, and true only when decryption fails.
            return this.tryDecryptFile() || this.tryVideoThumbnail() || this.tryGifMovie();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof ThumbnailLoadTask4) {
            return TextUtils.equals(this.getKey(), ((ThumbnailLoadTask4) obj).getKey());
        } else {
            return false;
        }
    }

    /**
     * Produces a filtered, rotated copy and recycles the source, so the caller must use the
     * returned bitmap. A null bitmap, or radianChanged false, passes through unchanged.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, Matrix matrix, boolean radianChanged) {
        if (bitmap != null && radianChanged) {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotated;
        }

        return bitmap;
    }

    public final PageDrawable createLoadable(BitmapFactory.Options outOptions, Bitmap bitmap, int radian, int width, int height) throws IOException {
        Object pageLoadable;
        // A bitmap decoded at full resolution, or any GIF or BMP file, is shown as one bitmap. A
        // sampled image of another type gets a TiledPage backed by a BitmapRegionDecoder over the
        // file, plus the sampled bitmap and the EXIF rotation.
        if (outOptions.inSampleSize == 1 || this.path.toLowerCase().endsWith("gif") || this.path.toLowerCase().endsWith("bmp")) {
            pageLoadable = new BitmapPage(this.currentPage, this.pageNum, width, height, bitmap, this.fullSize);
        }  else {
            BitmapRegionDecoder brd;
            // API 31 and later use the overload without the isShareable flag, which was deprecated
            // there.
            if (Build.VERSION.SDK_INT >= 31) {
                brd = BitmapRegionDecoder.newInstance(this.path);
            } else {
                brd = BitmapRegionDecoder.newInstance(this.path, false);
            }

            pageLoadable = new TiledPage(this.currentPage, this.pageNum, width, height, brd, bitmap, radian);
        }

        return (PageDrawable) pageLoadable;
    }

    /**
     * Returns null if the file cannot be opened; otherwise readMovie reads and closes the 16 KB
     * buffered stream.
     */
    public final Movie decodeMovie(String path) {
        BufferedInputStream fisToUse = null;

        try {
            FileInputStream fis = new FileInputStream(new File(path));
            fisToUse = new BufferedInputStream(fis, 16384);
        } catch (FileNotFoundException e) {
            Logger2.logException(e, TAG);
            return null;
        }

        return readMovie(fisToUse);
    }


    @Override
    public int hashCode() {
        return this.cacheKey.hashCode();
    }

    public String getKey() {
        return this.cacheKey;
    }

    public final boolean tryVideoThumbnail() {
        // A video item ends the task here whether or not a thumbnail could be made, so videos do
        // not reach the bitmap decode in run.
        if (this.item.getMediaType() == ChatMessageType.VIDEO) {
            this.handler.sendMessage(this.handler.obtainMessage(10002, this.item));
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.path, 1);

            // The thumbnail is built with fullSize false and shown only if the path is non-empty
            // and extraction produced a bitmap.
            if (!TextUtils.isEmpty(this.path) && bitmap != null) {
                PageDrawable loadable = new BitmapPage(this.currentPage, this.pageNum, bitmap.getWidth(), bitmap.getHeight(), bitmap, false);
                this.handler.post(() -> {
                    this.showThumbnail(loadable);
                });
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on secure media types and only when a security module exists; otherwise the path
     * is left as it is and false lets the chain continue. A null decrypted file reports 20001 and
     * returns true, ending the task.
     */
    public final boolean tryDecryptFile() {
        if (MediaMessageHelper.isSecureImageOrAudio(this.item.getSecurityType(), this.item.getMediaType())) {
            ChatRoomCryptoApi cryptoModule = ModuleManager.getInstance().getSecurityModule();
            if (cryptoModule != null) {
                File decryptedFile = cryptoModule.getLocalDecryptedFile(this.item.getCryptoInfo(), new File(this.path));
                if (decryptedFile == null) {
                    Logger2.logError("failed to getLocalDecryptedFile", TAG);
                    this.handler.sendMessage(this.handler.obtainMessage(20001, this.item));
                    return true;
                }

                this.path = decryptedFile.getAbsolutePath();
            }
        }

        return false;
    }

    public final boolean tryGifMovie() {
        // GIFs are handled here only on API 23 and later and only outside thumbnail/ paths; any
        // other GIF falls through to the still-bitmap decode in run. Once this branch is taken it
        // returns true on success and failure alike: 20004 when no Movie could be read, 20005 when
        // it has no positive size.
        if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(this.path) && !this.path.contains("thumbnail/") && this.path.toLowerCase().endsWith("gif")) {
            Movie movie = this.decodeMovie(this.path);
            if (movie == null) {
                this.handler.sendMessage(this.handler.obtainMessage(20004, this.item));
                return true;
            }

            int movieWidth = movie.width();
            int movieHeight = movie.height();
            if (movieWidth > 0 && movieHeight > 0) {
                PageDrawable loadable = new GifContentItem(this.currentPage, this.pageNum, movieWidth, movieHeight, movie);
                this.handler.sendMessage(this.handler.obtainMessage(10002, this.item));
                this.handler.post(() -> {
                    this.showGif(loadable);
                });
            } else {
                this.handler.sendMessage(this.handler.obtainMessage(20005, this.item));
            }

            return true;
        } else {
            return false;
        }
    }

    public final void postImage(PageDrawable loadable) {
        this.handler.post(() -> {
            this.showFullImage(loadable);
        });
    }

    @Override
    public void run() {
        try {
            if (this.tryOpenPage()) {
                return;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.path, opts);
            int orgWidth = opts.outWidth;
            int orgHeight = opts.outHeight;
            Point point = DeviceUtil.getRealDisplaySize(((WindowManager) this.pageView.getContext().getSystemService("window")).getDefaultDisplay());
            // The longer display side, capped at 800 px; a 1080 by 2340 screen gives 800.
            float maxLength = (float) Math.min(800, Math.max(point.x, point.y));
            float decodeLimitList = Math.min(maxLength / orgWidth, maxLength / orgHeight);
            // exponent of the power-of-two sample size derived from the scale to the display limit
            int scaleExponent = Math.max(1, UiUtils.ceilLog2((float) orgWidth / ((float) orgWidth * decodeLimitList)));

            opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Shift binds looser than minus, so this is 1 << (scaleExponent - 1). Exponent 1 gives
            // 1, meaning no sampling, and exponent 3 gives 4, a quarter of each side.
            opts.inSampleSize = 1 << scaleExponent - 1;
            String attribMessageList = null;

            try {
                // A failure to read EXIF is logged and leaves the orientation null, which means no
                // rotation.
                ExifInterface exif = new ExifInterface(this.path);
                attribMessageList = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                Logger2.logException(e, TAG);
            }

            Logger2.logWarning("org size : " + orgWidth + " / " + orgHeight, TAG);
            Logger2.logWarning("sample size : " + opts.inSampleSize, TAG);
            Bitmap thumbnail = BitmapFactory.decodeFile(this.path, opts);
            // A failed decode reports 20003 and stops before any drawable is made.
            if (thumbnail == null) {
                this.handler.sendMessage(this.handler.obtainMessage(20003, this.item));
                return;
            }

            Logger2.logWarning("thumbnail size : " + thumbnail.getWidth() + " / " + thumbnail.getHeight(), TAG);
            boolean radianChanged = false;
            Matrix workingMatrix = new Matrix();
            int radian = 0;
            int imageWidth = orgWidth;
            int imageHeight = orgHeight;
            // EXIF orientations 6, 3 and 8 mean 90, 180 and 270 degree turns. The quarter turns
            // swap the width and height, which stay the original, unsampled size. Other values,
            // including mirrored ones, leave the image unrotated.
            if ("6".equals(attribMessageList)) {
                radian = 90;
                radianChanged = workingMatrix.postRotate((float) radian);
                imageHeight = orgWidth;
                imageWidth = orgHeight;
            } else if ("3".equals(attribMessageList)) {
                radian = 180;
                radianChanged = workingMatrix.postRotate((float) radian);
            } else if ("8".equals(attribMessageList)) {
                radian = 270;
                radianChanged = workingMatrix.postRotate((float) radian);
                imageHeight = orgWidth;
                imageWidth = orgHeight;
            }

            Log.d(TAG, "radian:" + radian + "  path:" + this.path);

            PageDrawable loadable = this.createLoadable(opts, this.rotateBitmap(thumbnail, workingMatrix, radianChanged), radian, imageWidth, imageHeight);
            // The status message goes out before the drawable is posted, and fullSize chooses
            // between the two codes.
            this.handler.sendMessage(this.handler.obtainMessage(this.fullSize ? 10001 : 10002, this.item));
            this.postImage(loadable);
        } catch (Exception e) {
            this.handler.sendMessage(this.handler.obtainMessage(20006, this.item));
            Logger2.logException(e, TAG);
        }

    }

    /**
     * Reads the whole stream into memory in 1 KB chunks before decoding. An out-of-memory error is
     * therefore caught and returns null, like an I/O error, and the finally block closes both
     * streams in every case.
     */
    public final Movie readMovie(InputStream fis) {
        Object bytesToUse = null;

        try {
            byte[] bytes = new byte[1024];
            bytesToUse = new ByteArrayOutputStream(bytes.length);

            int length;
            while ((length = fis.read(bytes)) >= 0) {
                ((ByteArrayOutputStream) bytesToUse).write(bytes, 0, length);
            }

            bytes = ((ByteArrayOutputStream) bytesToUse).toByteArray();
            return Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | OutOfMemoryError e) {
            Logger2.logException(e, TAG);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception closeError) {
                    Logger2.logException(closeError, TAG);
                }
            }

            if (bytesToUse != null) {
                try {
                    ((ByteArrayOutputStream) bytesToUse).close();
                } catch (Exception closeError) {
                    Logger2.logException(closeError, TAG);
                }
            }
        }
    }
}
