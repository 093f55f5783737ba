/*
 * A stateless singleton that is both a context element and its own key, so getKey returns the
 * instance itself and a lookup with INSTANCE as key matches this element. The fold, get, minusKey
 * and plus operations all hand off to the shared ElementDefaults helpers, passing this element as
 * the receiver, so their behaviour is defined there and not here.
 */
package unnamed;

public final class ContextKeyElement implements ContextChain.ContextElement, ContextChain.ElementKey<ContextKeyElement> {
    public static final ContextKeyElement INSTANCE = new ContextKeyElement();

    @Override
    public <R> R fold(R initial, BiCallback<? super R, ? super ContextChain.ContextElement, ? extends R> operation) {
        return ContextChain.ContextElement.ElementDefaults.fold2(this, initial, operation);
    }

    @Override
    public <E extends ContextChain.ContextElement> E get(ContextChain.ElementKey<E> key) {
        return ContextChain.ContextElement.ElementDefaults.get2(this, key);
    }

    @Override
    public ContextChain minusKey(ContextChain.ElementKey<?> key) {
        return ContextChain.ContextElement.ElementDefaults.minusKey2(this, key);
    }

    @Override
    public ContextChain plus(ContextChain context) {
        return ContextChain.ContextElement.ElementDefaults.plus3(this, context);
    }

    @Override
    public ContextChain.ElementKey<?> getKey() {
        return this;
    }
}
