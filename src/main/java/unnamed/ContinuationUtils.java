/*
 * Returns the active ResumableContinuation held by a ContinuationHolder. Otherwise it returns a
 * new one wrapping the continuation, built with second argument 1 for a plain continuation and 2
 * for a holder whose stored one is null or no longer active.
 */
package unnamed;

public final class ContinuationUtils {

    public static final <T> ResumableContinuation<T> wrap(Continuation<? super T> $this$resumable) {
        if (!($this$resumable instanceof ContinuationHolder)) {
            return new ResumableContinuation<>($this$resumable, 1);
        }
        ResumableContinuation resumableContinuation = ((ContinuationHolder) $this$resumable).getResumable();
        if (resumableContinuation == null || !resumableContinuation.isActive()) {
            resumableContinuation = null;
        }
        return resumableContinuation == null ? new ResumableContinuation<>($this$resumable, 2) : resumableContinuation;
    }

}
