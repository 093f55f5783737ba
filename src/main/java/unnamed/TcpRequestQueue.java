/*
 * Runs TCP send tasks on a thread pool whose queue orders them by priority and then by submission
 * order. Each task is wrapped in a PrioritizedTcpTask with a sequence number and an optional
 * Handler. When a task finishes, its result is posted to that Handler as a message. The queue
 * tracks each task in three places under runningLock: in submittedTasks from enqueue until
 * afterExecute, in runningTasks between beforeExecute and afterExecute, and in the executor queue
 * while it waits. With checkAlreadyExist, enqueueTask uses these places to drop a duplicate. Every
 * task gets the same connectLock, and shutdownAndAwait cancels and logs any task that never
 * started.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;

import java.lang.ref.WeakReference;
import java.util.Collection;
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

public class TcpRequestQueue {

    public static final String TAG;
    public String queueName;
    /**
     * Built in the constructor over taskQueue. Tasks are handed to it only through enqueueTask.
     */
    public ThreadPoolExecutor executor;
    /**
     * The same object the executor reports from getQueue(), so getPendingCount and the queue scans
     * see the same contents.
     */
    public BlockingQueue<Runnable> taskQueue;
    /**
     * Filled in beforeExecute and emptied in afterExecute, so it holds only tasks a worker thread
     * has actually started.
     */
    public Set<Runnable> runningTasks;
    /**
     * Guards runningTasks and submittedTasks. Java monitors are reentrant, so enqueueTask can hold
     * it while findRunningTask takes it again.
     */
    public final Object runningLock;
    /**
     * Starts at 1, and getAndIncrement gives each wrapped task a unique, rising sequence number
     * that breaks ties between equal priorities.
     */
    public final AtomicInteger taskIdCounter;
    /**
     * One fair lock shared by every task in this queue, passed to each one through
     * setConnectWriteLock.
     */
    public Lock connectLock;
    /**
     * Tasks handed to the executor that have not yet finished, guarded by runningLock. A task
     * stays here from enqueue until afterExecute, covering the moment between queue and start.
     */
    private final Set<PrioritizedTcpTask> submittedTasks = new LinkedHashSet<>();

    public enum TaskPriority {
        /**
         * Lower values run first, since compareTo orders by ascending value. HIGHEST (0) is taken
         * from the queue before DEFAULT (6).
         */
        HIGHEST(0), HIGHER(3), DEFAULT(6), LOWER(9), LOWEST(12);

        public int priorityValue;

        TaskPriority(int priorityValue) {
            this.priorityValue = priorityValue;
        }

        public int getPriorityValue() {
            return priorityValue;
        }
    }

    /**
     * Result of getTaskStatus. PENDING is checked before RUNNING, so a duplicate found in both
     * places reports PENDING.
     */
    public enum TaskStatus {
        NOT_EXIST, PENDING, RUNNING
    }

    /**
     * FutureTask around an ITcpSendTask that the priority queue can order, and that posts its
     * result to a Handler when done.
     */
    public static class PrioritizedTcpTask extends FutureTask<BlueTcpResponseContext>
            implements Comparable<PrioritizedTcpTask> {
        public ITcpSendTask task;
        public TaskPriority priority;
        public int messageWhat;
        /**
         * Weakly held, so a queued task does not keep its Handler alive. If the Handler is
         * collected, no message is sent.
         */
        public WeakReference<Handler> handlerRef;
        public final int sequenceNumber;

        public PrioritizedTcpTask(ITcpSendTask task, TaskPriority priority,
                int messageWhat, Handler handler, int sequenceNumber) {
            // The ITcpSendTask itself is the callable whose return value becomes this future's
            // result.
            super(task);

            this.task = task;
            this.priority = priority;
            this.messageWhat = messageWhat;
            this.handlerRef = new WeakReference<>(handler);
            this.sequenceNumber = sequenceNumber;
        }

        public static ITcpSendTask getTask(PrioritizedTcpTask httpTask) {
            return httpTask.task;
        }

        @Override
        public int compareTo(PrioritizedTcpTask prioritizedTcpTask) {
            // Starts at 1, which covers both a larger priority value and, at equal priority, a
            // larger or equal sequence number for a different task.
            int value = 1;
            long gap = priority.getPriorityValue()
                    - prioritizedTcpTask.priority.getPriorityValue();
            if (gap < 0) {
                value = -1;
            } else if (gap == 0) {
                // Returns 0 only when both wrappers hold the very same task object.
                if (prioritizedTcpTask.task == task) {
                    value = 0;
                } else if (sequenceNumber < prioritizedTcpTask.sequenceNumber) {
                    value = -1;
                }
            }

            return value;
        }

        public int getSequenceNumber() {
            return sequenceNumber;
        }

        @Override
        public void done() {
            final Handler handler = handlerRef.get();
            BlueTcpResponseContext responseContext = null;
            try {
                // The task has already finished when done() runs, so get() returns at once.
                responseContext = get();

            } catch (InterruptedException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(getTag(), "Task is interrupted. #" + sequenceNumber);
                    LoggerHolder.logger.error(getTag(), "", e);
                }
                // An interrupt sends no message to the Handler.
                return;
            } catch (ExecutionException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(getTag(),
                            "Task is crashed. #" + sequenceNumber + ", Message: " + e.getMessage() + "\n" + "Entry: " + responseContext);
                    LoggerHolder.logger.error(getTag(), "", e.getCause());
                }
                // When the task threw, the message still goes out, carrying whatever response
                // context the task held.
                responseContext = this.task.getResponseContext();
            } catch (CancellationException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(getTag(), "Task is cancelled. #" + sequenceNumber);
                    LoggerHolder.logger.error(getTag(), "", e);
                }
                // A cancelled task, including one cancelled by shutdown or by a failed execute,
                // sends no message.
                return;
            }

            // The message is skipped when the Handler was collected or none was given, and when no
            // response context exists.
            if (handler != null && responseContext != null) {
                handler.obtainMessage(messageWhat, responseContext).sendToTarget();
            }
        }

        @Override
        public String toString() {
            StringBuilder ts = new StringBuilder();
            ts.append("#").append(sequenceNumber).append(", ");
            ts.append("task:").append(task);

            return ts.toString();
        }
    }

    public TcpRequestQueue(String queueName) {
        // Default pool of 8 core and 8 maximum threads.
        this(queueName, 8, 8);
    }

    public static String getTag() {
        return TAG;
    }

    public TcpRequestQueue(String queueName, int corePoolSize, int maximumPoolSize) {
        executor = null;
        taskQueue = null;
        runningTasks = null;
        runningLock = new Object();
        taskIdCounter = new AtomicInteger(1);
        this.queueName = queueName;
        // The queue is unbounded, so ThreadPoolExecutor never grows past corePoolSize and
        // maximumPoolSize has no effect beyond that.
        taskQueue = new PriorityBlockingQueue<>();
        runningTasks = new LinkedHashSet<>();
        // A keep-alive of 0 ms applies only to threads above the core size, which an unbounded
        // queue never creates.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, taskQueue) {

            @Override
            public void beforeExecute(Thread thread, Runnable runnable) {
                // Runs on the worker thread just before the task starts, so from here
                // findRunningTask can see the task.
                addRunningTask2(thread, runnable);
                super.beforeExecute(thread, runnable);
            }

            @Override
            public void afterExecute(Runnable runnable, Throwable throwable) {
                // The task leaves runningTasks and submittedTasks together, which ends its life in
                // the duplicate checks.
                removeRunningTask2(runnable);
                synchronized (runningLock) {
                    submittedTasks.remove(runnable);
                }
                super.afterExecute(runnable, throwable);
            }

        };
        // Starts every core thread now, so the first tasks do not wait for thread creation.
        executor.prestartAllCoreThreads();
        // A fair ReentrantLock that logs owner, hold count and waiting threads under "tcp_lock"
        // before each lock, tryLock and unlock call, and again after unlock.
        connectLock = new ReentrantLock(true) {

            public void logLockState(String message) {
                Thread thread = getOwner();
                Thread thread1 = Thread.currentThread();
                Collection<Thread> collection = getQueuedThreads();
                Logger2.logWarning(
                        message + ", holdCount:" + getHoldCount() + ", waitLength:" + getQueueLength()
                                + ", isHeldByCurrentThread:" + isHeldByCurrentThread() + ", isLocked:"
                                + isLocked() + ", currentThread:" + thread1 + ", ownerThread:"
                                + thread + ", waitingThreads:" + collection, "tcp_lock");
            }

            public void lock() {
                logLockState("before lock()");
                super.lock();
            }

            public void lockInterruptibly()
                    throws InterruptedException {
                logLockState("before lockInterruptibly()");
                super.lockInterruptibly();
            }

            public boolean tryLock() {
                logLockState("before tryLock()");
                return super.tryLock();
            }

            public void unlock() {
                logLockState("before unlock()");
                super.unlock();
                // Logged again after release, to show the state the next waiter will find.
                logLockState("after unlock()");
            }

            public boolean tryLock(long l, TimeUnit timeunit)
                    throws InterruptedException {
                logLockState("before tryLock(timeout, unit)");
                return super.tryLock(l, timeunit);
            }
        };

    }

    /**
     * Called only from beforeExecute. It returns false if the same runnable is already in the set.
     */
    public boolean addRunningTask2(Thread thread, Runnable runnable) {
        synchronized (runningLock) {
            Logger2.logWarning("addRunningTask(), " + runnable + ", thread:" + thread,
                    "tcp_queue");
            return runningTasks.add(runnable);
        }
    }

    /**
     * Called only from afterExecute. It returns false if the runnable was not in the set.
     */
    public boolean removeRunningTask2(Runnable runnable) {
        synchronized (runningLock) {
            Logger2.logWarning("removeRunningTask(), " + runnable,
                    "tcp_queue");
            return runningTasks.remove(runnable);
        }
    }

    /**
     * Takes no lock itself, so the caller must hold runningLock, as enqueueTask does. A match is
     * decided by the task's isDuplicated, not by identity.
     */
    private boolean hasSubmittedTask(ITcpSendTask task) {
        for (PrioritizedTcpTask submitted : submittedTasks) {
            if (PrioritizedTcpTask.getTask(submitted).isDuplicated(task)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first queued wrapper whose task isDuplicated the given one, or null when none
     * matches.
     */
    public PrioritizedTcpTask findPendingTask(ITcpSendTask task) {
        PrioritizedTcpTask pendingTask = null;
        BlockingQueue<Runnable> queue = executor.getQueue();
        if (queue == null) {
            return pendingTask;
        }

        // Iterating the priority queue does not follow priority order, so "first" here means first
        // in the iterator, not the next to run.
        for (Runnable runnable : queue) {
            if (runnable instanceof PrioritizedTcpTask) {
                PrioritizedTcpTask prioritizedTask = (PrioritizedTcpTask) runnable;
                ITcpSendTask prevTask = PrioritizedTcpTask.getTask(prioritizedTask);
                if (prevTask.isDuplicated(task)) {
                    pendingTask = prioritizedTask;
                    break;
                }
            }
        }

        return pendingTask;
    }

    /**
     * Same isDuplicated scan as findPendingTask, but over started tasks and under runningLock.
     */
    public PrioritizedTcpTask findRunningTask(ITcpSendTask task) {
        PrioritizedTcpTask runningTask = null;
        synchronized (runningLock) {
            if (runningTasks == null || runningTasks.size() <= 0) {
                return runningTask;
            }

            for (Runnable runnable : runningTasks) {
                if (runnable instanceof PrioritizedTcpTask) {
                    PrioritizedTcpTask prioritizedTask = (PrioritizedTcpTask) runnable;
                    ITcpSendTask prevTask = PrioritizedTcpTask.getTask(prioritizedTask);
                    if (prevTask.isDuplicated(task)) {
                        runningTask = prioritizedTask;
                        break;
                    }
                }
            }

            return runningTask;
        }
    }

    /**
     * Counts only queued tasks, not those already running.
     */
    public int getPendingCount() {
        return taskQueue.size();
    }

    /**
     * Gives "(no task)" when nothing is running. Otherwise it gives entries like "#4 <task>, " for
     * each started task.
     */
    public String dumpRunningTasks() {
        synchronized (runningLock) {
            if (runningTasks == null || runningTasks.size() <= 0) {
                return "(no task)";
            }
            StringBuilder buf = new StringBuilder();
            for (Runnable runnable : runningTasks) {
                if (runnable instanceof PrioritizedTcpTask) {
                    PrioritizedTcpTask task = (PrioritizedTcpTask) runnable;
                    ITcpSendTask runningTask = PrioritizedTcpTask.getTask(task);
                    buf.append("#").append(task.getSequenceNumber()).append(" ");
                    buf.append(runningTask.toString()).append(", ");
                }
            }
            return buf.toString();
        }
    }

    /**
     * Checks the executor queue first and the running set only when nothing is pending there.
     */
    public TaskStatus getTaskStatus(ITcpSendTask task) {
        TaskStatus taskStatus = TaskStatus.NOT_EXIST;
        PrioritizedTcpTask pendingPrioritizedTask = findPendingTask(task);
        if (pendingPrioritizedTask != null) {
            taskStatus = TaskStatus.PENDING;
        } else {
            PrioritizedTcpTask runningPrioritizedTask = findRunningTask(task);
            if (runningPrioritizedTask != null) {
                taskStatus = TaskStatus.RUNNING;
            }
        }
        return taskStatus;
    }

    public Future<BlueTcpResponseContext> enqueue(ITcpSendTask task) {
        return enqueueWithPriority(task, TaskPriority.DEFAULT);
    }

    /**
     * A messageWhat of -1 with no Handler means no completion message is posted.
     */
    public Future<BlueTcpResponseContext> enqueueWithPriority(ITcpSendTask task,
            TaskPriority priority) {
        return enqueueWithPriorityAndHandler(task, priority, -1, null);
    }

    /**
     * Duplicate checking is off here. Use enqueueWithHandlerAndCheck to drop duplicates.
     */
    public Future<BlueTcpResponseContext> enqueueWithHandler(ITcpSendTask task, int messageWhat,
            Handler handler) {
        return enqueueTask(task, TaskPriority.DEFAULT, messageWhat, handler, false);
    }

    public Future<BlueTcpResponseContext> enqueueWithHandlerAndCheck(ITcpSendTask task,
            int messageWhat, Handler handler, boolean checkAlreadyExist) {
        return enqueueTask(task, TaskPriority.DEFAULT, messageWhat, handler, checkAlreadyExist);
    }

    public Future<BlueTcpResponseContext> enqueueWithPriorityAndHandler(ITcpSendTask task,
            TaskPriority priority, int messageWhat, Handler handler) {
        return enqueueTask(task, priority, messageWhat, handler, false);
    }

    /**
     * Returns null when checkAlreadyExist is set and a matching task is pending, running, or
     * submitted but not yet started.
     * Otherwise it returns the queued task as a Future.
     */
    public Future<BlueTcpResponseContext> enqueueTask(ITcpSendTask task, TaskPriority priority,
            int messageWhat, Handler handler, boolean checkAlreadyExist) {
        // task connectLock setting.
        task.setConnectWriteLock(connectLock);
        // Each task is given the shared connectLock before any duplicate check, so even an ignored
        // task has had its lock set.
        PrioritizedTcpTask prioritizedTask;
        // The check, the new sequence number and the add to submittedTasks happen under one lock,
        // so two concurrent enqueues of duplicate tasks cannot both pass the check.
        synchronized (runningLock) {
            if (checkAlreadyExist) { // check already duplicated task.
                TaskStatus taskStatus = getTaskStatus(task);
                // hasSubmittedTask covers a task that is in neither the queue nor the running set,
                // between being taken from the queue and beforeExecute.
                if (taskStatus != TaskStatus.NOT_EXIST || hasSubmittedTask(task)) {
                    Logger2.logWarning(
                            "Task is IGNORED, prevTaskStatus:" + taskStatus + ", requested task:"
                                    + task, "tcp_queue");
                    return null;
                }
            }
            prioritizedTask = new PrioritizedTcpTask(task, priority,
                    messageWhat, handler, taskIdCounter.getAndIncrement());
            submittedTasks.add(prioritizedTask);
        }
        int sequenceNumber = prioritizedTask.getSequenceNumber();
        // Unless the logger is muted, a summary of the waiting sequence numbers and the running
        // tasks is built and written both to the logger and, through AesCipherUtil.encrypt, to the
        // Android log.
        if (!LoggerHolder.logger.muted) {
            StringBuilder buf = new StringBuilder();
            BlockingQueue<Runnable> queue = executor.getQueue();
            if (queue != null) {
                Iterator<Runnable> iterator = queue.iterator();
                StringBuilder queueContents = new StringBuilder();
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    if (runnable instanceof PrioritizedTcpTask) {
                        int sq = ((PrioritizedTcpTask) runnable).getSequenceNumber();
                        queueContents.append("#").append(sq).append(", ");
                    }
                }
                buf.append("Task is reserved.");
                buf.append(" Task: #").append(sequenceNumber).append(", ").append(task);
                buf.append(", Queue(name: ").append(queueName);
                buf.append(", size: ").append(queue.size());
                if (queueContents.length() > 0) {
                    buf.append(", currentPool: ").append(queueContents);
                } else {
                    buf.append(", currentPool: ").append("(empty)");
                }
                buf.append(" )");
            } else {
                buf.append("(TNQ Queue is null.)");
            }
            buf.append(", current running tasks:").append(dumpRunningTasks());
            LoggerHolder.logger.info("tcp_queue", buf.toString());
            Log.e("MSGTF",
                    "TcpNetworkQueue[[[[[[[[[" + AesCipherUtil.encrypt(buf.toString())
                            + "]]]]]]]]]");
        }
        try {
            // With core threads already started, execute places the task in the priority queue,
            // where the next free worker takes the lowest-ordered task.
            executor.execute(prioritizedTask);
        } catch (Exception e) {
            // For example, after shutdown the executor rejects new work and execution lands here.
            Logger2.logError("mExecutor.execute= " + e, "tcp_queue");
            synchronized (runningLock) {
                // The rejected task will never reach afterExecute, so it is removed here instead.
                submittedTasks.remove(prioritizedTask);
            }
            // Cancelling makes done() take the cancelled path, so no message is posted, while
            // callers still get a completed Future.
            prioritizedTask.cancel(false);
        }
        // Returned even after a failed execute, in which case the Future is already cancelled.
        return prioritizedTask;
    }

    public void shutdown() {
        // Waits up to 5000 ms for running tasks to finish.
        shutdownAndAwait(5000);
    }

    public void shutdownAndAwait(int await) {
        try {
            executor.shutdown();
            // shutdownNow drains the tasks that never started and returns them, and interrupts the
            // running ones.
            List<Runnable> pendingTasks = executor.shutdownNow();
            // Waits up to await milliseconds for the interrupted running tasks to end.
            executor.awaitTermination(await, TimeUnit.MILLISECONDS);
            if (pendingTasks != null) {
                synchronized (runningLock) {
                    // Drained tasks will never reach afterExecute, so they are removed from
                    // submittedTasks here.
                    submittedTasks.removeAll(pendingTasks);
                }
                for (Runnable runnable : pendingTasks) {
                    if (runnable instanceof PrioritizedTcpTask) {
                        PrioritizedTcpTask task = (PrioritizedTcpTask) runnable;
                        int sequenceNumber = task.getSequenceNumber();
                        // The result of cancel(true) is recorded in the log line below, and done()
                        // then runs its cancelled path for each task.
                        boolean isCanceled = task.cancel(true);
                        if (!Logger2.isDebugEnabled2()) {
                            StringBuilder buf = new StringBuilder();
                            buf.append("Never Commenced Task is canceled");
                            buf.append(", Task: #").append(sequenceNumber).append(", ")
                                    .append(task);
                            buf.append(", Queue(name: ").append(queueName);
                            buf.append(", size: ").append(taskQueue.size());
                            buf.append(", cancelResult").append(":").append(isCanceled);
                            buf.append(")");
                            Logger2.logDebug(buf.toString(), TAG);
                            Log.e("MSGTF",
                                    "TcpNetworkQueue[[[[[[[[[" + AesCipherUtil.encrypt(
                                            buf.toString()) + "]]]]]]]]]");
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            Logger2.logException(e, TAG);
        }
    }

    static {
        TAG = "af6";
    }
}
