/*
 * Runs submitted tasks one at a time, in order, on a single worker thread reached through a lazily
 * created shared instance.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A class to run tasks one at a time on a single background thread.
 *
 */
public final class BackgroundExecutor {

    public static BackgroundExecutor instance = null;

    public ThreadPoolExecutor executor = null;
    public BlockingQueue<Runnable> queue = null;

    public BackgroundExecutor() {
        queue = new LinkedBlockingQueue<Runnable>();
        // A pool fixed at one thread over an unbounded queue runs tasks serially; the keep-alive
        // never applies to this core thread.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
        executor.prestartAllCoreThreads();
    }

    /**
     * Synchronized so that concurrent first calls build only one executor.
     */
    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
