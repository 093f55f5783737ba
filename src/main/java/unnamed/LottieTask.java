/*
 * Produces a single LottieResult and hands it to success or failure listeners on the main thread.
 * The callable runs either at construction on the calling thread or on the shared cached thread
 * pool through ResultFutureTask. Both paths end in setResult, which stores the result once and
 * posts notifyListeners to the main-thread handler. A listener added after the result exists is
 * called at once on the adding thread and is also registered.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Helper class to return results to listeners, computed either on the calling thread or on a background executor.
 */
public class LottieTask<T> {

  /**
   * Static, so every task shares one cached pool that creates threads as needed and reuses idle
   * ones.
   */
  public static Executor EXECUTOR = Executors.newCachedThreadPool();

  /**
   * LinkedHashSet keeps registration order and ignores a listener added twice.
   */
  public final Set<LottieListener<T>> successListeners = new LinkedHashSet<>(1);
  public final Set<LottieListener<Throwable>> failureListeners = new LinkedHashSet<>(1);
  public final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Volatile so the main-thread runnable and the listener adders see the value written by the
   * worker thread.
   */
  public volatile LottieResult<T> result = null;

  public LottieTask(final Callable<LottieResult<T>> runnable) {
    this(runnable, false);
  }

  public LottieTask(final Callable<LottieResult<T>> runnable, boolean runNow) {
    if (runNow) {
      try {
        // Any Throwable from the callable, not only an Exception, is wrapped in a LottieResult and
        // delivered as a failure.
        LottieResult<T> result = runnable.call();
        setResult(result);
      } catch (Throwable e) {
        setResult(new LottieResult<T>(e));
      }
    } else {
      EXECUTOR.execute(new ResultFutureTask(runnable));
    }
  }

  public class ResultFutureTask extends FutureTask<LottieResult<T>> {

    public ResultFutureTask(Callable<LottieResult<T>> callable) {
      super(callable);
    }

    /**
     * Runs on the executor thread once the callable finishes or the task is cancelled.
     */
    @Override public void done() {
      if (isCancelled()) {
        // We don't need to bother with the result if it was cancelled so don't call get(), which throws.
        return;
      }

      try {
        setResult(get());
      } catch (InterruptedException | ExecutionException e) {
        // ExecutionException wraps the callable's own exception, so failure listeners receive the
        // wrapper rather than the original.
        setResult(new LottieResult<T>(e));
      }
    }
  }

  public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
    if (result != null && result.getValue() != null) {
      listener.onResult(result.getValue());
    }
    successListeners.add(listener);
    return this;
  }

  public synchronized LottieTask<T> removeListener(LottieListener<T> listener) {
    successListeners.remove(listener);
    return this;
  }

  public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
    if (result != null && result.getException() != null) {
      listener.onResult(result.getException());
    }
    failureListeners.add(listener);
    return this;
  }

  public synchronized LottieTask<T> removeFailureListener(LottieListener<Throwable> listener) {
    failureListeners.remove(listener);
    return this;
  }

  /**
   * A second call throws IllegalStateException; per task, only the constructor path or done()
   * calls it.
   */
  public final void setResult(LottieResult<T> result) {
    if (this.result != null) {
      throw new IllegalStateException("A task may only be set once.");
    }
    this.result = result;

    notifyListeners();
  }

  public final synchronized void notifySuccessListeners(T value) {
    // Iterates a copy so a listener may remove itself during its callback without a
    // ConcurrentModificationException.
    List<LottieListener<T>> listeners = new ArrayList<>(successListeners);
    for (LottieListener<T> l : listeners) {
      l.onResult(value);
    }
  }

  public final synchronized void notifyFailureListeners(Throwable e) {
    List<LottieListener<Throwable>> listeners = new ArrayList<>(failureListeners);
    if (listeners.isEmpty()) {
      AppLog.warn("Lottie encountered an error but no failure listener was added:", e);
      return;
    }
    for (LottieListener<Throwable> l : listeners) {
      l.onResult(e);
    }
  }

  public final void notifyListeners() {
    // Listeners should be called on the main thread.
    handler.post(new Runnable() {
      @Override public void run() {
        final LottieResult<T> result = LottieTask.this.result;
        if (result == null) {
          return;
        }

        // A result with a null value goes to the failure listeners, with whatever getException
        // returns.
        if (result.getValue() != null) {
          T v = result.getValue();
          notifySuccessListeners(v);
        } else {
          notifyFailureListeners(result.getException());
        }
      }
    });
  }
}
