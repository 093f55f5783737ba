/*
 * Wraps a delegate continuation and forwards results to it, either directly or through its
 * interceptor with cancellation handling. It reports the delegate as the caller frame when the
 * delegate is itself a frame node, and marks itself as scoped.
 */
package unnamed;

/**
 * <p>A continuation delegation.
 */
public class ContinuationWrapper<T> extends AbstractCoroutine<T> implements StackFrameNode
{

    /**
     * <p>The delegate continuation.
     */
    public Continuation<T> delegate;

    @Override
    public final StackFrameNode getCallerFrame()
    {
        // Read once into a local so the type check and the cast see the same value.
        final Continuation<T> delegate_tmp = delegate;
        if (delegate_tmp instanceof StackFrameNode)
        {
            return (StackFrameNode) delegate_tmp;
        }
        else
        {
            return null;
        }
    }

    @Override
    public void resumeCancellableWith(Object result)
    {
        DispatchedResumeUtil.resumeCancellable(CoroutineBindingBase.intercepted(this.delegate),
                CoroutineResultKt.recoverResult(result, this.delegate), null, 2, null);
    }

    @Override
    public void resumeInternal(Object result)
    {
        final Continuation<T> continuation = this.delegate;
        continuation.resumeWith(CoroutineResultKt.recoverResult(result, continuation));
    }

    public final Job2 getParentJob()
    {
        final ErrorHandlerCallback bodyJob = getParentHandle();
        if (bodyJob == null)
            return null;

        return bodyJob.getParent();
    }

    @Override
    public final boolean isScoped() {
        return true;
    }

    @Override
    public final StackTraceElement getStackTraceElement()
    {
        return null;
    }

    protected ContinuationWrapper()
    {
        // Passes null and two false flags to the base constructor; the delegate must be assigned
        // afterwards, since both resume paths dereference it.
        super(null, false, false);
    }
}
