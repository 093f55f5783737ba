/*
 * Runs TCP receive tasks on a ThreadPoolExecutor backed by a PriorityBlockingQueue, so waiting
 * tasks start in priority order and, within one priority, in submission order. Each submission is
 * wrapped in a PrioritizedTcpTask with an increasing id. When it finishes, done() posts its result
 * to an optional Handler with the given what code. A rejected submission is cancelled instead of
 * thrown, and shutdownAndCancel stops the pool, waits up to a timeout and cancels tasks that never
 * started.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.ITcpReceiveTask;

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

public class TcpReceiveTaskQueue2 {

    public static final String TAG = "ef6";

    /**
     * Lower numbers run first: HIGHEST (0) is taken from the queue before LOWEST (12).
     */
    public enum TaskPriority {
        HIGHEST(0),
        HIGHER(3),
        DEFAULT(6),
        LOWER(9),
        LOWEST(12);

        public int priority;

        TaskPriority(int priorityValue) {
            this.priority = priorityValue;
        }

        public int getPriority() {
            return priority;
        }

    }

    public TcpReceiveTaskQueue2(String queueName) {
        this(queueName, 1, 1); // Serial Execution (Default)
    }

    /**
     * All core threads are started up front, so later execute calls go straight into the unbounded
     * priority queue; since that queue never reports full, the pool does not grow past poolSize
     * even when maximumPoolSize is larger.
     */
    public TcpReceiveTaskQueue2(String queueName, int poolSize, int maximumPoolSize) {
        this.queueName = queueName;
        this.queue = new PriorityBlockingQueue<>();

        this.executor = new ThreadPoolExecutor(poolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, queue);
        this.executor.prestartAllCoreThreads(); //코어 사이즈만큼 스레드 생성

    }

    /**
     * These null initializers run before the constructor body, so the assignments made in the
     * constructor stand.
     */
    public BlockingQueue<Runnable> queue = null;
    public ThreadPoolExecutor executor = null;
    public String queueName;
    public static String getTag() {
        return TAG;
    }

    public int getQueueSize() {
        return queue.size();
    }


    public Future<Future<BlueTcpResponseContext>> submit(ITcpReceiveTask task) {
        return submit(task, TaskPriority.DEFAULT);
    }


    public Future<Future<BlueTcpResponseContext>> submit(ITcpReceiveTask task, TaskPriority taskPriority) {
        return submitTask(task, taskPriority, -1, null);
    }


    /**
     * Starts at 1 and rises by one per submission; atomic so concurrent submitters get distinct
     * ids, which order equal-priority tasks and tag log lines.
     */
    public final AtomicInteger taskIdSequence = new AtomicInteger(1);

    /**
     * what and handler are optional; with a null handler the result is available only through the
     * returned future, whose get() yields the task's inner Future.
     */
    public Future<Future<BlueTcpResponseContext>> submitTask(ITcpReceiveTask task, TaskPriority taskPriority,
                                                             int what, Handler handler) {
        PrioritizedTcpTask prioritizedTcpTask = new PrioritizedTcpTask(task, taskPriority, what, handler,
                taskIdSequence.getAndIncrement());
        final int taskId = prioritizedTcpTask.getTaskId();
        if (!LoggerHolder.logger.infoEnabled) {
            // Collect the ids of the tasks still waiting in the queue
            Iterator<Runnable> tasks = queue.iterator();
            StringBuilder stringBuilder = new StringBuilder();
            // Produces text such as "#3, #4, " in the queue's iterator order, which for a
            // PriorityBlockingQueue is not guaranteed to be priority order.
            while (tasks.hasNext()) {
                Runnable eachOne = tasks.next();
                if (eachOne instanceof PrioritizedTcpTask) {
                    PrioritizedTcpTask prev = (PrioritizedTcpTask) eachOne;
                    int taskId2 = prev.getTaskId();
                    stringBuilder.append("#");
                    stringBuilder.append(taskId2);
                    stringBuilder.append(", ");
                }
            }
            log_e(task,taskId,stringBuilder);
        }
        // If the executor rejects the task, for example after shutdown, this logs and cancels it.
        // The returned task never runs, so get() on it throws CancellationException.
        try{
            executor.execute(prioritizedTcpTask);
        }catch (Exception e){
            Logger2.logException(e, TAG);
            prioritizedTcpTask.cancel(false);
        }
        return prioritizedTcpTask;
    }

    /**
     * Builds one line with the new id, the task, the queue name and its current size, plus the
     * waiting ids or "(empty)", sends it to the info logger, and writes an encrypted copy of the
     * same text through Log.e.
     */
    private void log_e(ITcpReceiveTask task, int taskId, StringBuilder stringBuilder){

        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("Task is reserved.");
        stringBuilder2.append(" Task: #");
        stringBuilder2.append(taskId);
        stringBuilder2.append(", ");
        stringBuilder2.append(task);
        stringBuilder2.append(", Queue(name: ");
        stringBuilder2.append(queueName);
        stringBuilder2.append(", size: ");
        stringBuilder2.append(queue.size());
        if (stringBuilder.length() > 0) {
            stringBuilder2.append(", currentPool: ");
            stringBuilder2.append(stringBuilder);
        } else {
            stringBuilder2.append(", currentPool: ");
            stringBuilder2.append("(empty)");
        }
        stringBuilder2.append(" )");
        LoggerHolder.logger.info("Teams / tcp_queue", stringBuilder2.toString());

        String msg =  stringBuilder2.toString();
        Log.e("MSGTF", "TcpReceiveTaskQueue" + "[[[[[[[[[" + AesCipherUtil.encrypt("" + msg) + "]]]]]]]]]");
    }

    /**
     * A FutureTask whose result is itself a Future; being Comparable lets the priority queue order
     * it.
     */
    public static class PrioritizedTcpTask extends FutureTask<Future<BlueTcpResponseContext>>
            implements Comparable<PrioritizedTcpTask> {

        public ITcpReceiveTask task;
        public TaskPriority priority;
        public int messageWhat;
        public WeakReference<Handler> handlerRef;
        public final int taskId;

        public PrioritizedTcpTask(ITcpReceiveTask task, TaskPriority priority, int what, Handler handler,
                                  int taskId) {
            // The task must also be a Callable of this result type; otherwise the cast throws
            // ClassCastException here and submitTask throws before anything is queued.
            super((Callable<Future<BlueTcpResponseContext>>) task);
            this.task = task;
            this.priority = priority;
            this.messageWhat = what;
            // Held weakly, so a Handler collected before completion just receives no message.
            handlerRef = new WeakReference<>(handler);
            this.taskId = taskId;
        }

        /**
         * Example: a DEFAULT task #5 against a HIGHER task #9 gives 6 - 3 = 3, so this returns 1
         * and #9 runs first. At equal priority the smaller id comes first, giving FIFO order; 0 is
         * returned only when both wrap the same task object.
         */
        @Override
        public int compareTo(PrioritizedTcpTask another) {
            long compared = this.priority.getPriority() - another.priority.getPriority();
            if (compared < 0) {
                return -1;
            } else if (compared == 0) {
                if (another.task == this.task) {
                    return 0;
                } else {
                    return (taskId >= another.taskId) ? 1 : -1;
                }
            } else {
                return 1;
            }
        }

        public int getTaskId() {
            return taskId;
        }

        /**
         * FutureTask calls this once the task completes, fails or is cancelled, so get() here does
         * not block. Interruption, failure and cancellation are logged when errorLogging is on and
         * send no message. A non-null result goes to the Handler, if still reachable, as obj with
         * messageWhat as what.
         */
        @Override
        public void done() {
            Handler h = handlerRef.get();
            Future<BlueTcpResponseContext> value = null;

            try {
                value = get();
                LoggerHolder.logger.info("Teams / tcp_queue",
                        "done(), #" + taskId + ", " + task);
            } catch (InterruptedException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(getTag(), "Task is interrupted. #" + taskId);
                    LoggerHolder.logger.error(getTag(), "", e);
                }
                return;
            } catch (ExecutionException e) {

                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(getTag(),
                            "Task is crashed. #" + taskId + ", " + "Message: " + e.getMessage() + "\n"
                                    + "Entry: " + value);
                    LoggerHolder.logger.error(getTag(), "", e.getCause());
                }

                return;
            } catch (CancellationException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(getTag(), "Task is cancelled. #" + taskId);
                    LoggerHolder.logger.error(getTag(), "", e);
                }
                return;
            }

            if (h != null && value != null) {
                Message responseMessage = h.obtainMessage(messageWhat, value);
                responseMessage.sendToTarget();
            }
        }
    }

    //SHUTDOWN
    public void shutdown() {
        shutdownAndCancel(60 * 1000);
    } //60초 끝날때까지 대기

    /**
     * shutdownNow right after shutdown interrupts running tasks and drains the queue, returning
     * the tasks that never started. After waiting up to timeout milliseconds, each returned
     * PrioritizedTcpTask is cancelled, which runs its done() and logs it as cancelled. An
     * interrupt during the wait skips the cancel loop and is only logged.
     */
    public void shutdownAndCancel(int timeout) {
        try {
            executor.shutdown();
            List<Runnable> neverCommenced = executor.shutdownNow();
            executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            if (neverCommenced != null) {
                for (Runnable eachOne : neverCommenced) {
                    if (eachOne instanceof PrioritizedTcpTask) {
                        PrioritizedTcpTask prioritizedTcpTask = (PrioritizedTcpTask) eachOne;
                        int taskId = prioritizedTcpTask.getTaskId();

                        boolean result = prioritizedTcpTask.cancel(true);
                        if (!Logger2.isDebugEnabled2()) {
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("Never Commenced Task is canceled");
                            stringBuilder2.append(", Task: #");
                            stringBuilder2.append(taskId);
                            stringBuilder2.append(", ");
                            stringBuilder2.append(prioritizedTcpTask);
                            stringBuilder2.append(", Queue(name: ");
                            stringBuilder2.append(queueName);
                            stringBuilder2.append(", size: ");
                            stringBuilder2.append(queue.size());
                            stringBuilder2.append(", cancelResult:");
                            stringBuilder2.append(result);
                            stringBuilder2.append(")");

                            Logger2.logDebug(stringBuilder2.toString(), TAG);

                            String msg = stringBuilder2.toString();
                            Log.e("MSGTF", "TcpReceiveTaskQueue" + "[[[[[[[[[" + AesCipherUtil.encrypt("" + msg) + "]]]]]]]]]");
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            Logger2.logException(e, TAG);
        }
    }

}
