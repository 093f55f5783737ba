/*
 * Wraps a coroutine continuation so that resuming it first restores thread-context state saved for
 * a caller. It then installs the delegate's own context around resumeWith and puts the previous
 * thread state back afterwards. saveState must be called before resumeInternal for the caller
 * restore to happen, and tryClearState lets the finally block decide whether it still owns the
 * final restore.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ContextPreservingTask<T> extends ContinuationWrapper<T> {
    public CoroutineContext callerContext;
    public Object savedState;

    public final void saveState(CoroutineContext context2, Object state) {
        this.callerContext = context2;
        this.savedState = state;
    }

    @Override
    public void resumeInternal(Object result) {
        CoroutineContext context2 = this.callerContext;
        ContextPreservingTask undispatchedCaller = null;
        if (context2 != null) {
            ThreadContextHelper.restore(context2, this.savedState);
            this.callerContext = null;
            this.savedState = null;
        }
        Object recoveredResult = CoroutineResultKt.recoverResult(result, this.delegate);
        Continuation<T> continuation = this.delegate;
        CoroutineContext context = continuation.getContext();
        Object oldValue = ThreadContextHelper.updateThreadContext(context, null);
        if (oldValue != ThreadContextHelper.UNSET_MARKER) {
            undispatchedCaller = CoroutineDebugKt.prepareUndispatchedCaller(continuation, context, oldValue);
        }
        try {
            this.delegate.resumeWith(recoveredResult);
            KotlinUnit kotlinUnit = KotlinUnit.INSTANCE;
        } finally {
            // Restores only when no undispatched caller was found, or when that caller still held
            // saved state, which tryClearState clears as it returns true.
            if (undispatchedCaller == null || undispatchedCaller.tryClearState()) {
                ThreadContextHelper.restore(context, oldValue);
            }
        }
    }

    public final boolean tryClearState() {
        if (this.callerContext == null) {
            return false;
        }
        this.callerContext = null;
        this.savedState = null;
        return true;
    }
}
