/*
 * Event loop tied to one thread. Delayed tasks are handed to DefaultEventExecutor.INSTANCE, and
 * unparkEventLoopThread wakes the loop's thread only when it is called from another thread.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class ThreadEventLoop extends Dispatcher {

    /**
     * With debug assertions enabled, scheduling from DefaultEventExecutor itself fails at once.
     */
    public final void scheduleDelayedTask(long time, EventLoopBase.ScheduledTask task) {
        if (DebugFlags.isAssertionsEnabled() && this == DefaultEventExecutor.INSTANCE) {
            throw new AssertionError();
        }

        DefaultEventExecutor.INSTANCE.scheduleTask(time, task);
    }

    public final void unparkEventLoopThread() {
        Thread thread = this.getThread();
        if (Thread.currentThread() != thread) {
            TimeSources.current();
            LockSupport.unpark(thread);
        }

    }

    public abstract Thread getThread();
}
