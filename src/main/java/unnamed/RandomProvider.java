/*
 * Supplies the calling thread's own Random from the ThreadLocal store, so threads never share one
 * instance.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class RandomProvider extends RandomSourceBase {
  public final PerThreadRandom implStorage = new PerThreadRandom();
  
  @Override
  public Random getRandom() {
    Object object = this.implStorage.get();
    Intrinsics.checkNotNullExpressionValue(object, "implStorage.get()");
    return (Random)object;
  }
}
