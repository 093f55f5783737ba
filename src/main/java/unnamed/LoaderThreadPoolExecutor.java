/*
 * Core and maximum size are both poolSize with an unbounded queue, so tasks beyond poolSize wait
 * in FIFO order instead of adding threads or being rejected.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A fixed pool of background-priority threads for the image loader's disk and source work. */
public class LoaderThreadPoolExecutor extends ThreadPoolExecutor {

    public LoaderThreadPoolExecutor(int poolSize) {
        super(poolSize, poolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new LoaderThreadFactory());
    }

    public static class LoaderThreadFactory implements ThreadFactory {
        public final AtomicInteger threadNum = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable runnable) {
            // Names are numbered from 0 per factory, one number for each thread created.
            Thread thread = new Thread("fifo-pool-thread-" + threadNum.getAndIncrement()) {
                @Override
                public void run() {
                    // Set inside run because setThreadPriority acts on the calling thread, so it
                    // must run on the pool thread itself.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            };
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
