/*
 * Runs received-TCP tasks on a thread pool whose work queue orders them by Priority and then by
 * submission order. submit and submitWithPriority pass to enqueue, which wraps each task in a
 * PrioritizedTcpTask numbered from the shared counter, optionally logs the queue contents and
 * hands the wrapper to the executor. When a wrapped task finishes, its done method sends the inner
 * result to the Handler given at enqueue, if that Handler is still reachable. shutdownWithTimeout
 * stops the pool and cancels tasks that never started.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpReceiveTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// 태스크 실행순서 제어를 위해 우선순위 큐 기반 스레드풀을 생성 (기본 스레드 1개)
public class TcpReceiveTaskQueue {
	public static final String LOG_TAG = "df6";
	
	public String name;
	public ThreadPoolExecutor executor = null;
	public BlockingQueue<Runnable> taskQueue = null;
	/**
	 * Starts at 1 and gives every wrapped task a unique, increasing id that breaks ties between
	 * equal priorities.
	 */
	public final AtomicInteger taskCounter = new AtomicInteger(1);

	/**
	 * A smaller value runs earlier; HIGHEST is 0 and LOWEST is 12.
	 */
	public enum Priority {
		HIGHEST(0),
		HIGHER(3),
		DEFAULT(6),
		LOWER(9),
		LOWEST(12);

		public int value;

		Priority(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	public TcpReceiveTaskQueue(String name) {
		this(name, 1, 1);
	}

	public static String getLogTag() {
		return LOG_TAG;
	}

	public TcpReceiveTaskQueue(String name, int corePoolSize, int maxPoolSize) {
		this.name = name;
		taskQueue = new PriorityBlockingQueue<>();
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0, TimeUnit.MILLISECONDS, taskQueue);
		executor.prestartAllCoreThreads();
	}

	/**
	 * Counts only waiting tasks; a task that is already running is no longer in the queue.
	 */
	public int size() {
		return taskQueue.size();
	}

	public Future<Future<BlueTcpResponseContext>> submit(ITcpReceiveTask task) {
		return submitWithPriority(task, Priority.DEFAULT);
	}

	public Future<Future<BlueTcpResponseContext>> submitWithPriority(ITcpReceiveTask task, Priority priority) {
		return enqueue(task, priority, -1, null);
	}

	public Future<Future<BlueTcpResponseContext>> enqueue(ITcpReceiveTask task, Priority priority, int messageWhat, Handler handler) {
		// getAndIncrement hands out the id before the task is queued, so later calls always get
		// larger ids.
		PrioritizedTcpTask prioritizedTcpTask = new PrioritizedTcpTask(task, priority, messageWhat, handler, taskCounter.getAndIncrement());

		int currentTaskId = prioritizedTcpTask.getTaskId();

		if (!LoggerHolder.logger.muted) {
			// The id list follows the queue iterator, which PriorityBlockingQueue does not keep in
			// priority order, so it is not the run order.
			Iterator<Runnable> it = taskQueue.iterator();

			StringBuilder currentPool = new StringBuilder();
			while(it.hasNext()) {
				Runnable runnable = it.next();
				if(runnable instanceof PrioritizedTcpTask) {
					int taskId = ((PrioritizedTcpTask)runnable).getTaskId();
					currentPool.append("#");
					currentPool.append(taskId);
					currentPool.append(", ");
				}
			}

			StringBuilder message = new StringBuilder();
			message.append("Task is reserved.");
			message.append(" Task: #");
			message.append(currentTaskId);
			message.append(", ");
			message.append(task);
			message.append(", Queue(name: ");
			message.append(name);
			message.append(", size: ");
			message.append(taskQueue.size());
			if(currentPool.length() > 0) {
				message.append(", currentPool: ");
				message.append(currentPool);
			}
			else {
				message.append(", currentPool: ");
				message.append("(empty)");
			}
			message.append(" )");

			LoggerHolder.logger.info("tcp_queue", message.toString());
			// The same message also goes to the Android error log after being passed through
			// AesCipherUtil.encrypt.
			Log.e("MSGTF", "TcpReceiveTaskQueue" + "[[[[[[[[[" + AesCipherUtil.encrypt("" + message.toString()) + "]]]]]]]]]");
		}

		// execute places the wrapper itself on the priority queue, whereas submit would wrap it in
		// a FutureTask that is not Comparable and cannot be ordered there.
		try {
			// A rejected task, for example after shutdown, is logged, cancelled and still returned;
			// this queue never runs it.
			executor.execute(prioritizedTcpTask);
		}
		catch (Exception e) {
			Logger2.logException(e, LOG_TAG);
			prioritizedTcpTask.cancel(false);
		}

		// The wrapper is itself the returned Future; its value is the inner Future produced by the
		// task's call.
		return prioritizedTcpTask;
	}

	public void shutdown() {
		// Waits up to 60 * 1000 = 60000 ms, one minute, for running tasks to end.
		shutdownWithTimeout(60*1000);
	}

	public void shutdownWithTimeout(int timeoutMs) {
		try {
			// 작업큐를 중지시킨다
			executor.shutdown();

			// 큐에 담긴 모든 작업을 중지하며, 시작되지 않은 작업리스트를 리턴받는다
			List<Runnable> currentTasks = executor.shutdownNow();

			// 작업이 끝날때까지 대기한다
			executor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);

			// 시작되지 않은 작업은 모두 취소한다.
			if (currentTasks != null) {
				// shutdownNow already removed these from the queue without running them.
				// cancel(true) completes them, so done takes its cancellation path and no Handler
				// message is sent.
				for (Runnable runnable : currentTasks) {
					if (runnable instanceof PrioritizedTcpTask) {
						PrioritizedTcpTask task = ((PrioritizedTcpTask) runnable);
						int taskId = task.getTaskId();
						boolean cancelResult = task.cancel(true);
						if (!LoggerHolder.logger.muted) {
							String message = "Never Commenced Task is canceled" + ", Task: #" + taskId + ", " + task + ", Queue(name: " + name + ", size: " + taskQueue.size() + ", cancelResult:" + cancelResult + ")";
							Logger2.logDebug(message, LOG_TAG);
							Log.e("MSGTF", "TcpReceiveTaskQueue" + "[[[[[[[[[" + AesCipherUtil.encrypt("" + message) + "]]]]]]]]]");
						}
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt during the wait skips the cancellation loop, so unstarted tasks are
			// left uncancelled.
			Logger2.logException(e, LOG_TAG);
		}
	}

	public static class PrioritizedTcpTask extends FutureTask<Future<BlueTcpResponseContext>> implements Comparable<PrioritizedTcpTask> {
		public ITcpReceiveTask task;
		public Priority priority;
		public int messageWhat;
		public final int taskId;
		public WeakReference<Handler> handlerRef;

		public PrioritizedTcpTask(ITcpReceiveTask task, Priority priority, int messageWhat, Handler handler, int taskId) {
			// The ITcpReceiveTask must also be a Callable, since the cast fails otherwise; its
			// call result becomes this task's value.
			super((Callable) task);
			this.task = task;
			this.priority = priority;
			this.messageWhat = messageWhat;
			// Held weakly so a queued task does not keep the Handler alive; once the Handler is
			// collected, no message is sent.
			this.handlerRef = new WeakReference<>(handler);
			this.taskId = taskId;
		}

		/**
		 * Orders by priority value and then by id, so the earlier task runs first; it returns 0
		 * only for the same task object.
		 */
		@Override
		public int compareTo(PrioritizedTcpTask other) {
			// Example: DEFAULT (6) against HIGHER (3) gives 3, so the DEFAULT task sorts after.
			long priorityDiff = this.priority.getValue() - other.priority.getValue();

			if (priorityDiff < 0) {
				return -1;
			}
			else if (priorityDiff == 0) {
				// 같은 task 객체인 경우
				if (other.task == this.task) {
					return 0;
				}
				// 먼저 추가된 task객체가 먼저 수행되게 한다.
				else {
					// Example: equal priorities with ids 5 and 7 give -1 for task 5, so it runs
					// first.
					if (this.taskId >= other.taskId) {
						return 1;
					}
					else {
						return -1;
					}
				}
			}
			else {
				return 1;
			}
		}

		public int getTaskId() {
			return this.taskId;
		}

		/**
		 * Called by FutureTask once the task completes, fails or is cancelled, so get does not
		 * block here.
		 */
		@Override
		public void done() {
			Future<BlueTcpResponseContext> entry = null;
			Handler handler = handlerRef.get();

			try {
				entry = this.get();

				LoggerHolder.logger.info("tcp_queue", "done(), #" + this.taskId + ", " + task);
			} catch (InterruptedException e) {
				// Each failure path logs only when errorLogging is set and returns without
				// notifying the Handler.
				if(LoggerHolder.logger.errorLogging) {
					LoggerHolder.logger.warning(TcpReceiveTaskQueue.getLogTag(), "Task is interrupted. #" + this.taskId);
					LoggerHolder.logger.error(TcpReceiveTaskQueue.getLogTag(), "", e);
				}
				return;
			} catch (ExecutionException e) {
				if(LoggerHolder.logger.errorLogging) {
					LoggerHolder.logger.warning(TcpReceiveTaskQueue.getLogTag(), StringUtils.concat("Task is crashed. #" + this.taskId + ", Message: ", e.getMessage(), "\nEntry: ", entry));
					LoggerHolder.logger.error(TcpReceiveTaskQueue.getLogTag(), "", e.getCause());
				}
				return;
			} catch (CancellationException e) {
				if(LoggerHolder.logger.errorLogging) {
					LoggerHolder.logger.warning(TcpReceiveTaskQueue.getLogTag(), "Task is cancelled. #" + this.taskId);
					LoggerHolder.logger.error(TcpReceiveTaskQueue.getLogTag(), "", e);
				}
				return;
			}

			// A message goes out only on success, while the Handler is still reachable, with a
			// non-null inner Future as obj.
			if(handler != null && entry != null) {
				handler.obtainMessage(messageWhat, entry).sendToTarget();
			}
		}
	};

}
