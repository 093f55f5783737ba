/*
 * Dispatcher backed by one TaskScheduler built from the pool sizes, idle time and name given at
 * construction. Both dispatch paths hand work to that scheduler. When it throws
 * RejectedExecutionException, they pass the work to FallbackExecutor instead.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionException;

public class SchedulerDispatcher extends BaseDispatcher {
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleTime;
    public final String schedulerName;
    public TaskScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleTime, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTime = idleTime;
        this.schedulerName = schedulerName;
        // Must follow the field assignments, since createScheduler reads them.
        this.scheduler = createScheduler();
    }

    @Override
    public void dispatch(ContextChain context, Runnable block) {
        try {
            TaskScheduler.dispatch$default(scheduler, block, null, false, 6, null);
        } catch (RejectedExecutionException ignored) {
            FallbackExecutor.INSTANCE.dispatch(context, block);
        }
    }

    public final TaskScheduler createScheduler() {
        return new TaskScheduler(corePoolSize, maxPoolSize, idleTime, schedulerName);
    }

    public final void dispatchWithContext(Runnable block, Disposable context, boolean taskContext) {
        try {
            scheduler.dispatch(block, context, taskContext);
        } catch (RejectedExecutionException e) {
            // Here the fallback receives a task the scheduler builds from the block and context,
            // not the bare block.
            FallbackExecutor.INSTANCE.enqueue(scheduler.createTask(block, context));
        }
    }

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, String schedulerName, int flags, DefaultConstructorMarker marker) {
        // Each flag bit picks a default: bit 1 the core pool size, bit 2 the max pool size, bit 4
        // the name. Flags 5 keep the given max pool size but use the default core size and the
        // name DefaultDispatcher.
        this((flags & 1) != 0 ? SchedulerDefaults.CORE_POOL_SIZE : corePoolSize,
                (flags & 2) != 0 ? SchedulerDefaults.MAX_POOL_SIZE : maxPoolSize,
                (flags & 4) != 0 ? "DefaultDispatcher" : schedulerName);
    }

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, String schedulerName) {
        this(corePoolSize, maxPoolSize, SchedulerDefaults.IDLE_WORKER_KEEP_ALIVE_NS, schedulerName);
    }
}
