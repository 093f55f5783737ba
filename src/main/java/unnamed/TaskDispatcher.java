/*
 * Abstract base for a context element that serves as the continuation interceptor and registers
 * under InterceptorElement.KEY. interceptContinuation wraps each continuation in a
 * DispatchedContinuation bound to this dispatcher. Subclasses decide in dispatch how a block runs
 * for a given context, and isDispatchNeeded defaults to true. DispatcherKey pairs the interceptor
 * key with DispatcherKeyFunction so that lookups narrow to TaskDispatcher.
 */
package unnamed;

public abstract class TaskDispatcher extends AbstractContextElement implements InterceptorElement {
    public static final DispatcherKey Key = new DispatcherKey(null);

    public boolean isDispatchNeeded(ContextChain contextChain) {
        return true;
    }

    public abstract void dispatch(ContextChain contextChain, Runnable block);

    @Override
    public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return new DispatchedContinuation<>(this, continuation);
    }

    /**
     * The cast assumes the continuation came from interceptContinuation.
     */
    @Override
    public final void releaseInterceptedContinuation(Continuation<?> continuation) {
        ((DispatchedContinuation) continuation).release();
    }

    @Override
    public <E extends ContextChain.ContextElement> E get(ContextChain.ElementKey<E> key) {
        return InterceptorElement.Key.get(this, key);
    }

    @Override
    public ContextChain minusKey(ContextChain.ElementKey<?> key) {
        return InterceptorElement.Key.minusKey(this, key);
    }

    @Override
    public String toString() {
        return ClassNames.getClassName(this) + "@" + ClassNames.getIdentityHash(this);
    }

    public TaskDispatcher() {
        super(InterceptorElement.KEY);
    }

    public static final class DispatcherKey extends AbstractElementKey<InterceptorElement, TaskDispatcher> {
        public DispatcherKey() {
            super(InterceptorElement.KEY, DispatcherKeyFunction.INSTANCE);
        }

        public DispatcherKey(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
