/*
 * Loads emoticon and other cached images into ImageViews on one background thread.
 * loadEmoticonImage and loadEtcImage each build a task that carries a cache key and a URL, then
 * hand it to the shared ImageLoader2 dispatcher. The dispatcher is backed by a one-worker executor
 * whose priority queue orders PriorityFutureTask wrappers through Rankable. A task's
 * doInBackground gets the bitmap through EmoticonBitmapTask, and onPostExecute shows it and, when
 * a Handler is set, posts a ResultType. The get*Dir helpers build cache paths that spread files
 * into subfolders named by the first two characters of the key, and trackingEnabled switches
 * loading to a path that records pending tasks per view in viewTaskMap.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import unnamed.KeyedTask;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.ImageLoader2;
import unnamed.Rankable;

public class DownloadImageManager {

    /**
     * Name given to the executor's worker thread, and the second argument to every Logger2 warning
     * in this class.
     */
    public static final String threadName = "a";

    public static HashMap<String, String> pathCache = new HashMap<String, String>();

    /**
     * One-pixel sentinel that onPostExecute compares results against by reference, so only this
     * exact instance counts as empty, not just any 1x1 bitmap.
     */
    public static final Bitmap EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    public static String getThreadName() {
        return threadName;
    }

    /**
     * Shared counter; nextSequence and incrementCounter both lock on the class, so updates made
     * through them do not race.
     */
    public static int sequence = 0;


    public synchronized static void incrementCounter() {
        ++sequence;
    }


    /**
     * Codes run from MIGRATION = 0 to LOAD = 4; every task below ranks itself with LOAD's 4.
     */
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
     * Example: cache dir "/c" and key "ab123" give "/c/emoticon_dir/ab/ab123"; the directory
     * already ends in '/', and File collapses the doubled separator. The key needs at least two
     * characters, or substring throws StringIndexOutOfBoundsException.
     */
    public static File getEmoticonFile(Context context, String key) {
        return new File(getEmoticonDir(key) + File.separator + key);
    }

    public static String getEmoticonDir(String key) {
        return MessengerStorage.getCacheDir() + "/" + "emoticon_dir" + '/' + key.substring(0, 2) + '/';
    }

    public static File getEtcFile(Context context, String key) {
        return new File(getEtcDir(key) + File.separator + key);
    }

    /**
     * Same layout as getEmoticonDir under an "etc" folder, so key "xy9" maps to ".../etc/xy/".
     */
    public static String getEtcDir(String key) {

        return MessengerStorage.getCacheDir() + "/" + "etc" + '/' + key.substring(0, 2) + '/';
    }

    public static File getThemeFile(Context context, String key) {
        return new File(getThemeDir(key) + File.separator + key);
    }

    /**
     * Same layout under "theme_dir"; a key shorter than two characters throws here as well.
     */
    public static String getThemeDir(String key) {

        return MessengerStorage.getCacheDir() + "/" + "theme_dir" + '/' + key.substring(0, 2) + '/';

    }

    /**
     * Returns the value before the increment, so the first call yields 0 and the next one 1.
     */
    public static synchronized int nextSequence() {
        return sequence++;
    }

    /**
     * PriorityBlockingQueue sorts by natural ordering, so each element queued here must be
     * Comparable with the others. PriorityExecutor's newTaskFor wraps submitted work in
     * PriorityFutureTask, which meets that rule. Calling execute directly with any other Runnable
     * fails with ClassCastException once the Runnable reaches the queue.
     */
    public static BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();

    public static ThreadPoolExecutor executor = new PriorityExecutor(taskQueue);

    static {
        // Starts the single worker when the class loads, so later work is offered to the priority
        // queue instead of being handed to a new thread as its first task.
        executor.prestartAllCoreThreads();
    }

    public static ImageLoader2 dispatcher = new ImageLoader2(executor);

    /**
     * Starts false and picks the branch taken in both load methods.
     */
    public static boolean trackingEnabled = false;

    /**
     * Holds at most one parked task per view, because put replaces an earlier entry for the same
     * view; a cache hit removes the entry.
     */
    public static Map<ImageView, KeyedTask<?>> viewTaskMap = new HashMap<ImageView, KeyedTask<?>>();

    public enum EmoticonType {
        EMOTICON_THUMB_LIST(0), EMOTICON_THUMB_DETAIL(1), EMOTICON_TAB_NORMAL(2), EMOTICON_TAB_HOVER(3), EMOTICON_LARGE(4), EMOTICON_SMALL(5), THEME_THUMB(6), ETC(7);

        // The code is accepted but not kept.
        EmoticonType(int code) {
        }
    }

    /**
     * Builds a DownloadImageTask with no Handler and what 1: key becomes key2, url becomes both
     * the KeyedTask key and dir, and sku becomes name. With tracking on, if loadFromCache returns
     * false, any earlier task for the view is cancelled, the view is attached, onCancelled blanks
     * it, and the task is stored in viewTaskMap. If loadFromCache returns true, the stored entry
     * is dropped. With tracking off, the whole load goes to loadImageNoReuse.
     */
    public static void loadEtcImage(ImageView imageView, String key, String url, String sku) {

        DownloadImageTask task = new DownloadImageTask(null, 1, key, url, sku);

        if (trackingEnabled) {
            if (!dispatcher.loadFromCache(imageView, task)) {
                dispatcher.cancel(imageView);
                task.setView(imageView);
                // Called here directly, not by the dispatcher, to clear the view's current image
                // while the task is parked.
                task.onCancelled();
                viewTaskMap.put(imageView, task);
            } else {
                viewTaskMap.remove(imageView);
            }
        } else {
            dispatcher.loadImageNoReuse(imageView, task);
        }
    }

    /**
     * Same flow as loadEtcImage, but with an EmoticonImageTask whose messageWhat is 0 and which
     * carries the EmoticonType instead of a name.
     */
    public static void loadEmoticonImage(ImageView imageView, String key, String url, EmoticonType type) {

        EmoticonImageTask task = new EmoticonImageTask(null, 0, key, url, type);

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
            dispatcher.loadImageNoReuse(imageView, task);
        }
    }

    // Single worker thread; queued tasks are ordered by their Rankable priority.
    public static final class PriorityExecutor extends ThreadPoolExecutor {
        public PriorityExecutor(BlockingQueue<Runnable> workQueue) {
            super(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue, new ThreadFactory() {
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, DownloadImageManager.getThreadName());
                }
            });
        }

        /**
         * Both submit paths go through the two newTaskFor overrides, so whatever is queued is a
         * PriorityFutureTask.
         */
        public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new PriorityFutureTask<T>(runnable, value);
        }

        /**
         * Above FROYO the base submit is used, and it calls newTaskFor itself. The other branch
         * performs the same null check, wrap and execute by hand, so both branches yield a
         * PriorityFutureTask.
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

        /**
         * Same two-branch pattern; the returned future yields result once the runnable completes
         * normally.
         */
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
     * The queue takes its smallest element first, so a wrapper whose compareTo returns -1 runs
     * before the other. Wrappers whose ranks are equal come out in no guaranteed order.
     */
    public static final class PriorityFutureTask<T> extends FutureTask<T> implements
            Comparable<PriorityFutureTask<T>> {
        public Rankable task;

        public PriorityFutureTask(Callable<T> callable) {
            super(callable);
            // Anything that is not Rankable is rejected here as IllegalArgumentException, so
            // submit throws before the task reaches the queue.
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
     * Loads one emoticon bitmap. key2 holds the cache key and dir holds the URL. The KeyedTask key
     * is "" + dir, so a null dir becomes the string "null".
     */
    public static class EmoticonImageTask extends KeyedTask<String> implements Rankable {
        public String dir;
        public EmoticonType type;
        public Handler handler;
        public int messageWhat;
        public String key2;

        public EmoticonImageTask(String key, String dir) {
            super("" + dir);
            this.key2 = key;
        }

        public EmoticonImageTask(Handler handler, int messageWhat, String key2, String dir, EmoticonType type) {

            // Chains to the two-argument constructor first, so the KeyedTask key is set before the
            // remaining fields are stored.
            this(key2, dir);

            this.handler = handler;
            this.messageWhat = messageWhat;
            this.dir = dir;
            this.type = type;
        }

        /**
         * Always 4, so two of these tasks compare as 0 and neither is preferred.
         */
        @Override
        public int getOrder() {
            return FileAction.LOAD.getCode();
        }

        @Override
        public void onPreExecute() {

        }

        /**
         * Runs on the worker thread. An IOException passes through unchanged and any other
         * Exception is wrapped in an IOException, so callers see one checked failure type; an
         * Error is not caught.
         */
        @Override
        public Object doInBackground() throws IOException {
            try {
                return EmoticonBitmapTask.createNoPath(getContext(), FileAction.LOAD,
                        key2, dir, type)
                        .call();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        /**
         * The result must be a Bitmap, or the cast throws. A real bitmap is wrapped with the
         * context's resources and shown, and the Handler, if set, gets messageWhat with
         * LOAD_SUCCESS as obj. A null result or EMPTY_BITMAP leaves the view as it was and posts
         * EMPTY.
         */
        @Override
        public void onPostExecute(Object result, boolean flag) {

            // With no view attached, nothing is shown and no message is sent, even when a Handler
            // is set.
            if (getView() == null) return;

            Bitmap bitmap = (Bitmap) result;

            if (bitmap != null && bitmap != EMPTY_BITMAP) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                if (getView() != null) {
                    getView().setImageDrawable(bitmapDrawable);
                } else {
                    Logger2.logWarning("getView() is null in DownloadImageManager ", getThreadName());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(messageWhat, ResultType.LOAD_SUCCESS));
                }
            } else {
                if (getView() == null) {
                    Logger2.logWarning("getView() is null", getThreadName());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(messageWhat, ResultType.EMPTY));
                }
            }
        }

        /**
         * Sets a null drawable, which removes any image the view showed before; when no view is
         * attached, it only logs.
         */
        @Override
        public void onCancelled() {
            Logger2.logWarning("BeforePreDispatch", getThreadName());
            if (getView() != null) {
                getView().setImageDrawable(null);
            } else {
                Logger2.logWarning("getView() is Null", getThreadName());
            }
            Logger2.logWarning("AtferPreDispatch", getThreadName());
        }

        /**
         * Returns the sign of the order difference: this task at 4 against one at 3 gives 1, so it
         * sorts after that one, and against another 4 it gives 0.
         */
        @Override
        public int compareTo(Rankable another) {
            long rank = getOrder() - another.getOrder();
            if (rank < 0) {
                return -1;
            } else if (rank == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Casts whatever KeyedTask holds as its view, so a view that is not an ImageView throws
         * ClassCastException here.
         */
        public ImageView getView() {
            return (ImageView) super.getView2();
        }
    }

    /**
     * Same lifecycle as EmoticonImageTask, but its KeyedTask key is dir itself, so a null dir
     * stays null instead of becoming "null".
     */
    public static class DownloadImageTask extends KeyedTask<String> implements Rankable {
        public String dir;
        public String name;
        public Handler handler;
        public int messageWhat;
        public String key2;

        public DownloadImageTask(String key, String dir) {
            super(dir);
            this.key2 = key;
        }

        public DownloadImageTask(Handler handler, int messageWhat, String key2, String dir, String name) {

            this(key2, dir);

            this.handler = handler;
            this.messageWhat = messageWhat;

            this.dir = dir;
            this.name = name;
        }

        @Override
        public int getOrder() {
            return FileAction.LOAD.getCode();
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground() throws IOException {
            try {
                // Passes name and the fixed ETC type to EmoticonBitmapTask.create; exceptions are
                // narrowed to IOException the same way as in the emoticon task.
                return EmoticonBitmapTask.create(getContext(), FileAction.LOAD, key2, dir, name, EmoticonType.ETC)
                        .call();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        @Override
        public void onPostExecute(Object result, boolean flag) {

            // Handling matches EmoticonImageTask: an empty result leaves the view untouched and
            // posts EMPTY.
            if (getView() == null) return;

            Bitmap bitmap = (Bitmap) result;

            if (bitmap != null && bitmap != EMPTY_BITMAP) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                if (getView() != null) {
                    getView().setImageDrawable(bitmapDrawable);
                } else {
                    Logger2.logWarning("getView() is null in DownloadImageManager ", getThreadName());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(messageWhat, ResultType.LOAD_SUCCESS));
                }
            } else {
                if (getView() == null) {
                    Logger2.logWarning("getView() is null", getThreadName());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(messageWhat, ResultType.EMPTY));
                }
            }
        }

        @Override
        public void onCancelled() {
            Logger2.logWarning("BeforePreDispatch", getThreadName());
            if (getView() != null) {
                getView().setImageDrawable(null);
            } else {
                Logger2.logWarning("getView() is Null", getThreadName());
            }
            Logger2.logWarning("AtferPreDispatch", getThreadName());
        }

        @Override
        public int compareTo(Rankable another) {
            // A task at 4 against one at 5 gives -1, so this task is taken from the queue first.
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
