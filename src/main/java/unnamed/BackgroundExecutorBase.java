package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the presenters that run their work off the main thread. Each presenter has its own
 * background thread, so its tasks run one at a time in submission order; the thread ends after a
 * minute without work and is started again by the next task.
 */
public abstract class BackgroundExecutorBase {
    public ThreadPoolExecutor executor;

    public synchronized Executor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public Executor executor() {
        return getExecutor();
    }
}
