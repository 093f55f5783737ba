/*
 * Continuation that can be resumed through try calls that return an object, later passed to
 * completeResume or completeResumeToken. Cancellation handlers are registered with
 * invokeOnCancellation.
 */
package unnamed;

public interface ResumableContinuation<T> extends Continuation<T> {
    Object tryResumeValue(T value, Object idempotent);

    Object tryResumeWithException(Throwable exception);

    void invokeOnCancellation(ResultTransformer<? super Throwable, KotlinUnit> handler);

    void completeResume(T value, ResultTransformer<? super Throwable, KotlinUnit> onCancellation);

    Object tryResumeWithHandler(T value, Object idempotent, ResultTransformer<? super Throwable, KotlinUnit> onCancellation);

    void completeResumeToken(Object token);

    final class ResumableContinuationDefaults {
        /**
         * Bridge for default arguments. When bit 2 is set in mask, idempotent was omitted and
         * becomes null, so mask 2 gives null and mask 0 keeps the value passed. A non-null
         * superCall is rejected.
         */
        public static Object tryResume(ResumableContinuation continuation, Object value, Object idempotent, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryResume");
            } else {
                if ((mask & 2) != 0) {
                    idempotent = null;
                }

                return continuation.tryResumeValue(value, idempotent);
            }
        }
    }
}
