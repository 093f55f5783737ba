/*
 * Wraps a throwable with a handled flag that starts as given and can be set once, atomically.
 * markHandled flips 0 to 1 through the field updater and returns true only for the caller that
 * flipped it, and false when the flag was already set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class HandledException {

    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledException.class, "_handled");
    private volatile int _handled;
    public final Throwable cause;

    public HandledException(Throwable cause2, boolean handled) {
        this.cause = cause2;
        this._handled = handled ? 1 : 0;
    }

    /**
     * When i has bit 2 set, handled is false whatever handledRaw holds; i = 0 keeps handledRaw.
     */
    public HandledException(Throwable cause2, boolean handledRaw, int i, ConstructorMarker constructorMarker) {
        this(cause2, (i & 2) != 0 ? false : handledRaw);
    }

    public final boolean isHandled() {
        return this._handled != 0;
    }

    public final boolean markHandled() {
        return handledUpdater.compareAndSet(this, 0, 1);
    }

    @Override
    public String toString() {
        return ClassNames.nameOf(this) + '[' + this.cause + ']';
    }
}
