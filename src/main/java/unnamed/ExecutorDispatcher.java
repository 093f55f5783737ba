/*
 * Runs blocks on a wrapped Executor and falls back to a default dispatcher when the executor
 * refuses a task. On refusal the context is first cancelled with a CancellationException that
 * wraps the cause, and then the block is still handed to the fallback. close shuts the executor
 * down only when it is an ExecutorService. Equality and hash use the executor's identity, so two
 * dispatchers over the same executor are equal.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class ExecutorDispatcher extends ExecutorDispatcherBase {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        RemoveOnCancelPolicy.enableRemoveOnCancel(getExecutor());
    }

    @Override
    public void dispatch(ContextChain context, Runnable block) {
        try {
            Executor executor = getExecutor();
            TaskTracker.mark();
            executor.execute(block);
        } catch (RejectedExecutionException e) {
            TaskTracker.mark();
            reportRejection(context, e);
            // 거부된 작업은 기본 디스패처로 넘긴다
            ContinuationInterceptorHolder.getDispatcher().dispatch(context, block);
        }
    }

    public final void reportRejection(ContextChain context, RejectedExecutionException cause) {
        CoroutineChannelsKt.cancelWithException(context, ExceptionFactory.newCancellationException("The task was rejected", cause));
    }

    public Executor getExecutor() {
        return this.executor;
    }

    @Override
    public void close() {
        Executor executor = getExecutor();
        ExecutorService executorService = null;
        if (executor instanceof ExecutorService) {
            executorService = (ExecutorService) executor;
        }
        ExecutorService toShutdown = executorService;
        if (toShutdown != null) {
            // shutdown lets queued tasks finish but refuses new ones, so any later dispatch goes
            // through the rejection path.
            toShutdown.shutdown();
        }
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof ExecutorDispatcher) && ((ExecutorDispatcher) other).getExecutor() == getExecutor();
    }

    @Override
    public int hashCode() {
        // identityHashCode agrees with the == test in equals; the executor's own hashCode could be
        // overridden and then disagree with it.
        return System.identityHashCode(getExecutor());
    }

    @Override
    public String toString() {
        return getExecutor().toString();
    }
}
