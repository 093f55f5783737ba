/*
 * Runs media, theme and emoticon downloads on one pool of three low-priority threads and keeps a
 * holder per started download in three maps, so callers can look up, cancel or drop a task. Media
 * downloads are keyed by a string made of the message id followed by the translation flag, and
 * themes and emoticons by their long id. The download and cancel methods read and write the maps
 * while holding lock. The getters, the remove methods, isDownloading and hasTasks touch the maps
 * without it. A map entry stays until the matching remove method is called.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.entry.media.ThemeDownloadItemInfo;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadRequestEntry;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadResponseEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Manages file download requests and keeps track of the unfinished download tasks.
 */
public class FileDownloadManager {
    public final static String TAG = "k02";

    /**
     * Keys are the message id text followed by "true" or "false", so message 42 gives "42true" and
     * "42false" as two separate entries.
     */
    public Map<String, MediaFileTaskHolder> mediaFileTasks = new HashMap<>();
    public Map<Long, ThemeTaskHolder> themeTasks = new HashMap<>();
    public Map<Long, EmoticonTaskHolder> emoticonTasks = new HashMap<>();

    public static FileDownloadManager instance;

    /**
     * Guards the check-then-put in the download methods and the lookup-then-cancel in the cancel
     * methods.
     */
    public final Object lock = new Object();

    public final ThreadFactory threadFactory;
    public final ExecutorService executor;

