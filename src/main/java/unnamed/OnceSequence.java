/*
 * Lets a wrapped iterable be iterated only once, holding it in an atomic reference that the first
 * iterator() call empties.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence<T> implements ItemIterable<T> {
    public final AtomicReference<ItemIterable<T>> sequenceRef;

    public OnceSequence(final ItemIterable<? extends T> sequence) {
        ParameterChecks.checkNotNull(sequence, "sequence");
        this.sequenceRef = new AtomicReference<ItemIterable<T>>((ItemIterable<T>)sequence);
    }

    public Iterator<T> iterator() {
        // getAndSet reads and clears in one step, so among concurrent callers only one receives
        // the sequence.
        final ItemIterable<T> andSet = this.sequenceRef.getAndSet(null);
        if (andSet != null) {
            return andSet.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
