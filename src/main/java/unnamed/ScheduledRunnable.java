/*
 * Wraps a Runnable as a ScheduledTask carrying a delay and a Disposable callback; running it
 * executes the task and then disposes the callback.
 */
package unnamed;

public final class ScheduledRunnable extends ScheduledTask {
    public final Runnable task;

    public ScheduledRunnable(Runnable task, long delay, Disposable callback) {
        super(delay, callback);
        this.task = task;
    }

    @Override
    public void run() {
        // The finally block disposes the callback even when the task throws, and the exception
        // still propagates.
        try {
            task.run();
        } finally {
            callback.dispose();
        }
    }

    @Override
    public String toString() {
        return "Task[" + ClassNames.nameOf(task) + '@' + ClassNames.addressOf(task)
                + ", " + delayMillis + ", " + callback + ']';
    }
}
