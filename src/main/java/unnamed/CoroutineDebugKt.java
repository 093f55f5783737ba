/*
 * Reads the coroutine scheduler setting once when the class loads and offers helpers for coroutine
 * contexts. These pick the default dispatcher, build a debug name, combine a scope's context with
 * extra elements, and find an undispatched caller frame to save state into. Debug ids and names
 * only appear when DebugFlags.isEnabled() is true.
 */
package unnamed;

public final class CoroutineDebugKt {

    /**
     * Fixed at class initialization; true unless the setting is "off".
     */
    public static final boolean useCoroutinesScheduler;

    static {
        // An unrecognized value throws during static initialization, so the first use of this
        // class fails.
        String value = RemoteConfigValues.getProperty("kotlinx.coroutines.scheduler");
        boolean useScheduler = true;
        if (value != null) {
            // The hash only picks which equals check runs, and the equals call decides. A missing
            // value, an empty one or "on" keeps the scheduler, and "off" disables it.
            int hashCode = value.hashCode();
            if (hashCode != 0) {
                if (hashCode != 3551) {
                    if (hashCode == 109935 && value.equals("off")) {
                        useScheduler = false;
                    } else {
                        throw new IllegalStateException(("System property 'kotlinx.coroutines.scheduler' has unrecognized value '" + value + '\'').toString());
                    }
                } else if (!value.equals("on")) {
                    throw new IllegalStateException(("System property 'kotlinx.coroutines.scheduler' has unrecognized value '" + value + '\'').toString());
                }
            } else if (!value.equals("")) {
                throw new IllegalStateException(("System property 'kotlinx.coroutines.scheduler' has unrecognized value '" + value + '\'').toString());
            }
        }
        useCoroutinesScheduler = useScheduler;
    }

    public static final TaskDispatcher defaultDispatcher() {
        // Example: with the setting "off" this returns UnconfinedDispatcher.INSTANCE.
        return useCoroutinesScheduler ? DefaultScheduler.g : UnconfinedDispatcher.INSTANCE;
    }

    /**
     * Returns null unless debugging is enabled and the context carries a CoroutineId. The name
     * defaults to "coroutine" and is joined to the id's value with '#'.
     */
    public static final String coroutineNameOf(ContextChain contextChain) {
        if (!DebugFlags.isEnabled()) {
            return null;
        }
        CoroutineId coroutineId = contextChain.get(CoroutineId.b);
        if (coroutineId == null) {
            return null;
        }
        CoroutineNameContext coroutineNameContext = contextChain.get(CoroutineNameContext.KEY);
        String str = "coroutine";
        if (coroutineNameContext != null) {
            String name = coroutineNameContext.getName();
            if (name != null) {
                str = name;
            }
        }
        return str + '#' + coroutineId.Y();
    }

    public static final ContextChain newCoroutineContext(CoroutineScope coroutineScope, ContextChain contextChain) {
        ContextChain plus = coroutineScope.c().plus(contextChain);
        ContextChain debug = plus;
        if (DebugFlags.isEnabled()) {
            // Each call takes a new id from the shared counter, so contexts created in debug mode
            // get distinct, increasing ids.
            debug = plus.plus(new CoroutineId(DebugFlags.getIdCounter().incrementAndGet()));
        }
        // The default is only added when the combined context has no interceptor of its own.
        return (plus == ContinuationInterceptorHolder.getDefault() || plus.get(ad1.q) != null) ? debug : debug.plus(ContinuationInterceptorHolder.getDefault());
    }

    /**
     * Starts at the caller of the given frame, not at the frame itself, and returns null on
     * reaching a BoundaryFrame or the end of the chain.
     */
    public static final ContextPreservingTask<?> findUndispatchedCaller(StackFrameNode stackFrameNode) {
        while (!(stackFrameNode instanceof BoundaryFrame)) {
            stackFrameNode = stackFrameNode.getCallerFrame();
            if (stackFrameNode == null) {
                return null;
            }
            if (stackFrameNode instanceof ContextPreservingTask) {
                return (ContextPreservingTask) stackFrameNode;
            }
        }
        return null;
    }

    /**
     * Acts only for continuations that are frames and for contexts holding ContextKeyElement. The
     * found task stores the context and value through saveState and is returned; otherwise the
     * result is null.
     */
    public static final ContextPreservingTask<?> prepareUndispatchedCaller(Continuation<?> continuation, ContextChain contextChain, Object obj) {
        if (!(continuation instanceof StackFrameNode)) {
            return null;
        }
        if (!(contextChain.get(ContextKeyElement.INSTANCE) != null)) {
            return null;
        }
        ContextPreservingTask<?> findUndispatchedCaller = findUndispatchedCaller((StackFrameNode) continuation);
        if (findUndispatchedCaller != null) {
            findUndispatchedCaller.saveState(contextChain, obj);
        }
        return findUndispatchedCaller;
    }
}
