/*
 * Runs ITcpSendTask jobs on a thread pool whose work queue is a PriorityBlockingQueue, so waiting
 * jobs start by priority and then by submission order. submitTask wraps each job in a QueuedTask
 * with a sequence number and the shared fair connectWriteLock. It can refuse a job when a matching
 * one is already queued, running or submitted, and otherwise hands it to the executor. The
 * executor's beforeExecute and afterExecute hooks keep runningTasks and submittedTasks current
 * under runningLock, which the lookups read. A finished QueuedTask posts its response to the
 * caller's Handler, and shutdownWithTimeout stops the pool and cancels jobs that never started.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TcpNetworkQueue {
	public static final String TAG = "ze6";


    public ThreadPoolExecutor executor = null;
    public String name;
	/**
	 * The executor is built on this queue, so executor.getQueue() and pendingQueue are the same
	 * object.
	 */
	public BlockingQueue<Runnable> pendingQueue = null;
	/**
	 * Holds the tasks between beforeExecute and afterExecute; it is only read or changed while
	 * runningLock is held.
	 */
	public Set<Runnable> runningTasks = null;
	/**
	 * Guards runningTasks and submittedTasks; Java monitors are reentrant, so submitTask can call
	 * lookups that take this lock again.
	 */
	public final Object runningLock = new Object();
	/**
	 * Starts at 1 and is incremented once per accepted submission; past Integer.MAX_VALUE it wraps
	 * to negative numbers, which compareTo orders ahead of older tasks of equal priority.
	 */
	public final AtomicInteger taskSequence = new AtomicInteger(1);
	/**
	 * Set on every task through setConnectWriteLock, so all tasks of one queue share this single
	 * lock instance.
	 */
	public Lock connectWriteLock;
	/**
	 * Tasks handed to the executor that have not yet finished, guarded by runningLock. A task
	 * stays here from submit until afterExecute, covering the moment between queue and start.
	 */
	private final Set<QueuedTask> submittedTasks = new LinkedHashSet<QueuedTask>();

	public TcpNetworkQueue(String name) {
		this(name, 8, 8);
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Called from beforeExecute on the worker thread about to run the task; returns false if the
	 * task was already in the set.
	 */
	public boolean addRunningTask3(Thread thread, Runnable task) {
		boolean isAdded = false;
		synchronized (runningLock) {
			Logger2.logWarning("addRunningTask(), " + task + ", thread:" + thread, "Teams / tcp_queue");
			isAdded =  runningTasks.add(task);
		}
		return isAdded;
	}

	/**
	 * Returns the first QueuedTask in the executor's queue whose wrapped job reports isDuplicated
	 * against the given one. PriorityBlockingQueue iterates a snapshot in no priority order, and
	 * entries of other types are skipped.
	 */
	public QueuedTask findPendingTask(ITcpSendTask task) {
        BlockingQueue<Runnable> queue = executor.getQueue();
        if (queue == null) {
			return null;
		}
		for (Runnable queuedTask: queue) {
			if (queuedTask instanceof QueuedTask) {
				if (QueuedTask.getTask((QueuedTask)queuedTask).isDuplicated(task)) {
					return (QueuedTask)queuedTask;
				}
			}
		}
		return null;
	}

	public QueuedTask findRunningTask(ITcpSendTask task) {
		synchronized (runningLock) {
			if (runningTasks == null || runningTasks.size() <= 0) {
				return null;
			}
			for (Runnable runningTask: runningTasks) {
				if (runningTask instanceof QueuedTask) {
					if (QueuedTask.getTask((QueuedTask)runningTask).isDuplicated(task)) {
						return (QueuedTask)runningTask;
					}
				}
			}
		}
		return null;
	}

    /**
     * 큐의 크기를 반환한다.
     *
     * @return	큐의 크기
     */
    public int getPendingCount() {
        return pendingQueue.size();
    }

	/**
	 * Produces "#sequence task, " for each running QueuedTask, with a trailing comma, or "(no
	 * task)" when nothing runs.
	 */
	public String dumpRunningTasks() {
		synchronized (runningLock) {
			if (runningTasks == null || runningTasks.size() <= 0) {
				return "(no task)";
			}
			StringBuilder sb = new StringBuilder();
			for (Runnable runningTask: runningTasks) {
				if (runningTask instanceof QueuedTask) {
					QueuedTask queuedTask = (QueuedTask) runningTask;
					sb.append("#").append(queuedTask.getSequence()).append(" ").append(QueuedTask.getTask(queuedTask).toString()).append(", ");
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Reads submittedTasks without locking; callers must already hold runningLock, as submitTask
	 * does.
	 */
	private boolean hasSubmittedTask(ITcpSendTask task) {
		for (QueuedTask submitted : submittedTasks) {
			if (QueuedTask.getTask(submitted).isDuplicated(task)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pending is checked before running, so PENDING wins when matches exist in both places. A task
	 * that has left the queue but has not yet entered runningTasks reads as NOT_EXIST.
	 */
	public TaskStatus getTaskStatus(ITcpSendTask task) {
		QueuedTask reservedTask = findPendingTask(task);
		TaskStatus status = TaskStatus.NOT_EXIST;
		if (reservedTask != null) {
			status = TaskStatus.PENDING;
		} else if (findRunningTask(task) != null) {
			status = TaskStatus.RUNNING;
		}
		return status;
	}

    /**
     * Executer Service를 생성한다.
     *
     * @param name			큐의 이름
     * @param corePoolSize  최소 작업 큐의 Pool Size
     * @param maxPoolSize   최대 작업 큐의 Pool Size
     */
	public TcpNetworkQueue(String name, int corePoolSize, int maxPoolSize) {
        this.name = name;

        pendingQueue = new PriorityBlockingQueue<Runnable>();
		runningTasks = new LinkedHashSet<Runnable>();
		// An unbounded PriorityBlockingQueue never refuses an offer, so the executor adds no
		// threads beyond corePoolSize. Only QueuedTask instances are executed, which matters
		// because the queue compares its elements.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0, TimeUnit.MILLISECONDS, pendingQueue) {
			@Override
			public void afterExecute(Runnable runnable, Throwable throwable) {
				// The task leaves both sets even when it threw, so a later duplicate check can
				// accept a new matching job.
				removeRunningTask3(runnable);
				synchronized (runningLock) {
					submittedTasks.remove(runnable);
				}
				super.afterExecute(runnable, throwable);

			}

			@Override
			public void	beforeExecute(Thread thread, Runnable runnable) {
				addRunningTask3(thread, runnable);
				super.beforeExecute(thread, runnable);
			}
		};

		executor.prestartAllCoreThreads();
        // Fair lock: waiting threads acquire it in arrival order. Each lock and unlock call logs
        // the owner, hold count and waiting threads.
        connectWriteLock = new ReentrantLock(true) {
        	public void logLockState(String tag) {
        		Thread ownerThread_str = getOwner();
        		Thread currentThread_str = Thread.currentThread();
        		String message = new StringBuilder().append(tag)
							                .append(", holdCount:").append(getHoldCount())
							                .append(", waitLength:").append(getQueueLength())
							                .append(", isHeldByCurrentThread:").append(isHeldByCurrentThread())
							                .append(", isLocked:").append(isLocked())
							                .append(", currentThread:").append(currentThread_str)
											.append(", ownerThread:").append(ownerThread_str)
							                .append(", waitingThreads:").append(getQueuedThreads())
							                .toString();
				Logger2.logWarning(message, "Teams / tcp_lock");
			}

			@Override
			public void lock() {
				logLockState("before lock()");
				super.lock();
			}

			@Override
			public boolean tryLock() {
				// The untimed tryLock of a ReentrantLock takes a free lock at once even when fair,
				// going ahead of waiting threads.
				logLockState("before tryLock()");
				return super.tryLock();
			}

			@Override
			public boolean tryLock(long time, TimeUnit unit)
					throws InterruptedException {
				logLockState("before tryLock(timeout, unit)");
				return super.tryLock(time, unit);
			}

			@Override
			public void lockInterruptibly() throws InterruptedException {
				logLockState("before lockInterruptibly()");
				super.lockInterruptibly();
			}

			@Override
			public void unlock() {
				logLockState("before unlock()");
				super.unlock();
				logLockState("after unlock()");
			}
		};
	}

	public Future<BlueTcpResponseContext> submit(ITcpSendTask task) {
		// Goes through submit(task, DEFAULT), which passes handler_what -1 and no Handler, so no
		// result message is posted.
		return submit(task, TaskPriority.DEFAULT);
	}

	public Future<BlueTcpResponseContext> submit(ITcpSendTask task, int handler_what, Handler handler) {
		return submitTask(task, TaskPriority.DEFAULT, handler_what, handler, false);
	}

	public Future<BlueTcpResponseContext> submit(ITcpSendTask task, int handler_what, Handler handler, boolean isDuplicated) {
		return submitTask(task, TaskPriority.DEFAULT, handler_what, handler, isDuplicated);
	}

	public Future<BlueTcpResponseContext> submit(ITcpSendTask task, TaskPriority priority) {
		return submit(task, priority, -1, null);
	}

	public Future<BlueTcpResponseContext> submit(ITcpSendTask task, TaskPriority priority, int handler_what, Handler handler) {
		return submitTask(task, priority, handler_what, handler, false/*isDuplicated*/);
	}

	/**
	 * With isDuplicated set, returns null without queuing when a task for which isDuplicated() is
	 * true is pending, running, or submitted but not yet started. Callers must handle null. The shared lock is set on the task
	 * even when it is ignored.
	 */
	public Future<BlueTcpResponseContext> submitTask(ITcpSendTask task, TaskPriority priority, int handler_what, Handler handler, boolean isDuplicated) {
		task.setConnectWriteLock(connectWriteLock);
		QueuedTask queuedTask;
		synchronized (runningLock) {
			if (isDuplicated) {
				// Runs inside runningLock, so the checks and the add to submittedTasks form one
				// step; two threads submitting matching jobs with isDuplicated cannot both get
				// through.
				TaskStatus prevTaskStatus = getTaskStatus(task);
				if (prevTaskStatus != TaskStatus.NOT_EXIST || hasSubmittedTask(task)) {
					Logger2.logWarning("Task is IGNORED, prevTaskStatus:" + prevTaskStatus + ", requested task:" + task, "Teams / tcp_queue");
					return null;
				}
			}
			queuedTask = new QueuedTask(task, priority, handler_what, handler,taskSequence.getAndIncrement());
			submittedTasks.add(queuedTask);
		}
        int curSequence = queuedTask.getSequence();
		// Builds diagnostics only: the queued sequence numbers, queue name and size, and the
		// running tasks. They are logged through LoggerHolder and also written to Logcat under the
		// MSGTF tag after passing through AesCipherUtil.encrypt.
		if(!LoggerHolder.logger.infoEnabled)
		{
			StringBuilder sb = new StringBuilder();

			BlockingQueue<Runnable> queue = executor.getQueue();
			if (queue != null) {
				Iterator<Runnable> iterator = queue.iterator();
				StringBuilder sb_seqArr_str = new StringBuilder();
				while (iterator.hasNext()) {
					Runnable runnable = iterator.next();
					if (runnable instanceof QueuedTask) {
						int iterSeq = ((QueuedTask) runnable).getSequence();
						sb_seqArr_str.append("#").append(iterSeq).append(", ");
					}
				}

				sb.append("Task is reserved.");
				sb.append(" Task: #").append(curSequence).append(", ").append(task).append(", Queue(name: ")
				  .append(this.name).append(", size: ").append(queue.size());
				if (sb_seqArr_str.length() > 0) {
					sb.append(", currentPool: ").append(sb_seqArr_str);
				} else {
					sb.append(", currentPool: ");
					sb.append("(empty)");
				}
				sb.append(" )");
			} else {
				sb.append("(TNQ Queue is null.)");
			}
			sb.append(", current running tasks:").append(dumpRunningTasks());
			LoggerHolder.logger.info("Teams / tcp_queue", sb.toString());

			String msg = sb.toString();

			Log.e("MSGTF", "TcpNetworkQueue[[[[[[[[["+ AesCipherUtil.encrypt("" + msg)+"]]]]]]]]]");

		}

        // After shutdown, execute is rejected; the error is logged and the task is cancelled. The
        // QueuedTask is returned either way.
        try {
        	executor.execute(queuedTask);
		} catch (Exception err) {
			Logger2.logError("mExecutor.execute= " + err, "Teams / tcp_queue");
			synchronized (runningLock) {
				// Removing the task keeps a job that will never run from blocking later duplicate
				// checks. cancel(false) then completes the future, so done runs and get throws
				// CancellationException.
				submittedTasks.remove(queuedTask);
			}
			queuedTask.cancel(false);
		}

        return queuedTask;
	}

	public boolean removeRunningTask3(Runnable runnable) {
		boolean isRemoved = false;
		synchronized (runningLock) {
			Logger2.logWarning("removeRunningTask(), " + runnable, "Teams / tcp_queue");
			isRemoved = runningTasks.remove(runnable);
		}
        return isRemoved;
	}

    /**
     * 작업 큐를 관리하고 있던 Executor Service를 종료한다.
     */
    public void shutdown() {
		shutdownWithTimeout(5000);
    }

	public void shutdownWithTimeout(int shutdownTimeoutMillis) {
		try {
			// shutdown stops new submissions. shutdownNow then interrupts running workers and
			// drains the queue, returning the tasks that never started. awaitTermination blocks
			// the caller for up to the timeout.
			executor.shutdown();
			List<Runnable> cancelledTaskList = executor.shutdownNow();
			executor.awaitTermination(shutdownTimeoutMillis, TimeUnit.MILLISECONDS);
			if(cancelledTaskList != null) {
				synchronized (runningLock) {
					// Drained tasks never reach afterExecute, so they are removed here.
					// cancel(true) then completes each one, and its done sees a
					// CancellationException and posts nothing.
					submittedTasks.removeAll(cancelledTaskList);
				}
				for (Runnable canceled_task : cancelledTaskList) {
					if (canceled_task instanceof QueuedTask) {
						QueuedTask canceledQueuedTask = (QueuedTask) canceled_task;
						int sequence = canceledQueuedTask.getSequence();
						boolean cancelResult = canceledQueuedTask.cancel(true);
						if (!Logger2.isDebugEnabled2()) {
							StringBuilder sb = new StringBuilder();
							sb.append("Never Commenced Task is canceled");
							sb.append(", Task: #").append(sequence).append(", ").append(canceledQueuedTask)
									.append(", Queue(name: ").append(this.name).append(", size: ").append(pendingQueue.size())
									.append(", cancelResult:").append(cancelResult)
									.append(")");
							Logger2.logDebug(sb.toString(), TAG);

							String msg = sb.toString();

							Log.e("MSGTF", "TcpNetworkQueue[[[[[[[[["+ AesCipherUtil.encrypt("" + msg)+"]]]]]]]]]");
						}
					}
				}
			}
		} catch (InterruptedException e) {
			Logger2.logException(e, TAG);
		}
	}

    /**
     * Wraps one ITcpSendTask as the FutureTask the executor runs, carrying the priority and
     * sequence that order it in the queue and the Handler that receives its result.
     */
    public static class QueuedTask extends FutureTask<BlueTcpResponseContext> implements Comparable<QueuedTask> {
		public ITcpSendTask task;
    	public TaskPriority priority;
    	/**
    	 * Held weakly so a waiting task does not keep the Handler alive; once it is collected, or
    	 * if none was given, no message is sent.
    	 */
    	public WeakReference<Handler> handlerRef;
		public int handlerWhat;
        public final int sequence;

		public QueuedTask(ITcpSendTask task, TaskPriority priority, int handlerWhat, Handler handler, int sequence) {
			super(task);
			this.task = task;
    		this.priority = priority;
			this.handlerWhat = handlerWhat;
			handlerRef = new WeakReference<Handler>(handler);
			this.sequence = sequence;
		}

		public static ITcpSendTask getTask(QueuedTask me) {
			return me.task;
		}

        @Override
		public int compareTo(QueuedTask other) {
			// Lower values run first: a HIGHER (3) task #9 against a DEFAULT (6) task #5 gives 3 -
			// 6 = -3, so #9 starts first despite arriving later. At equal priority the lower
			// sequence wins, and 0 comes only for the same wrapped job instance.
			long diff = priority.getValue() - other.priority.getValue();
			if (diff < 0) {
				return -1;
			} else if (diff == 0) {
				if (other.task == this.task) {
					return 0;
				} else if (sequence < other.sequence) {
					return -1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}

        public int getSequence() {
            return sequence;
        }

		@Override
		public void done() {
			Handler handler = handlerRef.get();
			BlueTcpResponseContext responseContext = null;
			try {
				responseContext = get();
			} catch (InterruptedException e) {
				if (LoggerHolder.logger.errorLogging) {
					LoggerHolder.logger.warning(TAG, "Task is interrupted. #" + sequence);
					LoggerHolder.logger.error(TAG, "", e);
				}
				return;
			} catch (ExecutionException e) {
				if (LoggerHolder.logger.errorLogging) {
					LoggerHolder.logger.warning(TAG, StringUtils.concat("Task is crashed. #" + sequence
							+ ", Message: ", e.getMessage(), "\nEntry: ", null));
					LoggerHolder.logger.error(TAG, "", e.getCause());
				}
				// A crashed job still hands over whatever response context the task holds, so the
				// Handler learns of the failure; interruption and cancellation post nothing.
				responseContext = task.getResponseContext();
			} catch (CancellationException e) {
				if (LoggerHolder.logger.errorLogging) {
					LoggerHolder.logger.warning(TAG, "Task is cancelled. #" + sequence);
					LoggerHolder.logger.error(TAG, "", e);
				}
				return;
			}
			// Sent with handlerWhat as what and the response as obj, and handled on the Handler's
			// own thread.
			if (handler != null && responseContext != null) {
				handler.obtainMessage(handlerWhat, responseContext).sendToTarget();
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("#").append(sequence);
			sb.append(", ");
			sb.append("task:");
			sb.append(task);
			return sb.toString();
		}
	}

	public static enum TaskPriority {
		/**
		 * Values step by 3 from HIGHEST 0 to LOWEST 12; smaller values are taken from the queue
		 * first.
		 */
		HIGHEST(0), HIGHER(3), DEFAULT(6), LOWER(9), LOWEST(12);

		public int value;

		private TaskPriority(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum TaskStatus {
		/**
		 * Result of getTaskStatus; NOT_EXIST also covers jobs between leaving the queue and
		 * beforeExecute, which hasSubmittedTask catches in submitTask.
		 */
		NOT_EXIST, PENDING, RUNNING
	}
}
