/*
 * Builds a flow from a block taking a collector and continuation, via FlowFactory.create.
 */
package unnamed;

public final class FlowKt {
    public static final <T> SuspendCollector<T> flow(BiCallback<? super ValueCollector<? super T>, ? super Continuation<? super KotlinUnit>, ? extends Object> biCallback) {
        return FlowFactory.create(biCallback);
    }
}
