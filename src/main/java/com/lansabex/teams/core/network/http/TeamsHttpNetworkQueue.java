/*
 * Runs HTTP text tasks on a single-thread executor backed by a priority queue and reports each
 * result to an Android Handler. offer wraps every task in InternalFutureTask, which orders itself
 * by TaskPriority. Before sending, it checks that an authorized request still matches the current
 * token, and when it completes it posts the response, or a failure response, to the handler. The
 * executor's before/after hooks keep a set of running tasks under a lock; together with the
 * pending queue, this set lets offer drop a task that duplicates one waiting or in flight.
 * shutdown stops the executor and cancels whatever never started.
 */
package com.lansabex.teams.core.network.http;

import android.os.Handler;
import android.os.Message;

import com.lansabex.common.network.http.text.AbstractHttpTextTask;
import com.lansabex.common.network.http.text.HttpTextRequestEntry;
import com.lansabex.common.network.http.text.HttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;

import java.lang.ref.WeakReference;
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

import unnamed.AppUtil;
import unnamed.LoggerHolder;
import unnamed.Logger2;
import unnamed.ModuleRegistry;
import unnamed.StringUtils;

/**
 * HTTP 통신 Task Queue
 * <p>
 * HTTP 통신의 Blocking Queue를 제어한다.
 *
 */
public class TeamsHttpNetworkQueue {

    private static final String TAG = "Teams / " + TeamsHttpNetworkQueue.class.getSimpleName();
    /**
     * With an unbounded queue the executor never starts more threads than the core count. With one
     * thread, tasks run strictly one at a time in priority order.
     */
    private static final int CORE_THREAD_COUNT = 1;
    private static final int MAXIMUM_THREAD_COUNT = 1;
    /**
     * 60 * 1000 = 60000 ms is the default wait in shutdown() for the worker to finish.
     */
    private static final int SHUTDOWN_AWAIT_TIME_MILLISECCONDS = 60 * 1000;
    private ThreadPoolExecutor mExecutor = null;
    private BlockingQueue<Runnable> mQueue = null;
    private String mName;

    /**
     * The lower value runs first. The queue is a PriorityBlockingQueue, whose head is the least
     * element by compareTo, so SYSTEM (-1) precedes UI (0), BACKGROUND (1) and API (2). Tasks of
     * equal priority have no guaranteed order among themselves.
     */
    public enum TaskPriority {

        SYSTEM(-1), UI(0), BACKGROUND(1), API(2);

        private TaskPriority(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        private int mValue;
    }

    /**
     * Holds tasks the worker has taken but not finished. Every access goes through
     * mLockRunningTask, because the worker adds and removes entries while callers of offer iterate
     * the set.
     */
    private Set<Runnable> mRunningTask = null;

    private final Object mLockRunningTask = new Object();

    /**
     * This object is the Runnable handed to the executor, so the same instance sits in the queue,
     * then in mRunningTask, and is also the Future returned by offer.
     */
    public static class InternalFutureTask<T extends HttpTextResponseEntry>
            extends FutureTask<T> implements Comparable<InternalFutureTask<T>> {

        public InternalFutureTask(AbstractHttpTextTask<?, T> task,
                                  TaskPriority priority, int tid, Handler responseHandler) {
            super(task);
            mTask = task;
            mPriority = priority;
            mResponseCode = tid;
            // The handler is held weakly so a queued task does not keep it alive; if it has been
            // collected, results are simply not posted.
            mResponseHandlerRef = new WeakReference<Handler>(responseHandler);
        }

        @Override
        public int compareTo(InternalFutureTask<T> another) {
            // The difference is reduced to -1, 0 or 1. For example, SYSTEM against API gives -1 -
            // 2 = -3, so the result is -1 and SYSTEM leaves the queue first.
            long ret = mPriority.getValue() - another.mPriority.getValue();
            if (ret < 0)
                return -1;

            if (ret == 0)
                return 0;

            return 1;
        }

        @Override
        public void done() {
            Handler rh = mResponseHandlerRef.get();
            T res = null;

            try {
                res = get();
            } catch (InterruptedException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger
                            .warning(TAG, "HNQ - Task is interrupted.");
                    LoggerHolder.logger.error(TAG, "", e);
                }

                return;

            } catch (ExecutionException e) {

                // 실제로 작업을 수행하지 못한 경우, 실패를 알릴 필요가 존재하므로 AbstractHttpTask에서
                // 제공하는 실패 응답을 보낼 수 있도록 처리한다.
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(
                            TAG,
                            StringUtils.concat(
                                    "HNQ - Task is crashed. Message: ", e
                                            .getMessage(), "\n" + "Entry: ",
                                    res));
                    LoggerHolder.logger.error(TAG, "", e.getCause());

                    try {
                        if (e.toString().contains("SocketTimeoutException")) {
                            LoggerHolder.logger.warning(TAG,
                                    "HNQ - SocketTimeoutException");
                        }
                    } catch (Exception ex) {

                        LoggerHolder.logger.warning(TAG,
                                "HNQ - SocketTimeoutException Event Exception");
                    }

                }
                // This fallback reply is built by the task itself; if it is null, the check below
                // posts nothing.
                res = mTask.getHttpResponseEntry();
            } catch (CancellationException e) {
                if (LoggerHolder.logger.errorLogging) {
                    LoggerHolder.logger.warning(TAG,
                            "HNQ - Task is cancelled.");
                    LoggerHolder.logger.error(TAG, "", e);
                }

                return;
            }

