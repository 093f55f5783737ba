/*
 * Builds a ContextScope from the given context and adds a new Job when the context holds none.
 */
package unnamed;

public final class ScopeFactoryKt {
    public static final CoroutineScope createScope(ContextChain contextChain) {
        return new ContextScope(contextChain.get(Job2.Key) != null ? contextChain : contextChain.plus(CoroutineChannelsKt.newJob(null, 1, null)));
    }
}
