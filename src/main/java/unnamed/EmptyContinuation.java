/*
 * A continuation that ignores every resume result and reports the shared empty coroutine context.
 */
package unnamed;

public final class EmptyContinuation implements Continuation<Object> {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    public static final ContextChain CONTEXT = EmptyCoroutineContext.INSTANCE;

    @Override
    public ContextChain getContext() {
        return CONTEXT;
    }

    @Override
    public void resumeWith(Object obj) {
    }
}
