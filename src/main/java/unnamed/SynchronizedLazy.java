/*
 * Computes a value once, on first access, and caches it; the lock defaults to the instance itself.
 * After the value is set, getValue reads the volatile field without locking. Serialization writes
 * an InitializedValue holding the computed value instead of this object.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SynchronizedLazy<T> implements ValueHolder<T>, Serializable {
    public Initializer<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    @Override
    public T getValue() {
        Object result;
        Object current = this.value;
        if (current == UninitializedValue.INSTANCE) {
            // double-checked locking: run the initializer only once
            synchronized (this.lock) {
                result = this.value;
                // The sentinel check is repeated under the lock, so a thread that lost the race
                // returns the value the winner stored.
                if (result == UninitializedValue.INSTANCE) {
                    Initializer<? extends T> currentInitializer = this.initializer;
                    Intrinsics.checkNotNull(currentInitializer);
                    result = currentInitializer.invoke();
                    this.value = result;
                    // Clearing the initializer lets it be garbage-collected, and the sentinel is
                    // gone, so it is never read again.
                    this.initializer = null;
                }
            }
        } else {
            result = current;
        }
        return (T) result;
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    public String toString() {
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Calls getValue, so serializing an uninitialized instance runs the initializer first.
     */
    private final Object writeReplace() {
        return new InitializedValue(this.getValue());
    }

    // Default-argument bridge: bit 1 of the mask means the lock was omitted.
    public SynchronizedLazy(Initializer initializer, Object lock, int mask, ConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public SynchronizedLazy(Initializer<? extends T> initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // A null lock, for example when mask bit 2 is set, makes the instance its own monitor.
        this.lock = lock == null ? this : lock;
    }
}
