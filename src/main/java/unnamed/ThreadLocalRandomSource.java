/*
 * Supplies the calling thread's ThreadLocalRandom as its Random, first passing it with a label to
 * s73.c.
 */
package unnamed;

import java.util.concurrent.ThreadLocalRandom;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSourceBase {
    @Override
    public Random getRandom() {
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        s73.c(threadLocalRandom, "ThreadLocalRandom.current()");
        return threadLocalRandom;
    }
}
