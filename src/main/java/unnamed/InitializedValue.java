/*
 * Immutable holder that returns the value it was built with; toString prints String.valueOf of it,
 * which is "null" for null.
 */
package unnamed;

import java.io.Serializable;

public final class InitializedValue<T> implements ValueHolder<T>, Serializable {
   public final T value;

   public InitializedValue(T value) {
      this.value = value;
   }

   @Override
   public T getValue() {
      return this.value;
   }

   @Override
   public String toString() {
      return String.valueOf(this.getValue());
   }
}