            if (rh != null && res != null) {
                // The message's what is the responseCode given to offer (-1 when none was given),
                // and obj is the response entry.
                Message m = rh.obtainMessage(mResponseCode, res);
                m.sendToTarget();
            }
        }

        @Override
        public void run() {
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            boolean isAuthenticationTask = mTask.getHttpRequestEntry()
                    .getHeaderMap().containsKey(TeamsNetworkConstantCommon.KEY_AUTHORIZATION);
            String currentToken = lifeCycleModule.getAuthorization();
            String targetToken = mTask.getHttpRequestEntry()
                    .getHeaderMap()
                    .get(TeamsNetworkConstantCommon.KEY_AUTHORIZATION);
            String skipCheckValue = mTask.getHttpRequestEntry()
                    .getHeaderMap()
                    .get(TeamsNetworkConstantCommon.KEY_SKIP_CHECK_TOKEN);

            // SKIP_CHECK_TOKEN이 설정된 Task는 Token 확인 없이 수행한다.
            if ("true".equals(skipCheckValue)) {
                // The marker header is removed before super.run() so it is not sent. It bypasses
                // the token check entirely, even when the Authorization value is stale.
                mTask.getHttpRequestEntry().getHeaderMap().remove(
                        TeamsNetworkConstantCommon.KEY_SKIP_CHECK_TOKEN);

                super.run();
            }

            // 각 Task별 Token을 확인하여 만약 Token이 변경된 상태에서 수행을 해야되는 Task가 아니었다면 그냥 취소한다.
            else if (isAuthenticationTask
                    && (currentToken == null || !currentToken.equals(targetToken))) {
                if (LoggerHolder.logger.debugEnabled) {
                    LoggerHolder.logger.debug(TAG,
                            "HNQ - Task does NOT run due to token.");
                }

                // A failure response built from the request is posted, and then the task is
                // cancelled. The task is still new here, so cancel(false) succeeds, and done()
                // sees a CancellationException and posts nothing more, leaving the handler with
                // exactly one message. For example, a task queued with token A while the current
                // authorization is B is cancelled unsent, and so is any authorized task while the
                // current token is null.
                Handler rh = mResponseHandlerRef.get();
                if (rh != null) {
                    rh.obtainMessage(
                                    mResponseCode,
                                    AppUtil.createTextResponse(mTask
                                            .getHttpRequestEntry())).sendToTarget();
                }
                cancel(false);
            } else {
                super.run();
            }
        }

