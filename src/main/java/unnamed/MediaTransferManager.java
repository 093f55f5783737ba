/*
 * Tracks media uploads and downloads by message id and runs uploads on a single-thread executor.
 * requestUploadContent stores an UploadMediaTask in uploadTasks, sends an upload-started notice
 * and queues the task. cancelUpload and cancelDownload cancel or reset the tracked task and remove
 * it from its map. finishUpload and finishUploadWithError both mark the message FAILED in the
 * database, post a status event when a row changed, and then send a transfer notice. State lives
 * in static concurrent maps shared through the getInstance() singleton.
 */
package unnamed;

import okhttp3.OkHttpClient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaTransferManager {
    public static String TAG = "tw3";
    /**
     * Its offer pushes to the head, so an executor taking from the head runs the newest task
     * first.
     */
    public final static LifoBlockingDeque<Runnable> taskQueue = new LifoBlockingDeque<>();
    public final static LinkedBlockingQueue<Runnable> uploadQueue = new LinkedBlockingQueue<>();
    public final static LinkedBlockingQueue<Runnable> sendQueue = new LinkedBlockingQueue<>();
    /**
     * With one core and one maximum thread, uploads run one at a time in the order they were
     * submitted. sendQueue has no capacity bound, so execute does not reject for lack of space.
     */
    public final static Executor executor = new ThreadPoolExecutor(1, 1, 60000L,
            TimeUnit.MILLISECONDS, sendQueue);
    /**
     * Keyed by message id. ConcurrentHashMap lets the executor thread and callers read and remove
     * entries at the same time.
     */
    public final static ConcurrentHashMap<Long, StateHandler> downloadTasks = new ConcurrentHashMap<>();
    public final static ConcurrentHashMap<Long, UploadMediaTask> uploadTasks = new ConcurrentHashMap<>();

    static {
        new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, taskQueue);
        new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, uploadQueue);
    }

    public MediaTransferManager() {
        new Handler(Looper.getMainLooper());
        new HashMap<>();
        new ImageLruCache(20*1024*1024); //bytes
    }
    public static String getTag() {
        return TAG;
    }
    public static MediaTransferManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    public static class SingletonHolder {
        public static final MediaTransferManager INSTANCE = new MediaTransferManager();
    }
    /**
     * Only offer and remove are redirected to the head. add and put still append at the tail, and
     * take reads the head as usual.
     */
    public static class LifoBlockingDeque<T> extends LinkedBlockingDeque<T> {
        @Override
        public boolean offer(T e) {
            return super.offerFirst(e);
        }
        @Override
        public T remove() {
            return super.removeFirst();
        }
    }
    /**
     * Each call builds a new client with 20-second connect, read and write timeouts; nothing here
     * caches it.
     */
    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    public StateHandler getDownloadTask(long messageId) {
        return downloadTasks.get(messageId);
    }
    public ConcurrentHashMap<Long, UploadMediaTask> getUploadTasks() {
        return uploadTasks;
    }
    public UploadMediaTask getUploadTask(long messageId) {
        return uploadTasks.get(messageId);
    }

    public void cancelDownload(long messageId) {
        StateHandler handler = downloadTasks.get(messageId);
        if (handler != null) {
            handler.reset();
            downloadTasks.remove(messageId);
        }
    }
    /**
     * finishUpload runs even when no task is tracked, so the message is still marked FAILED, with
     * sender id -1.
     */
    public void cancelUpload(long messageId, long chatroomId) {
        UploadMediaTask handler = uploadTasks.get(messageId);
        if (handler != null) {
            handler.cancel();
            uploadTasks.remove(messageId);
        }
        finishUpload(chatroomId, -1L, messageId);
    }

    /**
     * A second request for a message id already in uploadTasks only logs a warning, and the task
     * just built is dropped, so the first upload stays the tracked one.
     */
    public void requestUploadContent(ChatroomType chatroomType, long roomId, long senderUserId, long messageId, MessageEntity2 messageEntity) {
        UploadMediaTask uploadTask = new UploadMediaTask(chatroomType, roomId, senderUserId, messageId, messageEntity);
        if (uploadTasks.containsKey(messageId)) {
            Logger2.logWarning("requestUploadContent already requested!!", TAG);
        } else {
            uploadTasks.put(messageId, uploadTask);
            // Send upload starting event
            TransferNotifier.notifyUploadStarted(messageId);
            executor.execute(uploadTask);
        }
    }

    public void requestUploadContentWithSize(ChatroomType chatroomType, long roomId, long senderUserId, long messageId, long messageSize, MessageEntity2 messageEntity) {
        UploadMediaTask uploadTask = new UploadMediaTask(chatroomType, roomId, senderUserId, messageId, messageEntity);
        if (uploadTasks.containsKey(messageId)) {
            Logger2.logWarning("requestUploadContent already requested!!", TAG);
        } else {
            uploadTasks.put(messageId, uploadTask);
            // Send upload starting event
            TransferNotifier.notifyUploadStarted(messageId);
            executor.execute(uploadTask);
        }
    }

    /**
     * Sized in bytes because sizeOf counts 4 bytes per pixel. With the 20*1024*1024 = 20,971,520
     * limit set in the constructor, a 1080x1920 bitmap takes 8,294,400 bytes, so two fit and a
     * third evicts the least recently used.
     */
    public static class ImageLruCache extends LruCache<String, Bitmap> {
        public ImageLruCache(int maxSize) {
            super(maxSize);

        }

        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted) {
                if(oldValue != null){
                    oldValue.isRecycled();
                }
            }
        }

        @Override
        public int sizeOf(String key, Bitmap value) {
            int byte2KB = 1024; //byte
            // size() is the cache's running total, divided by 1024 (integer division) to log KB.
            Logger2.logInfo("ImageLruCache currentSize : "+size()/byte2KB+"KB", getTag());
            return value.getWidth() * value.getHeight() * 4; //bpp(bytes per pixel)
        }
    }

    /**
     * Sets the message to FAILED with time -1. It posts UPDATE_DB_MSG_SEND_STATUS only when the
     * update changed at least one row, so a message missing from the database produces no event.
     */
    public final void markSendFailed(long roomId, long senderUserId, long messageId) {
        if (MessageDbUpdater.updateMessageStatusWithTime(CommonApplication.getAppContext().getContentResolver(),
                roomId, senderUserId, messageId,
                MessageStatus.FAILED, -1L, null) > 0) {
            MessagingEvents.MessageEvent messageEvent = MessagingEvents.MessageEvent.create(
                    MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS,
                    roomId,
                    messageId,
                    -1L,
                    null,
                    MessageStatus.FAILED
            );
            MessagingEvents.getSharedHelper().post(messageEvent);
        }
    }

    public void finishUpload(long roomId, long senderUserId, long messageId) {
        markSendFailed(roomId, senderUserId, messageId);
        TransferNotifier.notifyUploadProgress(messageId, messageId);
    }

    /**
     * Same as finishUpload, except the notice is notifyUploadFailed carrying messageToUpdate.
     */
    public void finishUploadWithError(final String messageToUpdate, long roomId, long senderUserId,
                                      long messageId) {
        markSendFailed(roomId, senderUserId, messageId);
        TransferNotifier.notifyUploadFailed(messageId, messageId, messageToUpdate);
    }
}
