/*
 * Background thread that drains a shared queue of region decode tasks. It decodes a task only when
 * its key is absent from the tile cache, then caches the task itself under that key. A task whose
 * pending count no longer equals its index is dropped undecoded, and terminate() ends the loop.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class CacheWorkerThread extends Thread {

    public static final String TAG = CacheWorkerThread.class.getSimpleName();
    public final BlockingQueue<RegionDecodeTask> taskQueue;
    public final ChatroomLruCache tileCache;
    public boolean terminated = false;

    public CacheWorkerThread(BlockingQueue<RegionDecodeTask> taskQueue, ChatroomLruCache tileCache) {
        super("RegionDecodeWorker");
        this.taskQueue = taskQueue;
        this.tileCache = tileCache;
    }

    public void terminate() {
        Log.d(TAG, "RegionDecodeWorker terminated() : " + this.hashCode());
        // The flag is set before interrupting, so when the interrupt breaks take() the catch
        // continues and the while check sees terminated and exits.
        terminated = true;
        this.interrupt();
    }

    @Override
    public void run() {
        Log.d(TAG, "RegionDecodeWorker run() start : " + this.hashCode());
        while (! terminated) {
            RegionDecodeTask task;
            try {
                task = taskQueue.take();
            } catch (Exception e) {
                continue;
            }
            if (task.getPendingCount() != task.getIndex())
                continue;
            Object obj = tileCache.get(task.getKey());
            if (obj == null) {
                task.decode();
                tileCache.put(task.getKey(), task);
            }
        }
        // Tasks still queued at exit are discarded, not decoded.
        taskQueue.clear();
        Log.d(TAG, "RegionDecodeWorker run() end : " + this.hashCode());
    }

}
