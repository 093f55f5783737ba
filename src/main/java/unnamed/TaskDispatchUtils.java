/*
 * Resumes a dispatchable task's continuation with the task's stored result, choosing between the
 * continuation's dispatcher, a thread-local event loop and a direct call. dispatchResume picks the
 * route from the integer mode n. resumeWithResult builds the success or failure value and resumes,
 * optionally under the dispatch continuation's thread context. resumeInEventLoop runs the resume
 * while holding a use count on the loop.
 */
package unnamed;

public final class TaskDispatchUtils {

    public static final <T> void dispatchResume(DispatchableTask<? super T> task, int n) {
        boolean environmentFlag = DebugFlags.isAssertionEnabled();

        boolean verifiedBoolean = true;
        // With assertions enabled, mode -1 is rejected.
        if (environmentFlag && ((n != -1) != true)) {
            throw new AssertionError();
        } else {
            ResumableContinuation<? super T> continuation = task.getDelegate();
            // Mode 4 skips dispatching and calls resumeWithResult with mustBeDispatched true,
            // which then requires the continuation to be a DispatchContinuation.
            if(n != 4) {
                verifiedBoolean = false;
            }
            if (!verifiedBoolean && continuation instanceof DispatchContinuation) {
                // The dispatcher is used only when n and the task's own resumeMode agree on being
                // cancellable (modes 1 and 2); otherwise the task resumes directly.
                if(isCancellableMode(n) == isCancellableMode(task.resumeMode)) {
                    TaskDispatcher dispatcher = ((DispatchContinuation) continuation).dispatcher;
                    ContextChain contextChain = continuation.getContext();
                    if(dispatcher.isDispatchNeeded(contextChain)) {
                        dispatcher.dispatch(contextChain, task);
                        return;
                    }
                    TaskDispatchUtils.resumeInEventLoop(task);
                    return;
                }
            }
            TaskDispatchUtils.resumeWithResult(task, continuation, verifiedBoolean);
        }
    }

    public static final <T> void resumeWithResult(DispatchableTask<? super T> task, ResumableContinuation<? super T> continuation, boolean mustBeDispatched) {
        Object state = task.takeState();
        Throwable ex = task.getExceptionalResult(state);
        Object result = ex != null
                ? ResultFactory.createFailure(ex)
                : task.getSuccessfulResult(state);

        Object wrapped = Result2.wrap(result);
        if (mustBeDispatched) {
            DispatchContinuation dispatchContinuation = (DispatchContinuation) continuation;
            ResumableContinuation delegate = dispatchContinuation.continuation;
            Object countOrElement = dispatchContinuation.value;

            ContextChain context = delegate.getContext();
            // The thread context is swapped to the continuation's value before resuming and
            // restored in finally, so it is put back even when resumeWith throws. The restore is
            // skipped only when a preserving task exists and tryClearState returns false.
            Object oldValue = ThreadContextHelper.updateContext(context, countOrElement);
            boolean isModified = oldValue != ThreadContextHelper.UNDISPATCHED_MARKER;

            ContextPreservingTask contextPreservingTask = isModified
                    ? CoroutineDebugKt.prepareUndispatchedCaller(delegate, context, oldValue)
                    : null;

            try {
                dispatchContinuation.continuation.resumeWith(wrapped);
                KotlinUnit unit = KotlinUnit.INSTANCE;
            } finally {
                if(contextPreservingTask == null || contextPreservingTask.tryClearState()) {
                    ThreadContextHelper.restoreContext(context, oldValue);
                }
            }
        } else {
            continuation.resumeWith(wrapped);
        }
    }

    public static final void resumeInEventLoop(DispatchableTask<?> task) {
        Dispatcher eventLoop = ThreadContextHolder.INSTANCE.getContext();
        // If an unconfined loop is already running, the task is queued on it instead of being
        // resumed in place.
        if(eventLoop.isUnconfinedLoopActive()) {
            eventLoop.dispatchUnconfined(task);
        } else {
            eventLoop.incrementUseCount(true);
            try {
                // The use count is raised before resuming and lowered exactly once on every path,
                // including when the fatal-exception handler itself throws. Queued unconfined
                // events are drained until processUnconfinedEvent reports none left.
                TaskDispatchUtils.resumeWithResult((DispatchableTask)task, (ResumableContinuation)task.getDelegate(), true);
                while(eventLoop.processUnconfinedEvent()) {
                }
            } catch(Throwable ex) {
                try {
                    task.handleFatalException(ex, null);
                } catch (Throwable fatal) {
                    eventLoop.decrementUseCount(true);
                    throw fatal;
                }
            }
            eventLoop.decrementUseCount(true);
        }
    }

    public static final boolean isCancellableMode(int n) {
        return n == 1 || n == 2;
    }

    public static final boolean isReusableMode(int n) {
        return n == 2;
    }
}
