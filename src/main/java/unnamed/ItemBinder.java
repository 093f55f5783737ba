/*
 * Creates a holder from a context chain and binds into it.
 */
package unnamed;

public interface ItemBinder<S> extends ContextChain.ContextElement {
    void bind(ContextChain chain, S holder);

    S createHolder(ContextChain chain);
}
