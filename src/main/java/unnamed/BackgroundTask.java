/*
 * Runs one piece of work per task on a supplied ExecutorService and hands the outcome back through
 * a single shared Handler. execute moves the task from PENDING to RUNNING, calls onPreExecute on
 * the calling thread, stores the parameters in worker and submits future. The executor thread runs
 * worker, and done posts its result to HANDLER as message 1, or as message 3 when the task was
 * cancelled. InternalHandler then calls finish, which hands the result to onPostExecute and marks
 * the task FINISHED, or it calls onCancelled. A task can run only once.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

/**
 * 사용자의 UI 스레드를 차단하지 않고 백그라운드 작업을 실행하고 UI 스레드에서 결과 처리를 하기 위한 클래스입니다.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    public static final String TAG = BackgroundTask.class.getSimpleName();
    /**
     * Built with the no-argument Handler constructor when the class is first loaded, so it binds
     * to that thread's Looper; the class must first be touched on a thread that has one, and every
     * callback dispatched through it runs on that thread.
     */
    public static final InternalHandler HANDLER = new InternalHandler();
    public ExecutorService executor;
    public WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() {
            // Sets the executor thread's priority to 10 before the subclass work in
            // doInBackground2 runs.
            android.os.Process.setThreadPriority(10);
            return doInBackground2(params);
        }
    };
    public FutureTask<Result> future = new FutureTask(worker) {
        // Runs on the executor thread once worker finishes or the future is cancelled. An
        // interrupted get is only logged, and a null result is still posted as message 1. A
        // failure inside doInBackground2 is rethrown with its original cause. Cancellation posts
        // message 3 with a null data array, which the handler's case 3 never reads.
        public void done() {
            Object result = null;

            try {
                result = get();
            } catch (InterruptedException interruptedException) {
                if (LogConfig.logger.enabled) {
                    LogConfig.logger.log(TAG, interruptedException.getMessage());
                }
            } catch (ExecutionException executionException) {
                throw new RuntimeException("An error occured while executing doInBackground()",
                        executionException.getCause());
            } catch (CancellationException cancellationException) {
                getHandler().obtainMessage(3, new TaskResult(BackgroundTask.this, (Object[]) null)).sendToTarget();
                return;
            } catch (Throwable throwable) {
                throw new RuntimeException("An error occured while executing doInBackground()", throwable);
            }
            // The varargs constructor wraps result in a one-element array, which the handler reads
            // back as data[0].
            getHandler().obtainMessage(1, new TaskResult(BackgroundTask.this, result)).sendToTarget();
        }
    };
    public BackgroundTask.Status status;

    /**
     * @param executor {@link java.util.concurrent.ExecutorService} 컬렉션 에 대한 개별 또는 일괄 작업 실행을 지원하는 방법을 제공하는 메소드와 함께 비동기 작업 실행용 인터페이스.
     */
    public BackgroundTask(ExecutorService executor) {
        this.executor = executor;
        this.status = BackgroundTask.Status.PENDING;
    }

    /**
     * BackgroundTasks 작업 완료 후 실행합니다.
     *
     * @param result 백그라운드 작업 결과 셋입니다.
     */
    public void onPostExecute(Result result) {
    }

    /**
     * BackgroundTasks 작업 시작 전 실행합니다.
     */
    public void onPreExecute() {
    }

    /**
     * BackgroundTasks 작업 진행 실행합니다.
     */
    public void onProgressUpdate(Progress progressUpdate) {
    }

    /**
     * 작업이 취소되었을 때 실행합니다.
     */
    public void onCancelled() {
    }

    /**
     * 작업 취소 여부를 알 수 있습니다.
     */
    public boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * 백그라운드 작업 상태를 반환합니다.
     */
    public final BackgroundTask.Status getStatus() {
        return status;
    }

    /**
     * 주어진 파라미터로 백그라운드 작업을 실행합니다. 작업은 한 번만 실행할 수 있습니다.
     *
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        if (status != BackgroundTask.Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Status becomes RUNNING before onPreExecute and submission, so a second execute call,
        // even one made from inside onPreExecute, hits the RUNNING check above.
        status = BackgroundTask.Status.RUNNING;
        onPreExecute();
        // Parameters go into worker before submission because worker.call reads them on the
        // executor thread.
        worker.params = params;
        executor.execute(future);
        return this;
    }

    public static BackgroundTask.InternalHandler getHandler() {
        return HANDLER;
    }

    public static void postResultInternal(BackgroundTask backgroundTask, Object result) {
        backgroundTask.finish(result);
    }

    public final void finish(Result result) {
        // onPostExecute receives null whenever future reports cancellation, and the posted result
        // otherwise; the task is marked FINISHED only after that callback returns.
        onPostExecute(isCancelled() ? null : result);
        status = BackgroundTask.Status.FINISHED;
    }

    public abstract Result doInBackground2(Params... params);

    /**
     * - PENDING: 태스크가 아직 실행되지 않았음을 나타냅니다.
     * - RUNNING: 태스크가 실행 중임을 나타냅니다.
     * - FINISHED: 태스크가 완료되었음을 나타냅니다.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        Status() {
        }
    }

    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;

        public WorkerCallable() {
        }
    }

    public static class InternalHandler extends Handler {
        public InternalHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundTask.TaskResult result = (BackgroundTask.TaskResult) msg.obj;
            // what codes: 1 delivers the finished result, 2 delivers a progress value from
            // data[0], and 3 signals cancellation, which calls only onCancelled and not finish.
            switch (msg.what) {
                case 2:
                    result.task.onProgressUpdate(result.data[0]);
                    break;
                case 3:
                    result.task.onCancelled();
                    break;
                case 1:
                    BackgroundTask.postResultInternal(result.task, result.data[0]);
            }
        }
    }

    public static class TaskResult<Data> {
        public final BackgroundTask task;
        public final Data[] data;

        /**
         * Because of Data..., a single object becomes a one-element array, while an explicit
         * (Object[]) null leaves data null.
         */
        public TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
