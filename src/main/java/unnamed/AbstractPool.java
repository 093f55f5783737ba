/*
 * Tracks a closed flag that other threads can read, and checkOpen throws IllegalStateException
 * once that flag is set.
 */
package unnamed;

public abstract class AbstractPool<T> implements ValueHolder3<T> {
   public volatile boolean closed = false;

   public final void checkOpen() {
      if(this.isClosed()) {
         throw new IllegalStateException("Pool not open");
      }
   }

   public final boolean isClosed() {
      return this.closed;
   }
}
