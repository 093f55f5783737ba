/*
 * Resumes a suspended continuation with a stored result when a dispatcher runs this task. run
 * takes the state from the subclass, switches the thread's coroutine context to the delegate's,
 * and then resumes the continuation. It resumes with a failure when the state holds an exception
 * or the cancellable job is no longer active, and with the state itself otherwise. The context is
 * restored in a finally block, and the callback is disposed afterwards on both the success and
 * failure paths. Failures in this machinery, including one from disposal, are merged and sent to
 * the context's exception handler instead of escaping run.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for tasks that resume a continuation on a dispatcher.
 */
public abstract class DispatchedTask<T> extends ScheduledTask {
    /**
     * How the delegate is resumed; -1 is not a valid mode.
     */
    public int resumeMode;

    /**
     * Returns the cause when the state holds an exception, otherwise null.
     */
    public Throwable getExceptionalResult(Object state) {
        Throwable handledException;
        // Any other state, including null, goes to the else branch.
        if (state instanceof HandledException)
            handledException = ((HandledException) state).cause;
        else
            handledException = null;

        return handledException;
    }

    /**
     * Reports an exception thrown by the dispatching machinery itself to the delegate's context.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        // Nothing is reported when neither phase threw.
        if (exception == null && finallyException == null)
            return;

        // When both threw, the disposal failure is attached as a suppressed exception so neither
        // is lost; when only disposal threw, it becomes the reported exception.
        if (exception != null && finallyException != null) {
            ThrowablesKt.addSuppressed(exception, finallyException);
        }
        if (exception == null) {
            exception = finallyException;
        }
        String message = "Fatal exception in coroutines machinery for " + this
                + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers";
        Intrinsics.checkNotNull(exception);
        FatalCoroutineError error = new FatalCoroutineError(message, exception);
        CoroutineExceptionHandling.handleCoroutineException(getDelegate().getContext(), error);
    }

    @Override
    public final void run() {
        if (DebugFlags.isAssertionsEnabled() && this.resumeMode == -1) {
            throw new AssertionError();
        }

        // Read before the try, so both disposal paths below dispose the same callback.
        ContextPreservingTask taskContext = this.callback;
        KotlinUnit unit;
        try {
            DispatchedContinuation dispatched = (DispatchedContinuation) this.getDelegate();
            Continuation continuation = dispatched.continuation;
            Object countOrElement = dispatched.state;
            ContextChain context = continuation.getContext();
            // Installs the delegate's context elements on this thread and keeps the previous
            // values for the restore in the finally block.
            Object oldState = ThreadContextKt.updateThreadContext(context, countOrElement);
            UndispatchedCoroutine undispatched;
            if (oldState != ThreadContextKt.UNDEFINED) {
                undispatched = CoroutineDebugKt.prepareUndispatchedCaller(continuation, context, oldState);
            } else {
                undispatched = null;
            }
            try {
                ContextChain resumeContext = continuation.getContext();
                Object state = this.takeState();
                Throwable exception = this.getExceptionalResult(state);
                Job job;
                // The job is looked up only for a successful state in a cancellable mode, so an
                // exceptional state resumes with its own cause even if the job has been cancelled.
                if (exception == null && DispatchedTaskKt.isCancellableMode(this.resumeMode)) {
                    job = resumeContext.get(Job.Key);
                } else {
                    job = null;
                }
                if (job != null && !job.isActive()) {
                    // The job was cancelled before the task could resume.
                    Throwable cause = job.getCancellationException();
                    this.afterResume(state, cause);
                    continuation.resumeWith(Result2.wrap(ResultKt.failure(
                            DebugFlags.isRecoveryEnabled() && continuation instanceof StackFrameNode
                                    ? StackTraceRecoveryKt.recoverStackTrace(cause, (StackFrameNode) continuation)
                                    : cause)));
                } else if (exception != null) {
                    continuation.resumeWith(Result2.wrap(ResultKt.failure(exception)));
                } else {
                    Object result = this.getSuccessfulResult(state);
                    continuation.resumeWith(Result2.wrap(result));
                }
                unit = KotlinUnit.INSTANCE;
            } finally {
                // Because this is in a finally block, the restore also runs when resuming throws.
                // It is skipped only when an undispatched coroutine exists and refuses to clear
                // its state.
                if (undispatched == null || undispatched.tryClearState()) {
                    ThreadContextKt.restoreThreadContext(context, oldState);
                }
            }
        } catch (Throwable e) {
            Object result;
            try {
                // Disposal is still attempted after a failure, and its own exception is captured
                // as a failed result rather than thrown.
                taskContext.dispose();
                result = Result2.wrap(KotlinUnit.INSTANCE);
            } catch (Throwable e1) {
                result = Result2.wrap(ResultKt.failure(e1));
            }
            this.handleFatalException(e, Result2.exceptionOrNull(result));
            return;
        }

        Object result;
        try {
            taskContext.dispose();
            result = Result2.wrap(unit);
        } catch (Throwable e) {
            result = Result2.wrap(ResultKt.failure(e));
        }
        // On the normal path only a disposal failure is reported; when there is none,
        // handleFatalException returns at once.
        this.handleFatalException(null, Result2.exceptionOrNull(result));
    }

    /**
     * run casts the returned continuation to DispatchedContinuation, so subclasses must return
     * that type.
     */
    abstract public Continuation<T> getDelegate();

    /**
     * Called once per run, before the result is examined.
     */
    abstract public Object takeState();

    /**
     * Empty hook, called only when the job was found inactive, before the continuation receives
     * the cancellation.
     */
    public void afterResume(Object state, Throwable cause) {
    }

    /**
     * Returns the state unchanged through an unchecked cast.
     */
    public <T> T getSuccessfulResult(Object state) {
        return (T) state;
    }

    public DispatchedTask(int resumeMode) {
        this.resumeMode = resumeMode;
    }
}
