/*
 * Scope object that wraps a ContextChain, returns it from c() and prints it in its string form.
 */
package unnamed;

public final class CoroutineScopeImpl implements le1 {
    public final ContextChain context;

    public CoroutineScopeImpl(ContextChain context) {
        this.context = context;
    }

    @Override
    public ContextChain c() {
        return context;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + c() + ')';
    }
}
