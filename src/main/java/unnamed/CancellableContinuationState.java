/*
 * Cancellation outcome that carries a cause, or a CancellationException naming the continuation
 * when none is given, plus a one-shot resumed flag.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancellableContinuationState extends HandledException {
    /**
     * newUpdater finds "_resumed" by name and needs it to be a volatile int; markResumed returns
     * true only for the first caller, because the 0-to-1 compare-and-set fails afterwards.
     */
    public static final AtomicIntegerFieldUpdater RESUMED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(CancellableContinuationState.class, "_resumed");

    private volatile int _resumed = 0; // 0 - new, 1 - resumed

    // Regular cancellation without cause
    public CancellableContinuationState(Continuation<?> continuation, Throwable cause, boolean handled) {
        super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, handled);
    }

    public final boolean markResumed() {
        return RESUMED_UPDATER.compareAndSet(this, 0, 1);
    }
}
