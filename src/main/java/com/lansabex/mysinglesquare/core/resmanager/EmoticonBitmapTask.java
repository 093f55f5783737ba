/*
 * Loads one emoticon or theme image as a Bitmap, reading its local file when it exists and
 * downloading it first when it does not. call() picks the file through resolveFile(), starts an
 * InternalDownloadFuture through startDownload() when the file is missing, and blocks on the
 * returned status: 204 or 400 give DownloadImageManager.EMPTY_BITMAP, 200 leads to decoding, and
 * anything else gives null. Before decoding it waits for cacheKey to leave DownloadImageManager's
 * shared pathCache, and throttle() may add a 100 ms pause driven by the manager's sequence and
 * counter. getOrder() and compareTo() let tasks be ranked by their priority's code.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.network.future.download.InternalDownloadFuture;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager.EmoticonType;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager.FileAction;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BitmapBuilder;
import unnamed.Logger2;
import unnamed.MediaFileUtils;
import unnamed.MigratoryUtils;
import unnamed.Rankable;

public final class EmoticonBitmapTask implements Callable<Bitmap>, Rankable{

    public static final String TAG = EmoticonBitmapTask.class.getSimpleName();

    public Context context;
    /**
     * Its code is the task's rank, and lower codes sort first in compareTo().
     */
    public FileAction priority;
    public String host;
    /**
     * Picks the local file through the manager's getters, is handed to the download future, and is
     * the key polled in DownloadImageManager.pathCache before any decode.
     */
    public String cacheKey;
    public String url;
    public EmoticonType category;



    public EmoticonBitmapTask(Context context, FileAction priority, String host, String cacheKey, String url, EmoticonType category) {
        this.context = context;
        this.priority = priority;
        this.host = host;
        this.cacheKey = cacheKey;
        this.url = url;
        this.category = category;
    }

    public static EmoticonBitmapTask create(Context context, FileAction priority, String host, String cacheKey, String url, EmoticonType category) {
        return new EmoticonBitmapTask(context, priority, host, cacheKey, url, category);
    }

    /**
     * Builds a task whose url is the empty string, with every other argument passed on as in
     * create().
     */
    public static EmoticonBitmapTask createNoPath(Context context, FileAction priority, String host, String cacheKey, EmoticonType category) {
        return new EmoticonBitmapTask(context, priority, host, cacheKey, "",category);
    }

    @Override
    public int getOrder() {
        return priority.getCode();
    }

    @Override
    public Bitmap call() throws IOException, InterruptedException, ExecutionException {

        File target = resolveFile();
        InternalDownloadFuture downloadFuture;
        Bitmap result = null;

        if (!target.exists()) {
            downloadFuture = startDownload();

            // startDownload() returns null only when a non-empty host fails the prod-server check,
            // and that becomes a null bitmap.
            if (null == downloadFuture) {
                return null;
            }

            // get() blocks until the download finishes, and a 204 or 400 yields the shared empty
            // bitmap rather than null.
            if ((null!=downloadFuture && downloadFuture.get().intValue() == HttpURLConnection.HTTP_NO_CONTENT) || downloadFuture.get().intValue() == HttpURLConnection.HTTP_BAD_REQUEST ) { // 204 || 400
                return DownloadImageManager.EMPTY_BITMAP;
            }

            // Any other status, such as 404 or 500, leaves result null.
            if (downloadFuture.isDone() && downloadFuture.get().intValue() == HttpURLConnection.HTTP_OK) {
                result = decodeAfterWait(target);
            }

        } else {
            // A zero-byte cached file gives null without any wait or decode.
            if (target.length() == 0 || !target.exists()) {
                return null;
            }
            if (target.exists()) {
                // If the key is still cached after the wait, or the wait was interrupted, nothing
                // is decoded and null is returned.
                if (awaitCacheRelease()) {
                    result = decode(target);
                }
            }
        }

        return result;
    }

    // Waits up to about a second for the key to leave the path cache
    public final boolean awaitCacheRelease() {
        // throttle() runs first, so even a key that is not cached may cost a 100 ms pause.
        throttle();
        if (DownloadImageManager.pathCache.containsKey(cacheKey)) {
            int awaitCount =0;
            while (DownloadImageManager.pathCache.containsKey(cacheKey)) {
                try {
                    Thread.sleep(10);
                    awaitCount = awaitCount + 1;
                    // At most 101 sleeps of 10 ms, about 1.01 s, before the loop gives up and the
                    // check below decides.
                    if (awaitCount > 100) {
                        break;
                    }
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                    // Restores the interrupt flag for the caller and reports failure, so call()
                    // decodes nothing.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return !DownloadImageManager.pathCache.containsKey(cacheKey);
        }
        return true;
    }

    @Override
    public int compareTo(Rankable another) {
        // Gives the sign of the code difference: codes 1 and 3 give -2, so this task ranks first
        // with -1.
        long diff = getOrder() - another.getOrder();
        if (diff < 0) {
            return -1;
        }
        if (diff == 0) {
            return 0;
        }

        return 1;

    }

    public final Bitmap decodeAfterWait(File target) throws IOException {
        throttle();
        Bitmap result;
        // Uses the same bounded wait as awaitCacheRelease(), but an interrupt returns null, and so
        // does a key still present after the wait.
        if (DownloadImageManager.pathCache.containsKey(cacheKey)) {
            int awaitCount = 0;
            while (DownloadImageManager.pathCache.containsKey(cacheKey)) {
                try {
                    Thread.sleep(10);
                    awaitCount = awaitCount + 1;
                    if (awaitCount > 100) {
                        break;
                    }
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            if (DownloadImageManager.pathCache.containsKey(cacheKey)) {
                result = null;
            } else {
                result = decode(target);
            }
        } else {
            result = decode(target);
        }
        return result;
    }

    public final void throttle() {
        // Bumps the manager's counter and sleeps 100 ms only while nextSequence() is below 30 and
        // the thread is not interrupted; otherwise it returns at once.
        if (DownloadImageManager.nextSequence() < 30) {
            try {
                if (!Thread.currentThread().isInterrupted()) {
                    DownloadImageManager.incrementCounter();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                Thread.currentThread().interrupt();
            }
        }
    }

    public final Bitmap decode(File target) throws IOException {
        BitmapBuilder builder = new BitmapBuilder();

        // RGB_565 stores two bytes per pixel and drops alpha.
        return  builder.withFile(target).config( Bitmap.Config.RGB_565).build();
    }

    public final File resolveFile() {
        // Any category not listed below keeps this empty-path File.
        File target = new File("");

        if (category == EmoticonType.EMOTICON_THUMB_LIST ||
                category == EmoticonType.EMOTICON_THUMB_DETAIL ||
                category == EmoticonType.EMOTICON_TAB_NORMAL ||
                category == EmoticonType.EMOTICON_TAB_HOVER ||
                category == EmoticonType.EMOTICON_LARGE || category == EmoticonType.EMOTICON_SMALL) {
            target = DownloadImageManager.getEmoticonFile(context, cacheKey);
        } else if (category == EmoticonType.THEME_THUMB) {
            target = DownloadImageManager.getThemeFile(context, cacheKey);
        } else if (category == EmoticonType.ETC) {
            target = DownloadImageManager.getEtcFile(context, cacheKey);
        }
        return target;
    }

    public final InternalDownloadFuture startDownload() {
        String publicUrl = host;

        // Only the host string is checked, and only when it is non-empty on the prod server, so an
        // empty host goes straight to the download.
        if (!TextUtils.isEmpty(publicUrl) && MigratoryUtils.isProdServer()) {
            if (!MediaFileUtils.isValidDownloadUrl(publicUrl)) {
                Logger2.logWarning("Host name is invalid. - " + publicUrl, TAG);
                return null;
            }
        }

        InternalDownloadFuture downloadFuture;
        // A fresh one-thread pool serves each download, and shutdown() right after execute() still
        // lets the queued download run before the thread ends.
        ExecutorService pool = Executors.newSingleThreadExecutor();

        downloadFuture = new InternalDownloadFuture(cacheKey,host, url, category);

        pool.execute(downloadFuture);
        pool.shutdown();
        return downloadFuture;
    }
}
