/*
 * Defines a context key for a subtype E of a base element type B. The key matches a lookup made
 * with itself or with its base key, and it converts a general context element to E through the
 * supplied SafeCast.
 */
package unnamed;

public abstract class AbstractElementKey<B extends ItemHost.ContextElement, E extends B>
        implements ItemHost.ContextKey<E> {

    public final ItemHost.ContextKey<?> baseKey;

    public final SafeCast<ItemHost.ContextElement, E> safeCast;

    public AbstractElementKey(ItemHost.ContextKey<B> baseKey, SafeCast<? super ItemHost.ContextElement, ? extends E> safeCast) {
        Preconditions2.checkParameterIsNotNull(baseKey, "baseKey");
        Preconditions2.checkParameterIsNotNull(safeCast, "safeCast");
        this.safeCast = (SafeCast) safeCast;
        // Collapsing one level keeps baseKey at the root key. A key built on another element key
        // shares that key's base, and since every stored baseKey passed through this step, it is
        // never itself an element key.
        if (baseKey instanceof AbstractElementKey) {
            baseKey = ((AbstractElementKey) baseKey).baseKey;
        }
        this.baseKey = baseKey;
    }

    public final boolean matchesKey(ItemHost.ContextKey<?> contextKey) {
        Preconditions2.checkParameterIsNotNull(contextKey, "key");
        // Both tests compare by identity, not by equals.
        return contextKey == this || (baseKey == contextKey);
    }

    public final E tryCast(ItemHost.ContextElement contextElement) {
        Preconditions2.checkParameterIsNotNull(contextElement, "element");
        return (E) safeCast.transform(contextElement);
    }
}
