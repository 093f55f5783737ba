/*
 * Base class for keyed background work: run calls doInBackground, stores the result, and always
 * reports back through callback.sendLoadMessage, on success and on any Throwable. Subclasses
 * supply the background step and the pre, post and cancel hooks. Equality and hashing use only the
 * key, so tasks with equal keys count as duplicates in sets and maps. The view is held weakly, so
 * a queued task does not keep it alive.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lansabex.common.CommonApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public abstract class KeyedTask<TK> implements Runnable {
    // fields
    public TK key;
    public Future<?> future;
    public ImageLoader2 callback;
    public boolean succeeded;
    public Object result;
    /**
     * A weak reference, so getView2 returns null once the view is collected or when setView was
     * never called.
     */
    public WeakReference<View> viewRef;

    // constructors
    public KeyedTask(final TK key) {
        this.key = key;
    }

    public Context getContext() {
        return CommonApplication.getAppContext();
    }

    public Future<?> getFuture() {
        return this.future;
    }

    public TK getKey() {
        return this.key;
    }

    public Object getResult() {
        return this.result;
    }

    /**
     * Only the keys are compared, so two tasks with equal keys are equal whatever their result or
     * view; this task's key must be non-null here.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof KeyedTask) {
            final KeyedTask<?> that = (KeyedTask<?>)obj;
            return this.getKey().equals(that.getKey());
        }
        return false;
    }

    public View getView2() {
        return (this.viewRef != null) ? this.viewRef.get() : null;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the key, and falls back to the identity hash when the key is
        // null.
        final Object k = this.getKey();
        return (k != null) ? k.hashCode() : super.hashCode();
    }

    public abstract Object doInBackground() throws Exception;

    public abstract void onCancelled();

    public abstract void onPostExecute(final Object result, final boolean succeeded);

    public abstract void onPreExecute();

    /**
     * Hook consulted after doInBackground; overriding it to return false keeps succeeded unset
     * even with a non-null result.
     */
    public boolean shouldSetResult() {
        return true;
    }

    public void setFuture(final Future<?> future) {
        this.future = future;
    }

    public void setCallback(final ImageLoader2 callback) {
        this.callback = callback;
    }

    public void setSucceeded(final boolean succeeded) {
        this.succeeded = succeeded;
    }

    public void setResult(final Object result) {
        this.result = result;
    }

    public void setView(final View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Final, so every task reports through callback; setCallback must be called before the task
     * runs, since both paths dereference it.
     */
    @Override
    public final void run() {
        try {
            this.result = this.doInBackground();
            // succeeded is only ever set to true here, never reset, so a null result leaves
            // whatever value it had before.
            if (this.result != null && this.shouldSetResult()) {
                this.succeeded = true;
            }
            this.callback.sendLoadMessage(this);
        } catch (Throwable t) {
            // On a throw, result keeps its previous value because the assignment never completed,
            // and the task is still handed to the callback.
            this.callback.sendLoadMessage(this);
        }
    }
}
