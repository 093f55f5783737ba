/*
 * Keeps a process-wide registry of upload tasks keyed by message id, and lets callers cancel an
 * upload or its encoding by that id. The map is a ConcurrentHashMap, but the cancel paths also
 * take the shared lock object. That way the lookup and the follow-up call on the task act as one
 * step with respect to other cancels.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileUploadManager {

    public static final String TAG = FileUploadManager.class.getSimpleName();

    public static FileUploadManager instance;

    /**
     * Lazily creates the single instance; synchronizing the method stops two threads from each
     * building one.
     */
    public static synchronized FileUploadManager getInstance() {
        if (instance == null) instance = new FileUploadManager();
        return instance;
    }

    /**
     * The cancel methods read and change it only while holding lock.
     */
    public Map<Long, UploadTask> tasks = new ConcurrentHashMap<>();

    public final Object lock = new Object();

    /**
     * The failure event is posted before the map is checked, so listeners hear of the failure even
     * when no task is registered and the method returns false. A task that is found is told it
     * failed and is then removed from the map.
     */
    public boolean cancelUpload(long msgId) {
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(msgId,
                MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_UPLOAD_FAILED,
                MessagingEvents.MediaUploadEvent.MediaUploadFailure.UPLOAD_FAILED));

        synchronized (lock) {
            final UploadTask task = tasks.get(msgId);
            if (task == null) return false;
            task.onUploadFailed(msgId);
            tasks.remove(msgId);
        }
        Logger2.logWarning("cancel upload file msgId[" + msgId + "] result[" + true + "]", TAG);
        return true;
    }

    public void cancelUploadsForMsgId(long msgId) {
        // Reading the size without the lock lets an empty registry return early. Matching uses
        // each task's own msgId rather than the map key, and matched tasks stay in the map.
        if (tasks.size() == 0) {
            return;
        }
        synchronized (lock) {
            for (Map.Entry<Long, UploadTask> entry : tasks.entrySet()) {
                UploadTask task = entry.getValue();
                if (task != null && msgId == UploadTask.getMsgId(task)) {
                    task.cancelUpload();
                }
            }
        }
    }

    /**
     * Unlike cancelUpload, this leaves the task registered after its encoding is cancelled.
     */
    public boolean cancelEncoding(long msgId) {
        synchronized (lock) {
            final UploadTask task = tasks.get(msgId);
            if (task == null) return false;
            task.cancelEncode();
        }
        Logger2.logWarning("cancel encoding file msgId[" + msgId + "] result[" + true + "]", TAG);
        return true;
    }

    /**
     * Returns null when no task is registered for the id.
     */
    public UploadTask getTask(long msgId)
    {
        if(tasks.containsKey((msgId)))
        {
            return tasks.get(msgId);
        }
        return null;
    }


    public boolean stopTask(long msgId) {
        if (!stopTaskInternal(msgId)) {
            return false;
        }
        UploadTask task = tasks.get(msgId);
        if (task != null) {
            task.getSource();
        }
        return false;
    }

    public boolean stopTaskInternal(long msgId) {
        UploadTask task = tasks.get(msgId);
        if (task != null) {
            task.getSource();
        }

        return false;
    }

    public FileUploadManager() {
        // Field initializers run before the constructor body whatever their position in the
        // source, so threadFactory is already set at this point.
        Executors.newFixedThreadPool(3, threadFactory);
    }

    /**
     * Every thread it creates gets the same name and the lowest thread priority.
     */
    public final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FileUploadThread");
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    /**
     * Per-message record that holds the underlying upload source, its message id and an integer
     * state.
     */
    public static class UploadTask {
        public BasicFileUploadTask source;
        public long msgId;
        public int state;

        public static long getMsgId(UploadTask task)
        {
            return task.msgId;
        }

        public int getState() {
            return state;
        }

        public BasicFileUploadTask getSource() {
            return source;
        }

        public void cancelUpload() {
            getSource();
            throw null;
        }

        public void cancelEncode() {
            getSource();
            throw null;
        }

        public void onUploadFailed(long msgId) {
            getSource();
            throw null;
        }
    }
}
