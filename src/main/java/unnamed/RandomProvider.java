package unnamed;

import java.util.Random;

/**
 * Gives each thread its own Random through PerThreadRandom, so threads never share an instance.
 */
public final class RandomProvider extends RandomSourceBase {
  public final PerThreadRandom implStorage = new PerThreadRandom();
  
  @Override
  public Random getRandom() {
    Object object = this.implStorage.get();
    Intrinsics.c(object, "implStorage.get()");
    return (Random)object;
  }
}
