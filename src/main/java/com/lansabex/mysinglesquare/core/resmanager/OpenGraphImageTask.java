/*
 * Loads an Open Graph preview image for one item and variant as a Bitmap, from its local file when
 * present and by download otherwise. call() gets the file from ExternalImageManager.getOgFile().
 * When the file is missing, it checks the url with isInvalidUrl(), runs an ExternalDownloadFuture
 * on its own thread and blocks on the status: 204 or 400 give ExternalImageManager.EMPTY_BITMAP,
 * 200 leads to decoding, and anything else gives null. Both decode paths first call throttle() and
 * then wait up to about a second for itemId to leave the manager's shared pathCache. Tasks rank by
 * their priority's code.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.mysinglesquare.core.network.future.download.ExternalDownloadFuture;
import com.lansabex.mysinglesquare.core.resmanager.ExternalImageManager.FileAction;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppUtil;
import unnamed.BitmapBuilder;
import unnamed.Logger2;
import unnamed.MediaFileUtils;
import unnamed.Rankable;

public final class OpenGraphImageTask implements Callable<Bitmap>, Rankable {

    public static final String TAG = OpenGraphImageTask.class.getSimpleName();

    /**
     * Selects the local file together with variant, and is the key polled in
     * ExternalImageManager.pathCache before decoding.
     */
    public final long itemId;
    public final Context context;
    public final String url;
    public final FileAction priority;
    public final long variant;

    public OpenGraphImageTask(Context context, FileAction priority, String url, long itemId, long variant) {
        this.context = context;
        this.priority = priority;
        this.url = url;
        this.itemId = itemId;
        this.variant = variant;
    }

    public static OpenGraphImageTask create(Context context, FileAction priority, String url, long itemId, long variant) {
        return new OpenGraphImageTask(context, priority, url, itemId, variant);
    }

    @Override
    public int getOrder() {
        return priority.getCode();
    }

    @Override
    public Bitmap call() throws IOException, InterruptedException, ExecutionException {

        File target = ExternalImageManager.getOgFile(context, itemId, variant);
        ExternalDownloadFuture downloadFuture;
        Bitmap result = null;

        if (!target.exists()) {

            String publicUrl = this.url;
            // An empty url, or one rejected on the prod server, ends the task with null and no
            // download.
            if (isInvalidUrl(publicUrl)) {
                return null;
            }

            ExecutorService pool = Executors.newSingleThreadExecutor();
            // Turns HTML-escaped "&amp;" back into "&", so "a?x=1&amp;y=2" becomes "a?x=1&y=2".
            publicUrl = publicUrl.replace("&amp;", "&");
            // Receives the unescaped url, so the request carries plain & separators.
            downloadFuture = new ExternalDownloadFuture(itemId, publicUrl, variant, true);

            pool.execute(downloadFuture);
            pool.shutdown();

            // get() blocks until the download thread finishes, and the later get() calls return
            // the same stored status.
            if (downloadFuture.get().intValue() == HttpURLConnection.HTTP_NO_CONTENT) {
                Log.e("Opengraph", "[GOGIW] HTTP_NO_CONTENT");
                return ExternalImageManager.EMPTY_BITMAP;
            }
            if (downloadFuture.get().intValue() == HttpURLConnection.HTTP_BAD_REQUEST) {
                Log.e("Opengraph", "[GOGIW] HTTP_BAD_REQUEST");
                return ExternalImageManager.EMPTY_BITMAP;
            }

            // Any other status leaves result null.
            if (downloadFuture.isDone() && downloadFuture.get().intValue() == HttpURLConnection.HTTP_OK) {
                throttle();
                result = decodeAfterWait(target);
            }

        } else {
            // A zero-byte cached file gives null without throttling or decoding.
            if (target.length() == 0) {
                return null;
            }
            if (target.exists()) {

                // Both branches throttle before decoding, so a cache hit can also cost 100 ms.
                throttle();
                result = decodeFromCache(target);

            }
        }

        return result;
    }

    @Override
    public int compareTo(Rankable another) {
        // Gives the sign of the code difference: codes 4 and 2 give 2, so this task sorts after
        // with 1.
        long diff = getOrder() - another.getOrder();
        if (diff < 0) {
            return -1;
        }
        if (diff == 0) {
            return 0;
        }

        return 1;

    }

    // Waits up to about a second for the item to leave the path cache, then decodes
    public final Bitmap decodeAfterWait(File target) throws IOException {
        Bitmap result;
        if (ExternalImageManager.pathCache.containsKey(itemId)) {
            int awaitCount = 0;
            while (ExternalImageManager.pathCache.containsKey(itemId)) {
                try {
                    Thread.sleep(10);
                    awaitCount = awaitCount + 1;
                    // At most 101 sleeps of 10 ms, about 1.01 s, before giving up.
                    if (awaitCount > 100) {
                        break;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    // Other exceptions are only logged, and the loop keeps polling.
                    Logger2.logException(e, TAG);
                }
            }
            // A key still present after the wait gives null instead of a decode.
            if (ExternalImageManager.pathCache.containsKey(itemId)) {
                result = null;
            } else {

                BitmapBuilder builder = new BitmapBuilder();

                result = builder.withFile(target).config(Bitmap.Config.RGB_565).build();
            }

        } else {
            BitmapBuilder builder = new BitmapBuilder();

            result = builder.withFile(target).config(Bitmap.Config.RGB_565).build();
        }
        return result;
    }


    /**
     * Runs the same wait-then-decode steps as decodeAfterWait(), for a file that already existed
     * when call() began.
     */
    public final Bitmap decodeFromCache(File target) throws IOException {
        Bitmap result;
        if (ExternalImageManager.pathCache.containsKey(itemId)) {
            int awaitCount = 0;
            while (ExternalImageManager.pathCache.containsKey(itemId)) {
                try {
                    Thread.sleep(10);
                    awaitCount = awaitCount + 1;
                    if (awaitCount > 100) {
                        break;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
            if (ExternalImageManager.pathCache.containsKey(itemId)) {
                result = null;
            } else {
                BitmapBuilder builder = new BitmapBuilder();

                result = builder.withFile(target).config(Bitmap.Config.RGB_565).build();

            }
        } else {
            BitmapBuilder builder = new BitmapBuilder();
            result = builder.withFile(target).config(Bitmap.Config.RGB_565).build();
        }
        return result;
    }

    /**
     * Returns true for an empty url, or for one that MediaFileUtils rejects on the prod server,
     * and logs only when that log level is enabled.
     */
    public final boolean isInvalidUrl(String publicUrl) {
        if (TextUtils.isEmpty(publicUrl)) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("[OpenGraph] url is empty ", TAG);
            }
            return true;
        }
        if (AppUtil.isProdServer() && !MediaFileUtils.isValidDownloadUrl(publicUrl)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("[OpenGraph] Host name is invalid. - " + publicUrl, TAG);
            }
            return true;
        }
        return false;
    }

    public final void throttle() {
        // Bumps the manager's counter and sleeps 100 ms only while nextSequence() is below 30 and
        // the thread is not interrupted; an interrupt during the sleep is logged and the flag is
        // restored.
        if (ExternalImageManager.nextSequence() < 30) {
            try {
                if (!Thread.currentThread().isInterrupted()) {
                    ExternalImageManager.incrementCounter();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                Thread.currentThread().interrupt();
            }
        }
    }
}