        private WeakReference<Handler> mResponseHandlerRef;
        private int mResponseCode;
        private TaskPriority mPriority;
        private AbstractHttpTextTask<?, T> mTask;
    }

    /**
     * Task의 종류
     * NOT_EXIST : signature가 현재 Queue 혹은 Running Task 중 없음
     * PENDING : 현재 Queue내에 Task가 존재
     * RUNNING : 현재 Running Task 내에 Task가 존재
     */
    public enum DuplicatedTaskStatus {
        NOT_EXIST, PENDING, RUNNING
    }


    /**
     * Constructor
     *
     * @param name       Queue Name
     * @param corePool   core thread 수
     * @param maxThreads 최대 thread 수
     */
    public TeamsHttpNetworkQueue(String name, int corePool, int maxThreads) {
        mName = name;
        mQueue = new PriorityBlockingQueue<Runnable>();
        mRunningTask = new LinkedHashSet<Runnable>();

        // The hooks run on the worker thread around each task, with r being the InternalFutureTask
        // itself. The running set therefore holds what is between beforeExecute and afterExecute.
        mExecutor = new ThreadPoolExecutor(corePool, maxThreads, 0,
                TimeUnit.MILLISECONDS, mQueue) {
            @Override
            public void afterExecute(Runnable r, Throwable t) {
                removeRunningTask(r);
                super.afterExecute(r, t);
            }

            @Override
            public void beforeExecute(Thread thread, Runnable r) {
                addRunningTask(r);
                super.beforeExecute(thread, r);
            }
        };

        // This matters for ordering. While fewer than corePool threads exist, execute hands a task
        // straight to a new thread and bypasses the queue, so without prestarting, the first task
        // would skip the priority ordering.
        mExecutor.prestartAllCoreThreads();
    }

    public TeamsHttpNetworkQueue(String name) {
        this(name, CORE_THREAD_COUNT, MAXIMUM_THREAD_COUNT);
    }

    public boolean addRunningTask(Runnable runnable) {
        synchronized (mLockRunningTask) {
            Logger2.logWarning("H, addRunningTask(), " + runnable, TAG);
            return mRunningTask.add(runnable);
        }
    }

    /**
     * The waiting tasks are dropped without being cancelled, so their futures never complete and
     * their handlers receive no message. The task already running is not affected.
     */
    public void clear() {
        mExecutor.getQueue().clear();
    }


    /**
     * NETWORKING QUEUE 내에서 대기 중인 Task 중 날라온 Task와 중복된 Task 존재 여부
     *
     * @param task 비교할 Task
     * @return 중복된 Task, 없으면 null
     */
    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> InternalFutureTask<ResType> containPendingTask(
            AbstractHttpTextTask<ReqType, ResType> task) {

        // The iterator is weakly consistent, so the scan may already be stale when it returns.
        // What counts as a duplicate is decided by each queued task's isDuplicated.
        BlockingQueue<Runnable> queue = mExecutor.getQueue();

        if (queue == null) {
            return null;
        }

        for (Runnable runnableTask : queue) {
            if (runnableTask instanceof InternalFutureTask) {
                InternalFutureTask<?> futureTask = (InternalFutureTask<?>) runnableTask;

                if (futureTask.mTask.isDuplicated(task)) {
                    return (InternalFutureTask<ResType>) futureTask;
                }
            }
        }

        return null;
    }

    /**
     * NETWORKING QUEUE 내에서 날라온 Task와 중복된 Task가 실행중인 지 여부.
     *
     * @param task 비교할 Task
     * @return 중복된 Task, 없으면 null
     */
    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> InternalFutureTask<ResType> containRunningTask(
            AbstractHttpTextTask<ReqType, ResType> task) {
        synchronized (mLockRunningTask) {
            if ((mRunningTask == null) || (mRunningTask.size() <= 0)) {
                return null;
            }

            for (Runnable runnableTask : mRunningTask) {
                if (runnableTask instanceof InternalFutureTask) {
                    InternalFutureTask<?> futureTask = (InternalFutureTask<?>) runnableTask;

                    if (futureTask.mTask.isDuplicated(task)) {
                        return (InternalFutureTask<ResType>) futureTask;
                    }
                }
            }

            return null;
        }
    }

    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> DuplicatedTaskStatus isDuplicatedTask(
            AbstractHttpTextTask<ReqType, ResType> task) {
        InternalFutureTask<ResType> pendingTask = containPendingTask(task);
        DuplicatedTaskStatus result = DuplicatedTaskStatus.NOT_EXIST;

        if (pendingTask != null) {
            result = DuplicatedTaskStatus.PENDING;
        } else {
            InternalFutureTask<ResType> runningTask = containRunningTask(task);

            if (runningTask != null) {
                result = DuplicatedTaskStatus.RUNNING;
            }
        }

        return result;
    }


    /**
     * This form uses BACKGROUND priority, response code -1 and no handler, so results reach the
     * caller only through the returned Future.
     */
    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(
            AbstractHttpTextTask<ReqType, ResType> task) {
        return offer(task, TaskPriority.BACKGROUND);
    }

    public boolean removeRunningTask(Runnable runnable) {
        synchronized (mLockRunningTask) {
            Logger2.logWarning("H, removeRunningTask(), " + runnable, TAG);
            return mRunningTask.remove(runnable);
        }
    }

    public void shutdown() {
        shutdown(SHUTDOWN_AWAIT_TIME_MILLISECCONDS);
    }

    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(
            AbstractHttpTextTask<ReqType, ResType> task, TaskPriority priority) {
        return offer(task, priority, -1, null, false);
    }

    /**
     * 모든 전송 작업을 종료한다
     */
    public void shutdown(int msDelayTime) {
        try {
            mExecutor.shutdown();

            // shutdownNow interrupts the running task and returns the queued tasks that never
            // started. The method then waits up to msDelayTime for the worker to end and cancels
            // each returned task, so anyone blocked on its Future is released, while done() posts
            // nothing for them.
            List<Runnable> tasks = mExecutor.shutdownNow();

            mExecutor.awaitTermination(msDelayTime, TimeUnit.MILLISECONDS);

            if (tasks != null) {
                for (Runnable r : tasks) {
                    if (r instanceof InternalFutureTask) {

                        InternalFutureTask<?> task = (InternalFutureTask<?>) r;
                        boolean ret = task.cancel(true);

                        if (Logger2.isDebugEnabled2()) {
                            Logger2.logDebug(
                                    "Never Commenced Task is canceled, Task: " + task
                                            + ", Queue(name: " + mName
                                            + ", size: " + mQueue.size()
                                            + ", cancelResult:" + ret + ")",
                                    TAG);
                        }
                    }
                }

            }
        } catch (InterruptedException e) {
            // An interrupt during the wait skips the cancel loop above, leaving the returned tasks
            // uncancelled.
            Logger2.logException(e, TAG);
        }

    }

    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(
            AbstractHttpTextTask<ReqType, ResType> task, int responseCode,
            Handler responseHandler) {
        return offer(task, TaskPriority.BACKGROUND, responseCode,
                responseHandler, false);
    }

    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(
            AbstractHttpTextTask<ReqType, ResType> task, int responseCode,
            Handler responseHandler, boolean ignoreDuplicatedTask) {
        return offer(task, TaskPriority.BACKGROUND, responseCode,
                responseHandler, ignoreDuplicatedTask);
    }

    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(
            AbstractHttpTextTask<ReqType, ResType> task, TaskPriority priority,
            int responseCode, Handler responseHandler) {
        return offer(task, priority, responseCode, responseHandler, false);
    }

    public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(
            AbstractHttpTextTask<ReqType, ResType> task, TaskPriority priority,
            int responseCode, Handler responseHandler, boolean ignoreDuplicatedTask) {

        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(TAG,
                    StringUtils.concat("Task is reserved. Task: ", task,
                            ", Queue(name: ", mName, ", size: ", mQueue.size(), ")"));
        }

        // With ignoreDuplicatedTask set, a task matching one pending or running is not queued, and
        // null is returned instead of a Future, so callers passing true must handle null.
        if (ignoreDuplicatedTask) {
            DuplicatedTaskStatus prevTaskStatus = isDuplicatedTask(task);

            if (prevTaskStatus != DuplicatedTaskStatus.NOT_EXIST) {
                Logger2.logWarning(
                        "H, Task is IGNORED, prevTaskStatus:" + prevTaskStatus
                                + ", requested task:" + task, TAG);
                return null;
            }
        }

        InternalFutureTask<ResType> futureTask = new InternalFutureTask<ResType>(
                task, priority, responseCode, responseHandler);

        try {
            // The executor rejects tasks once it has been shut down, for example on a queue that
            // TeamsHttpQueueManager.resetAllQueue has just stopped. The handler then gets the same
            // failure response as on a token mismatch, and cancel keeps done() from posting a
            // second one. The cancelled future is still returned.
            mExecutor.execute(futureTask);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            if (responseHandler != null) {
                responseHandler.obtainMessage(responseCode,
                        AppUtil.createTextResponse(task.getHttpRequestEntry())).sendToTarget();
            }
            futureTask.cancel(false);
        }

        return futureTask;
    }

}
