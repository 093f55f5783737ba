package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A class to provide an access for the BackgroundExecutor object.
 *
 */
public final class BackgroundExecutor2 {
    /*
     * The singleton instance.
     */
    public static BackgroundExecutor2 sInstance = null;

    /**
     * The thread pool executor.
     */
    public ThreadPoolExecutor mExecutor = null;

    /**
     * The queue holding the runnable object.
     */
    public BlockingQueue<Runnable> mQueue = null;

    /**
     * Constructor
     */
    public BackgroundExecutor2() {
        mQueue = new LinkedBlockingQueue<>();
        // One thread and an unbounded queue: tasks run one at a time in submission order, and
        // submitting never blocks.
        mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, mQueue);
        // Starts the worker thread now rather than on the first task.
        mExecutor.prestartAllCoreThreads();
    }

    /**
     * get the singleton instance.
     *
     * @return The instance of this class
     */
    public synchronized static BackgroundExecutor2 getInstance() {
        // The method lock keeps concurrent first calls from creating two executors.
        if (null == sInstance) {
            sInstance = new BackgroundExecutor2();
        }
        return sInstance;
    }

    /**
     * post the callable task to queue
     *
     * @param task The callable to process in the background.
     */
    public <V> Future<V> submit(Callable<V> task) {
        return mExecutor.submit(task);
    }

    /**
     * post the runnable task to queue
     *
     * @param task The runnable to process in the background.
     */
    public void execute(Runnable task) {
        // Through execute, an exception from the task is passed to the thread's uncaught
        // exception handler.
        mExecutor.execute(task);
    }
}
