/*
 * Abstract Runnable that describes a job by priority, delay, repetition and cancellation; its run
 * does nothing.
 */
package unnamed;

public abstract class PeriodicTask
    implements Runnable
{

	public abstract void prepare();
	public abstract int getPriority();
	public abstract long getDelayMillis();
	public abstract boolean isRepeating();
	public abstract boolean isCancelled();

	@Override
	public void run() {
		
	}

}