    /**
     * Synchronized so that two first calls racing each other still create only one instance.
     */
    public static synchronized FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    public FileDownloadManager() {
        this.mediaFileTasks = new HashMap<>();
        this.themeTasks = new HashMap<>();
        this.emoticonTasks = new HashMap<>();

        threadFactory = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "FileDownloadThread");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        };

        // At most three downloads of any kind run at once, and further submissions wait in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(3, threadFactory);
    }

    /** Cancels the background tasks based on the messageId */
    public void cancelMediaFileTask(String messageId) {
        // The argument must be the combined key, for example "42true", and an unknown key does
        // nothing.
        synchronized (lock) {
            if (mediaFileTasks.containsKey(messageId)) {
                MediaFileTaskHolder taskHolder = mediaFileTasks.get(messageId);
                // cancel2 first stops the task's own download and then cancels its future with
                // interruption.
                taskHolder.cancel2();
            }
        }
    }

    /**
     * Cancels the theme download stored under id in the same two steps, and does nothing for an
     * unknown id.
     */
    public void cancelThemeTask(long id) {
        synchronized (lock) {
            if (themeTasks.containsKey(id)) {
                ThemeTaskHolder themeTaskHolder = themeTasks.get(id);
                themeTaskHolder.cancel3();
            }
        }
    }

    /** Downloads the media file in the background, keeping track messageId */
    public Future<MediaFileDownloadResponseEntry> downloadMediaFile(long messageId, long fileSize, boolean isTranslated, int threadId, Handler responseHandler, MediaFileDownloadRequestEntry downloadRequestEntry) {
        // Key MediaFileTaskHolder hash table entry by messageId + (translation flag).
        String taskKey = Long.toString(messageId) + isTranslated;

        Future<MediaFileDownloadResponseEntry> future = null;

        try {
            // Checking and inserting under one lock keeps two calls for the same key from both
            // submitting. A second call while the entry exists only logs a warning and returns
            // null.
            synchronized(lock) {
                MediaFileTaskHolder taskHolder = mediaFileTasks.get(taskKey);

                if (taskHolder == null) {
                    MediaFileDownloadTask downloadTask = new MediaFileDownloadTask(downloadRequestEntry, threadId, responseHandler, taskKey);

                    // The raw Callable cast selects submit(Callable), so the future holds the
                    // task's result rather than null.
                    future = executor.submit((Callable) downloadTask);

                    // The holder is stored only after submit returns, so a rejected submission
                    // leaves no entry behind.
                    mediaFileTasks.put(taskKey, new MediaFileTaskHolder(messageId, fileSize, isTranslated, downloadTask, future));
                }
                else {
                    Logger2.logWarning("downloadFile() messagdId[" + messageId + "] already running.", TAG);
                }
            }
        } catch(Exception ex) {
            // Any exception is logged and the method returns null, the same value the duplicate
            // case gives.
            Logger2.logException(ex, FileDownloadManager.class.getSimpleName());
        }

        return future;
    }

    /**
     * Unlike media downloads there is no duplicate check, so a second call with the same id
     * submits again and its holder replaces the earlier one in the map.
     */
    public Future<MediaFileDownloadResponseEntry> downloadTheme(long id, int threadId, Handler responseHandler, MediaFileDownloadRequestEntry downloadRequestEntry, ThemeDownloadItemInfo themeDownloadItemInfo) {
        Future<MediaFileDownloadResponseEntry> future = null;
        try {
            synchronized (lock) {
                ThemeApkFileDownloadTask downloadTask = new ThemeApkFileDownloadTask(downloadRequestEntry, threadId, responseHandler, id, themeDownloadItemInfo);
                future = executor.submit((Callable) downloadTask);
                themeTasks.put(id, new ThemeTaskHolder(id, downloadTask, future));
            }
        } catch (Exception ex) {
            Logger2.logException(ex, FileDownloadManager.class.getSimpleName());
        }

        return future;
    }

    /**
     * Submits an emoticon zip download without a duplicate check. Its holder keeps only the task,
     * and this class has no emoticon cancel method.
     */
    public Future<MediaFileDownloadResponseEntry> downloadEmoticon(long id, int threadId, Handler responseHandler, MediaFileDownloadRequestEntry downloadRequestEntry, EmoticonDownloadItemInfo emoticonDownloadItemInfo) {
        Future<MediaFileDownloadResponseEntry> future = null;
        try {
            synchronized (lock) {
                DownloadEmoticonZipTask downloadTask = new DownloadEmoticonZipTask(downloadRequestEntry, threadId, responseHandler, id, emoticonDownloadItemInfo);
                future = executor.submit((Callable) downloadTask);
                emoticonTasks.put(id, new EmoticonTaskHolder(id, downloadTask, future));
            }
        } catch (Exception ex) {
            Logger2.logException(ex, FileDownloadManager.class.getSimpleName());
        }

        return future;
    }

    /** Checks if specified messageId file is already downloading */
    public boolean isDownloading(long messageId, boolean isTranslated) {
        // Builds the key the same way as downloadMediaFile, so the flag must match, and it reports
        // true only for an entry whose task is not null.
        String key = Long.toString(messageId) + isTranslated;
        MediaFileTaskHolder taskHolder = mediaFileTasks.get(key);
        return taskHolder != null && taskHolder.getTask() != null;
    }

    public boolean hasTasks() {
        // Counts only media downloads, so theme and emoticon entries do not make this true.
        return mediaFileTasks != null && mediaFileTasks.size() > 0;
    }

    /** Returns the media file task for the given key, or null if there is none */
    public MediaFileTaskHolder getMediaFileTask(String messageId) {
        // Takes the combined key, for example "42false", and returns null when it is absent.
        if (mediaFileTasks.containsKey(messageId)) {
            return mediaFileTasks.get(messageId);
        }
        return null;
    }

    public ThemeTaskHolder getThemeTask(long id) {
        if (themeTasks.containsKey(id)) {
            return themeTasks.get(id);
        }
        return null;
    }

    public EmoticonTaskHolder getEmoticonTask(long id) {
        if (emoticonTasks.containsKey(id)) {
            return emoticonTasks.get(id);
        }
        return null;
    }

    /** Removes given messageId from the list of current file download tasks */
    public boolean removeMediaFileTask(String messageId) {
        // Returns true at once on an empty map, and also for an absent key after a warning. False
        // comes only when the key is present but mapped to null.
        if (mediaFileTasks.size() == 0) {
            return true;
        }

        if (mediaFileTasks.containsKey(messageId)) {
            return mediaFileTasks.remove(messageId) != null;
        } else {
            Logger2.logWarning(
                "Successfully removed from hashmap", TAG);
            return true;
        }
    }

    /**
     * Follows the same return rules as removeMediaFileTask, for emoticon entries.
     */
    public boolean removeEmoticonTask(long id) {
        if (emoticonTasks.size() == 0) {
            return true;
        }
        if (emoticonTasks.containsKey(id)) {
            return emoticonTasks.remove(id) != null;
        } else {
            Logger2.logWarning(
                    "Successfully removed from hashmap", TAG);
            return true;
        }
    }

    /**
     * Follows the same return rules as removeMediaFileTask, for theme entries.
     */
    public boolean removeThemeTask(long id) {
        if (themeTasks.size() == 0) {
            return true;
        }
        if (themeTasks.containsKey(id)) {
            return themeTasks.remove(id) != null;
        } else {
            Logger2.logWarning(
                    "Successfully removed from hashmap", TAG);
            return true;
        }
    }

    /**
     * Holds a media download's task and future. secure receives the isTranslated flag, fileSize is
     * accepted but not stored, and retryCount starts at 0 and changes only through setRetryCount.
     */
    public class MediaFileTaskHolder {
        public final long messageId;
        public int retryCount;
        public final boolean secure;
        public MediaFileDownloadTask task;
        public Future<MediaFileDownloadResponseEntry> future;

        /**
         * Needs a non-null task and future, which every holder built by downloadMediaFile has
         * because it is created only after submit succeeds.
         */
        public void cancel2() {
            getTask().cancelDownload();
            getFuture().cancel(true);
        }

        public int getRetryCount() {
            return retryCount;
        }

        public long getMessageId() {
            return messageId;
        }

        public boolean isSecure() {
            return secure;
        }

        public MediaFileDownloadTask getTask() {
            return task;
        }

        public Future<MediaFileDownloadResponseEntry> getFuture() {
            return future;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public MediaFileTaskHolder(long messageId, long fileSize, boolean isTranslated, MediaFileDownloadTask task, Future<MediaFileDownloadResponseEntry> future) {
            this.messageId = messageId;
            this.secure = isTranslated;
            this.task = task;
            this.future = future;
            retryCount = 0;
        }
    }

    /**
     * Keeps the theme task and future for cancel3. The id argument is not stored, and onProgress
     * has an empty body.
     */
    public class ThemeTaskHolder {
        public ThemeApkFileDownloadTask task;
        public Future<MediaFileDownloadResponseEntry> future;

        public ThemeTaskHolder(long id, ThemeApkFileDownloadTask task, Future<MediaFileDownloadResponseEntry> future) {
            this.task = task;
            this.future = future;
        }

        public ThemeApkFileDownloadTask getTask() {
            return task;
        }

        public Future<MediaFileDownloadResponseEntry> getFuture() {
            return future;
        }

        public void onProgress(int progress) {
        }

        public void cancel3() {
            getTask().cancelDownload();
            getFuture().cancel(true);
        }
    }

    /**
     * Keeps only the emoticon task, and both the id and the future passed in are dropped.
     */
    public class EmoticonTaskHolder {
        public DownloadEmoticonZipTask task;

        public EmoticonTaskHolder(long id, DownloadEmoticonZipTask task, Future<MediaFileDownloadResponseEntry> future) {
            this.task = task;
        }

        public DownloadEmoticonZipTask getTask() {
            return task;
        }

        public void onProgress(int progress) {
        }
    }
}
