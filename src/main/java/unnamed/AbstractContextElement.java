/*
 * Holds one key for a context element and sends fold, get, minusKey and plus to the shared
 * ContextChain.ContextElement.ElementDefaults helpers, passing itself as the receiver. A subclass
 * only has to supply the key. Each entry point rejects a null argument through an Intrinsics check
 * before it delegates.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextElement implements ContextChain.ContextElement {

    /**
     * Set once in the constructor and returned unchanged by getKey.
     */
    private final ContextChain.ElementKey<?> key;

    public AbstractContextElement(ContextChain.ElementKey<?> elementKey) {
        Intrinsics.checkNotNullParameter(elementKey, "key");
        this.key = elementKey;
    }

    @Override
    public <R> R fold(R r, BiCallback<? super R, ? super ContextChain.ContextElement, ? extends R> biCallback) {
        Intrinsics.checkNotNullParameter(biCallback, "operation");
        return ContextChain.ContextElement.ElementDefaults.fold2(this, r, biCallback);
    }

    @Override
    public <E extends ContextChain.ContextElement> E get(ContextChain.ElementKey<E> elementKey) {
        Intrinsics.checkNotNullParameter(elementKey, "key");
        return ContextChain.ContextElement.ElementDefaults.get2(this, elementKey);
    }

    @Override
    public ContextChain.ElementKey<?> getKey() {
        return this.key;
    }

    @Override
    public ContextChain minusKey(ContextChain.ElementKey<?> elementKey) {
        Intrinsics.checkNotNullParameter(elementKey, "key");
        return ContextChain.ContextElement.ElementDefaults.minusKey2(this, elementKey);
    }

    @Override
    public ContextChain plus(ContextChain contextChain) {
        Intrinsics.checkNotNullParameter(contextChain, "context");
        return ContextChain.ContextElement.ElementDefaults.plus3(this, contextChain);
    }
}
