/*
 * Times one interval with System.nanoTime. Call start exactly once, then exactly one of stop or
 * abort; each of these opens readyLatch for a waiting thread.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class ElapsedTimer {
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public long startNanos = -1;
    public long stopNanos = -1;

    public void abort() {
        if ((stopNanos != -1) || (startNanos == -1)) {
            throw new IllegalStateException();
        }
        // An abort is marked by stopNanos being one below startNanos, so their difference is -1.
        stopNanos = startNanos - 1;
        readyLatch.countDown();
    }

    public void stop() {
        if ((stopNanos != -1) || (startNanos == -1)) {
            throw new IllegalStateException();
        }
        stopNanos = System.nanoTime();
        readyLatch.countDown();
    }

    public void start() {
        if (startNanos != -1) {
            throw new IllegalStateException();
        }
        startNanos = System.nanoTime();
    }

}
