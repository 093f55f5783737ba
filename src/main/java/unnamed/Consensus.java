/*
 * Caches one decision per object, moving it from ConsensusState.UNDECIDED to a value exactly once
 * through a compare-and-set on a volatile field. resolve computes a candidate only while undecided
 * and settles it with decide, so racing callers all end up with the same winning value, which is
 * then handed to store. Subclasses supply compute and store; getKey and getPriority give fixed
 * answers.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class Consensus<T> extends SortableItem {

    public static final AtomicReferenceFieldUpdater CONSENSUS_UPDATER;
    /**
     * Starts as the UNDECIDED sentinel; once replaced by decide it is never written again, so a
     * non-sentinel read is final.
     */
    private volatile Object _consensus = ConsensusState.UNDECIDED;

    public abstract Object compute(T item);

    public abstract void store(T item, Object decision);

    static {
        AtomicReferenceFieldUpdater newUpdater;
        newUpdater = AtomicReferenceFieldUpdater.newUpdater(Consensus.class, Object.class, "_consensus");
        CONSENSUS_UPDATER = newUpdater;
    }

    public long getPriority() {
        return 0L;
    }

    public final Object decide(Object item) {
        // Passing the sentinel as a decision would make the object look undecided forever, so
        // debug builds reject it.
        if (DebugFlags.isEnabled() && item == ConsensusState.UNDECIDED) {
            throw new AssertionError();
        }
        Object current = this._consensus;
        Object undecided = ConsensusState.UNDECIDED;
        if (current != undecided) {
            return current;
        }
        // If two threads decide A and B at once, only one compare-and-set succeeds; the loser
        // rereads the field and returns the winner's value instead of its own.
        return CONSENSUS_UPDATER.compareAndSet(this, undecided, item) ? item : this._consensus;
    }

    @Override
    public final Object resolve(Object arg) {
        Object current = this._consensus;
        if (current == ConsensusState.UNDECIDED) {
            // compute may run in more than one thread, but decide keeps only the first result, and
            // store always receives the winning value.
            current = decide(compute((T) arg));
        }
        store((T) arg, current);
        return current;
    }

    @Override
    public Consensus<?> getKey() {
        return this;
    }
}
