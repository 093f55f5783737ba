/*
 * Keeps, for each integer id, a ChatroomLruCache, a worker thread and the queue of region-decode
 * tasks that the worker consumes. register creates and starts a new worker and queue for the id.
 * release stops the worker, drops pending tasks, evicts the cache and removes all three entries.
 */
package unnamed;

import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingQueue;

public class WorkerRegistry {

    public static final SparseArray<ChatroomLruCache> caches = new SparseArray();
    public static final SparseArray<CacheWorkerThread> workers = new SparseArray();
    public static final SparseArray<LinkedBlockingQueue> queues = new SparseArray();

    public static void register(int id, ChatroomLruCache cache) {
        ChatroomLruCache previousCache = caches.get(id);
        caches.put(id, cache);
        final LinkedBlockingQueue<RegionDecodeTask> linkedBlockingQueue = new LinkedBlockingQueue<>();
        Thread cacheWorkerThread = new CacheWorkerThread(linkedBlockingQueue, cache);
        // The worker is started before its queue is put in the map, so getQueue returns null for
        // this id until the put below.
        cacheWorkerThread.start();
        queues.put(id, linkedBlockingQueue);
        ((SparseArray) workers).put(id, cacheWorkerThread);
    }

    public static ChatroomLruCache getCache(int id) {
        return caches.get(id);
    }

    public static LinkedBlockingQueue getQueue(int id) {
        return queues.get(id);
    }


    public static void release(int id) {
        // Each lookup is null-checked, so releasing an unknown or already released id only clears
        // the bitmap pool.
        CacheWorkerThread cacheWorkerThread = workers.get(id);
        if (cacheWorkerThread != null) {
            cacheWorkerThread.terminate();
            workers.remove(id);
        }
        LinkedBlockingQueue<RegionDecodeTask> queue = queues.get(id);
        if (queue != null) {
            // Clearing discards the tasks the worker has not yet taken before the queue is
            // dropped.
            queue.clear();
            queues.remove(id);
        }
        // The cache registered for this id must be a ChatroomLruCache, or this cast throws.
        ChatroomLruCache cache = caches.get(id);
        if (cache != null) {
            cache.evictAll();
            caches.remove(id);
        }

        // This runs for every id and clears the shared BitmapPool2, not just this id's data.
        BitmapPool2.getInstance().clear();
    }
}
