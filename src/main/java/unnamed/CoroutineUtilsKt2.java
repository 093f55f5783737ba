/*
 * Starts coroutines through intercepted continuations and reports failures during startup. Each
 * start function intercepts the coroutine and resumes it once with a successful Unit result
 * through DispatchedResumeUtil. If any step throws, the throwable goes to a completion
 * continuation as a failure result and is then rethrown unchecked.
 */
package unnamed;

public final class CoroutineUtilsKt2 {
    public static final void resumeWithException(Continuation continuation, Throwable th) {
        resumeWithExceptionInternal(continuation, th);
    }

    /**
     * Resumes the continuation with a failure built from th, then throws th; the catch routes it
     * through sneakyThrow, so even checked throwables leave without a throws clause.
     */
    public static final void resumeWithExceptionInternal(Continuation<?> continuation, Throwable th) {
        try {
            Result2.Companion companion = Result2.Companion;
            continuation.resumeWith(Result2.constructorImpl(ResultKt.createFailure(th)));
            throw th;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Bit value 4 in the mask marks resultTransformer as omitted and replaces it with null; e.g. i
     * = 4 passes null, and i = 0 passes the given transformer.
     */
    public static void startCoroutineWithReceiverDefaults(BiCallback biCallback, Object obj, Continuation continuation, ResultTransformer resultTransformer, int i, Object obj2) {
        if ((i & 4) != 0) {
            resultTransformer = null;
        }
        startCoroutineWithReceiver(biCallback, obj, continuation, resultTransformer);
    }

    /**
     * Creates the coroutine from the callback with receiver r and completion; resultTransformer is
     * handed on to resumeCancellable.
     */
    public static final <R, T> void startCoroutineWithReceiver(BiCallback<? super R, ? super Continuation<? super T>, ? extends Object> startCoroutineWithReceiver, R r, Continuation<? super T> completion, ResultTransformer<? super Throwable, KotlinUnit> resultTransformer) {
        try {
            Continuation intercepted = CoroutineBindingBase.intercepted(CoroutineBindingBase.createCoroutineUnintercepted(startCoroutineWithReceiver, r, completion));
            Result2.Companion companion = Result2.Companion;
            DispatchedResumeUtil.resumeCancellable(intercepted, Result2.constructorImpl(KotlinUnit.INSTANCE), resultTransformer);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    /**
     * Here completion is itself the coroutine being started, so start failures are sent to
     * fatalCompletion instead.
     */
    public static final void startCoroutineCancellable(Continuation<? super KotlinUnit> completion, Continuation<?> fatalCompletion) {
        try {
            Continuation intercepted = CoroutineBindingBase.intercepted(completion);
            Result2.Companion companion = Result2.Companion;
            DispatchedResumeUtil.resumeCancellableWithDefaults(intercepted, Result2.constructorImpl(KotlinUnit.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(fatalCompletion, th);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so any throwable is thrown as-is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
