/*
 * Loads images for numeric chat ids into ImageViews on a separate single background thread.
 * loadOgImage builds an ExternalImageTask and hands it to an ImageLoader2 dispatcher backed by a
 * one-worker executor whose priority queue orders PriorityFutureTask wrappers through Rankable.
 * The task gets its bitmap through OpenGraphImageTask. Unlike the tasks in DownloadImageManager,
 * it shows a placeholder drawable while the load is pending and an error thumbnail when nothing
 * comes back. trackingEnabled switches loading to the cache-or-park path that records tasks in
 * viewTaskMap, and cancelLoad keeps that map in step with cancellation.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.DrawableResources;
import unnamed.ImageLoader2;
import unnamed.KeyedTask;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.Rankable;

public class ExternalImageManager {

    /**
     * Names this manager's worker thread and is the second argument to each Logger2 warning here.
     */
    public static final String threadName = "b";

    public static HashMap<String, String> pathCache = new HashMap<String, String>();

    /**
     * A separate sentinel instance from DownloadImageManager's, so results here are compared by
     * reference only against this one.
     */
    public static final Bitmap EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    public static String getThreadName() {
        return threadName;
    }

    public static int sequence = 0;


    public synchronized static void incrementCounter() {
        ++sequence;
    }


    public enum FileAction {

        MIGRATION(0), DELETE(1), SAVE(2), GET(3), LOAD(4);

        public int code = 0;

        FileAction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ResultType {
        LOAD_SUCCESS, EMPTY, FAIL
    }

    /**
     * version goes to getBaseDir as the directory id and chatId becomes the file name: cache dir
     * "/c", chatId 42 and version 7 give "/c/og/7//42", which File normalizes to "/c/og/7/42".
     */
    public static File getOgFile(Context context, long chatId, long version) {
        return new File(getBaseDir(version, true) + File.separator + chatId);
    }

    /**
     * The result always ends in '/'. With isOg false the og segment is skipped, so id 7 gives
     * "/c/7/".
     */
    public static String getBaseDir(long chatId, boolean isOg) {
        String path = MessengerStorage.getCacheDir();

        if (isOg) {
            path += "/og";
        }

        return path + "/" + chatId + "/";
    }

    /**
     * Returns the value before the increment, so the first call yields 0.
     */
    public static synchronized int nextSequence() {
        return sequence++;
    }

    /**
     * Priority ordering needs Comparable elements, and the executor's newTaskFor supplies them as
     * PriorityFutureTask.
     */
    public static BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();

    public static ThreadPoolExecutor executor = new PriorityExecutor(taskQueue);

    static {
        // Starts the only worker up front, so later work is offered to the priority queue.
        executor.prestartAllCoreThreads();
    }

    public static ImageLoader2 dispatcher = new ImageLoader2(executor);

    public static boolean trackingEnabled = false;

    /**
     * Holds one parked task per view; a later put for the same view replaces the earlier one.
     */
    public static Map<ImageView, KeyedTask<?>> viewTaskMap = new HashMap<ImageView, KeyedTask<?>>();

    /**
     * Builds an ExternalImageTask with no Handler and what 0. With tracking on, a false
     * loadFromCache cancels the view's earlier task, attaches the view, shows the placeholder
     * through onCancelled and parks the task; a true result drops any parked entry. With tracking
     * off, it calls loadImage, not the loadImageNoReuse used by DownloadImageManager.
     */
    public static void loadOgImage(ImageView imageView, String key, long chatId, long version) {

        ExternalImageTask task = new ExternalImageTask(null, 0, key, chatId, version);

        if (trackingEnabled) {
            if (!dispatcher.loadFromCache(imageView, task)) {
                dispatcher.cancel(imageView);
                task.setView(imageView);
                task.onCancelled();
                viewTaskMap.put(imageView, task);
            } else {
                viewTaskMap.remove(imageView);
            }
        } else {
            dispatcher.loadImage(imageView, task);
        }
    }

    /**
     * Cancels through the dispatcher in both modes, but touches the map only when tracking is on,
     * which is the only mode in which loadOgImage writes to it.
     */
    public static void cancelLoad(ImageView imageView) {
        dispatcher.cancel(imageView);
        if (trackingEnabled) {
            viewTaskMap.remove(imageView);
        }
    }

    // Single worker thread; queued tasks are ordered by their Rankable priority.
    public static final class PriorityExecutor extends ThreadPoolExecutor {
        public PriorityExecutor(BlockingQueue<Runnable> workQueue) {
            super(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue, new ThreadFactory() {
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, ExternalImageManager.getThreadName());
                }
            });
        }

        /**
         * Every submit path ends in one of the two newTaskFor overrides, so each queued item is a
         * PriorityFutureTask.
         */
        public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new PriorityFutureTask<T>(runnable, value);
        }

        /**
         * Above FROYO the base submit already calls newTaskFor; the other branch repeats its null
         * check, wrap and execute by hand.
         */
        public Future<?> submit(Runnable task) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                return super.submit(task);
            } else {
                if (task == null) throw new NullPointerException();
                RunnableFuture<Void> ftask = newTaskFor(task, null);
                execute(ftask);
                return ftask;
            }
        }

        public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            return new PriorityFutureTask<T>(callable);
        }

        public <T> Future<T> submit(Runnable task, T result) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                return super.submit(task, result);
            } else {
                if (task == null) throw new NullPointerException();
                RunnableFuture<T> ftask = newTaskFor(task, result);
                execute(ftask);
                return ftask;
            }
        }

        public <T> Future<T> submit(Callable<T> task) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                return super.submit(task);
            } else {
                if (task == null) throw new NullPointerException();
                RunnableFuture<T> ftask = newTaskFor(task);
                execute(ftask);
                return ftask;
            }
        }
    }

    /**
     * Orders wrappers by their Rankable, smallest first. A task that is not Rankable is rejected
     * as IllegalArgumentException before it is queued.
     */
    public static final class PriorityFutureTask<T> extends FutureTask<T> implements
            Comparable<PriorityFutureTask<T>> {
        public Rankable task;

        public PriorityFutureTask(Callable<T> callable) {
            super(callable);
            try {
                task = (Rankable) callable;
            } catch (ClassCastException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public PriorityFutureTask(Runnable runnable, T t) {
            super(runnable, t);
            try {
                task = (Rankable) runnable;
            } catch (ClassCastException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public int compareTo(PriorityFutureTask<T> another) {
            return task.compareTo(another.task);
        }
    }

    /**
     * The KeyedTask key is the decimal itemId, so 42 gives "42". variant carries the version into
     * OpenGraphImageTask.
     */
    public static class ExternalImageTask extends KeyedTask<String> implements Rankable {
        public long itemId;
        public long variant;
        public Handler handler;
        public int messageWhat;
        public String key2;

        public ExternalImageTask(String key, long itemId) {
            super("" + itemId);
            this.key2 = key;
        }

        public ExternalImageTask(Handler handler, int messageWhat, String key2, long itemId, long variant) {

            this(key2, itemId);

            this.handler = handler;
            this.messageWhat = messageWhat;

            this.itemId = itemId;
            this.variant = variant;
        }

        @Override
        public int getOrder() {
            return FileAction.LOAD.getCode();
        }

        @Override
        public void onPreExecute() {

        }

        /**
         * IOException passes through, and any other Exception is wrapped in IOException; an Error
         * is not caught.
         */
        @Override
        public Object doInBackground() throws IOException {
            try {
                return OpenGraphImageTask.create(getContext(), FileAction.LOAD, key2, itemId, variant)
                        .call();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        /**
         * The result must be a Bitmap, or the cast throws. A real bitmap is shown, and
         * LOAD_SUCCESS goes to the Handler if one is set. A null result or EMPTY_BITMAP shows the
         * chat_image_thum_error drawable instead, loaded through TeamsApplication's context rather
         * than the task's, and posts EMPTY.
         */
        @Override
        public void onPostExecute(Object result, boolean flag) {

            if (getView() == null) return;

            Bitmap bitmap = (Bitmap) result;

            if (bitmap != null && bitmap != EMPTY_BITMAP) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                if (getView() != null) {
                    getView().setImageDrawable(bitmapDrawable);
                } else {
                    Logger2.logWarning("getView() is null in ExternalImageManager ", getThreadName());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(messageWhat, ResultType.LOAD_SUCCESS));
                }
            } else {
                if (getView() != null) {
                    Drawable drawable = com.lansabex.teams.core.global.TeamsApplication.getAppContext().getResources().getDrawable(DrawableResources.chat_image_thum_error);
                    getView().setImageDrawable(drawable);
                } else {
                    Logger2.logWarning("getView() is null", getThreadName());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(messageWhat, ResultType.EMPTY));
                }
            }
        }

        /**
         * Shows the chat_image_thum placeholder instead of clearing the view, so an attached view
         * is not left blank while it waits.
         */
        @Override
        public void onCancelled() {
            Logger2.logWarning("BeforePreDispatch", getThreadName());
            if (getView() != null) {
                Drawable drawable = com.lansabex.teams.core.global.TeamsApplication.getAppContext().getResources().getDrawable(DrawableResources.chat_image_thum);
                getView().setImageDrawable(drawable);
            } else {
                Logger2.logWarning("getView() is Null", getThreadName());
            }
            Logger2.logWarning("AtferPreDispatch", getThreadName());
        }

        @Override
        public int compareTo(Rankable another) {
            // A task at 4 against another at 4 gives 0; every ExternalImageTask ranks 4, so they
            // tie with each other.
            long rank = getOrder() - another.getOrder();
            if (rank < 0) {
                return -1;
            } else if (rank == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        public ImageView getView() {
            return (ImageView) super.getView2();
        }
    }
}
