/*
 * Reports as its size the next int from whatever Random a subclass returns.
 */
package unnamed;

import java.util.Random;

public abstract class RandomSourceBase extends SizeProvider {

    @Override
    public int getSize() {
        // Any int may come back, negative values included.
        return getRandom().nextInt();
    }

    public abstract Random getRandom();
}
