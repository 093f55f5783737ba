/*
 * Continuation base that carries a context chain and lazily caches an intercepted continuation
 * obtained from the Job element in that context. releaseIntercepted hands that continuation back
 * to the same element and then marks the cache RELEASED.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineContinuation extends ContinuationImpl {

    private final ContextChain _context;

    /**
     * Null until intercepted() first runs, then either this, the Job's continuation, or the
     * RELEASED marker.
     */
    private transient Continuation<Object> intercepted;

    public CoroutineContinuation(Continuation<Object> continuation, ContextChain coroutineContextChain) {

        super(continuation);

        _context = coroutineContextChain;
    }

    @Override
    public ContextChain getContext() {
        ContextChain coroutineContextChain = _context;
        Intrinsics.checkNotNull(coroutineContextChain);
        return coroutineContextChain;

    }

    /**
     * The first call asks the context's Job element to intercept. With no element, or a null
     * result, this itself is used, and the choice is cached for later calls.
     */
    public final Continuation<Object> intercepted() {

        Continuation<Object> continuation = this.intercepted;

        if (continuation == null) {

            Job job = getContext().get(Job.Key);
            if (job == null || (continuation = job.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }

        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<Object> obj = this.intercepted;

        // Only a distinct continuation made by the Job is handed back. After this, intercepted()
        // returns the RELEASED marker because the cache is no longer null.
        if (!(obj == null || obj == this)) {

            ContextChain.ContextElement coroutineContextChainElement = getContext().get(Job.Key);
            Intrinsics.checkNotNull(coroutineContextChainElement);
            ((Job) coroutineContextChainElement).releaseInterceptedContinuation(obj);
        }

        this.intercepted = ContinuationMarker.RELEASED;
    }

    /**
     * The context comes from the given continuation. A null continuation leaves it null, and
     * getContext then fails its null check.
     */
    public CoroutineContinuation(Continuation<Object> continuation) {
        this(continuation, continuation != null ? continuation.getContext() : null);
    }
}
