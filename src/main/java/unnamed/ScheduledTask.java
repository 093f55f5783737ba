/*
 * Runnable base holding a delay in milliseconds and a Disposable; the no-argument form uses zero
 * delay and DefaultDisposable.INSTANCE.
 */
package unnamed;

public abstract class ScheduledTask implements Runnable {
    public long delayMillis;
    public Disposable callback;

    public ScheduledTask(long delayMillis, Disposable callback) {
        this.delayMillis = delayMillis;
        this.callback = callback;
    }

    public ScheduledTask() {
        this(0, DefaultDisposable.INSTANCE);
    }
}
