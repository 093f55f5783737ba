/*
 * Sends an empty message, with the task's arg1 as its code, to the task's handler.
 */
package unnamed;

public class NotifyHandlerTask implements Runnable {
	public final ProfileInfoTask task;

	public NotifyHandlerTask(ProfileInfoTask task) {
		this.task = task;
	}

	public void run() {
		task.handler.sendEmptyMessage(task.arg1);
	}
}
