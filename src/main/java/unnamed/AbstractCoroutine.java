/*
 * Base for a coroutine that is at once a job, its own continuation and its own scope. The
 * constructor may attach to the parent job, then builds the context from the parent context plus
 * this object. A result given to resumeWith is turned into a state and offered for completion
 * once. Unless completion must wait, afterCompletion runs at once. The final state reaches the
 * onSuccess or onFailure hooks through onCompletionResult.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractCoroutine<T> extends CoroutineJob implements Continuation<T>, CoroutineScope {
    public final ContextChain context;

    public AbstractCoroutine(ContextChain parentContext, boolean initParentJob, boolean active) {
        super(active);
        if (initParentJob) {
            // The lookup uses parentContext, which does not yet hold this coroutine, so it finds
            // the enclosing job.
            KeyElement key = parentContext.get(Job2.Key);
            attachParentJob(key);
        }

        this.context = parentContext.plus(this);
    }

    @Override
    public ContextChain getCoroutineContext() {
        return context;
    }

    @Override
    public final ContextChain getContext() {
        return context;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    /**
     * Dispatches the final state to {@link #onFailure} or {@link #onSuccess}.
     */
    @Override
    public final void onCompletionResult(Object state) {
        if (state instanceof HandledException) {
            HandledException s = ((HandledException) state);
            onFailure(s.cause, s.isHandled());
        } else {
            // Any state that is not a HandledException is cast to T unchecked.
            onSuccess((T)state);
        }
    }

    public void onSuccess(T value) {

    }

    public void onFailure(Throwable cause, boolean handled) {

    }

    @Override
    public final void resumeWith(Object result) {
        Object state = makeCompletingOnce(CoroutineResultKt.toState(result, null, 1, null));
        // COMPLETING_WAITING means completion is deferred, so afterCompletion is skipped here.
        if (state == JobStates.COMPLETING_WAITING) return;
        resumeInternal(state);
    }

    public void resumeInternal(Object result) {
        afterCompletion(result);
    }

    /**
     * Passes an unhandled exception to the exception handler of this coroutine's context.
     */
    @Override
    public final void onCancelled(Throwable cause) {
        CoroutineExceptions.handleCoroutineException(this.context, cause);
    }

    public final <R> void startCoroutine(kotlinx.coroutines.a_2 start, R receiver, BiCallback<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        start.c(block, receiver, this);
    }

    @Override
    public String nameString() {
        String s = CoroutineDebugKt.coroutineNameOf(context);

        if (s == null) {
            return super.nameString();
        } else {
            // With a name such as worker, the result reads "worker": followed by the base name.
            return "\"" + s + "\":" + super.nameString();
        }
    }

    @Override
    public String cancelledName() {
        return Intrinsics.stringPlus(ClassNames.getSimpleName(this), " was cancelled");
    }
}
