/*
 * Static helpers that reject null continuation frames through ParameterChecks, plus a cast that
 * narrows a continuation's type argument.
 */
package unnamed;

public final class CoroutineUtilsKt {
    public static final <T> SuspendContinuation<T> castCompletion(SuspendContinuation<? super T> completion) {
        ParameterChecks.checkNotNull(completion, "completion");
        // Unchecked cast of the same object, done after the null check.
        return (SuspendContinuation<T>) completion;
    }

    public static final void requireFrame(SuspendContinuation<?> frame) {
        ParameterChecks.checkNotNull(frame, "frame");
    }

    public static final void requireResumeFrame(SuspendContinuation<?> frame) {
        ParameterChecks.checkNotNull(frame, "frame");
    }
}
