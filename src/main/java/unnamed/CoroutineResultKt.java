/*
 * Converts in both directions between Result2 values and the state objects used by callers. A
 * failure is carried as a HandledException holding the throwable, and a success as the raw value.
 * When DebugFlags enables stack recovery and the continuation or caller is a StackFrameNode,
 * StackRecovery rewrites the throwable before it is wrapped.
 */
package unnamed;

public final class CoroutineResultKt {
    public static final <T> Object stateToResult(Object obj, CallerContinuation<? super T> continuation) {
        // A HandledException becomes a failed Result2 holding its cause; any other object becomes
        // a successful Result2 of itself.
        if (obj instanceof HandledException) {
            Result2.Companion companion = Result2.Companion;
            Throwable th = ((HandledException) obj).cause;
            return Result2.wrap(ResultFailures.create(DebugFlags.isStackRecoveryEnabled() && continuation instanceof StackFrameNode ? StackRecovery.recover(th, (StackFrameNode) continuation) : th));
        }
        Result2.Companion companion2 = Result2.Companion;
        return Result2.wrap(obj);
    }

    public static final <T> Object resultToCallerState(Object obj, CancellableTask<?> caller) {
        // A failure is wrapped in a HandledException after optional stack recovery; a success is
        // returned unwrapped.
        Throwable exception = Result2.exceptionOrNull(obj);
        if (exception != null) {
            Throwable recovered = DebugFlags.isStackRecoveryEnabled() && caller instanceof StackFrameNode ? StackRecovery.recover(exception, (StackFrameNode) caller) : exception;
            return new HandledException(recovered, false, 2, null);
        }
        return obj;
    }

    public static final <T> Object resultToState(Object obj, ResultTransformer<? super Throwable, UnitValue> resultTransformer) {
        // Unlike resultToCallerState, no stack recovery is applied; a success with a transformer
        // is paired with it in a ResultWithCancelHandler.
        Throwable exception = Result2.exceptionOrNull(obj);
        if (exception == null) {
            return resultTransformer != null ? new ResultWithCancelHandler(obj, resultTransformer) : obj;
        }
        return new HandledException(exception, false, 2, null);
    }

    public static /* synthetic */ Object resultToStateDefault(Object obj, ResultTransformer resultTransformer, int mask, Object marker) {
        // When bit 1 of mask is set, the transformer argument is replaced with null; marker is
        // ignored.
        if ((mask & 1) != 0) {
            resultTransformer = null;
        }
        return resultToState(obj, resultTransformer);
    }
}
