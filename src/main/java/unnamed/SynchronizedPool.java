/*
 * Bounded pool whose acquire and release both run under one lock object, so the two calls never
 * interleave across threads.
 */
package unnamed;

public class SynchronizedPool<T> extends BoundedPool<T> {
    public final Object lock;

    public SynchronizedPool(int capacity) {
        super(capacity);
        this.lock = new Object();
    }

    @Override
    public boolean release(T element) {
        synchronized (lock) {
            return super.release(element);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
