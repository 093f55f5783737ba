/*
 * Acts as the empty context in a ContextChain: it holds no elements. So fold returns the initial
 * value without calling the operation, get returns null, removing a key returns this same object,
 * and adding a context returns that context unchanged. One shared INSTANCE stands for it, and
 * readResolve swaps any deserialized copy back to that instance so identity comparisons keep
 * holding.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements ContextChain, Serializable {
   private static final long serialVersionUID = 0L;
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

   private final Object readResolve() {
      return INSTANCE;
   }

   @Override
   public <R> R fold(R initial, BiCallback<? super R, ? super ContextChain.ContextElement, ? extends R> operation) {
      NullChecks.requireParameter(operation, "operation");
      return initial;
   }

   @Override
   public <E extends ContextChain.ContextElement> E get(ContextChain.ElementKey2<E> key) {
      NullChecks.requireParameter(key, "key");
      return null;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public ContextChain minusKey(ContextChain.ElementKey2<?> key) {
      NullChecks.requireParameter(key, "key");
      return (ContextChain)this;
   }

   @Override
   public ContextChain plus(ContextChain context) {
      NullChecks.requireParameter(context, "context");
      return context;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }
}
