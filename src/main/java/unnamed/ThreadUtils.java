/*
 * Helpers for running work off the main thread on Android. createThreadPool builds a single-thread
 * executor through PriorityThreadFactory, and each PriorityThread sets its own process priority
 * when it starts. executeWithCallback runs a Callable on any executor through CallbackRunnable and
 * posts the result to the main looper. submitWithTimeout blocks for a result up to a time limit in
 * milliseconds.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadUtils {

    public static class PriorityThreadFactory implements ThreadFactory {

        public static class PriorityThread extends Thread {
            public final int priority;

            public PriorityThread(Runnable runnable, String name, int priority) {
                super(runnable, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // The priority is set from inside the new thread because
                // Process.setThreadPriority(int) applies to the calling thread.
                Process.setThreadPriority(this.priority);
                super.run();
            }
        }

        public String threadName;
        public int priority;

        public PriorityThreadFactory(String threadName, int priority) {
            this.threadName = threadName;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Every thread made by this factory gets the same name and priority.
            return new PriorityThread(runnable, threadName, priority);
        }
    }

    public static class CallbackRunnable<T> implements Runnable {

        public Callable<T> callable;
        public ValueConsumer<T> callback;
        public Handler handler;

        public CallbackRunnable(Handler handler, Callable<T> task, ValueConsumer<T> callback) {
            this.callable = task;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            T result = null;
            try {
                result = this.callable.call();
            } catch (Exception e) {
                // a failed task delivers null to the callback
            }
            final ValueConsumer<T> consumer = callback;
            final T result2 = result;
            // The callback is posted to the handler's looper rather than called here, so it runs
            // on that looper's thread and not on the worker thread.
            handler.post(new Runnable(){
                @Override
                public void run() {
                    consumer.accept(result2);
                }
            });
        }
    }

    /**
     * get a single-thread pool whose thread runs with the given priority
     * @param threadName name of the pool's thread
     * @param priority value passed to {@link Process#setThreadPriority(int)}
     * @param keepAlive idle time in milliseconds before the thread ends
     * @return thread pool
     */
    public static ThreadPoolExecutor createThreadPool(String threadName, int priority, int keepAlive) {
        ThreadFactory threadFactory = new PriorityThreadFactory(threadName, priority);
        // With a core size of 0, a maximum of 1 and an unbounded queue, at most one thread runs,
        // and tasks execute in the order they were submitted.
        final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 1,
                keepAlive, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), threadFactory);
        // Lets that one thread end after keepAlive ms without work. keepAlive must be above zero,
        // or this call throws IllegalArgumentException.
        threadPool.allowCoreThreadTimeOut(true);
        return threadPool;
    }

    /**
     * The main-thread handler is made when this is called, not when the task runs.
     */
    public static <T> void executeWithCallback(Executor executor, Callable<T> task, ValueConsumer<T> callback) {
        executor.execute(new CallbackRunnable<>(new Handler(Looper.getMainLooper()), task, callback));
    }

    public static <T> T submitWithTimeout(ExecutorService executor, Callable<T> task, int wait) throws InterruptedException {
        Future<T> future = executor.submit(task);
        try {
            // A task that throws comes back as a RuntimeException wrapping the ExecutionException,
            // and running out of time comes back as an InterruptedException with the message
            // "timeout".
            return future.get(wait, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }

}
