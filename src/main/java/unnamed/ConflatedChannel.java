/*
 * Holds at most one buffered element, in the lock-guarded value field, where each send with no
 * waiter to take it overwrites the one before. offerInternal first tries to hand the element to a
 * queued waiter, but only while the buffer is empty. If no waiter takes it, the element is stored
 * and any displaced element goes to the undelivered-element handler. pollInternal takes the stored
 * element and resets the buffer to EMPTY.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

import kotlinx.coroutines.internal.UndeliveredElementException;

public class ConflatedChannel<E> extends BaseChannel<E> {
    /**
     * Guards value and the waiter queue, so offerInternal, pollInternal and enqueueReceiver never
     * interleave.
     */
    public final ReentrantLock lock = new ReentrantLock();

    // Latest element, or ChannelResults.EMPTY when nothing is buffered
    public Object value = ChannelResults.EMPTY;

    public ConflatedChannel(ResultTransformer<? super E, KotlinUnit> resultTransformer) {
        super(resultTransformer);
    }

    @Override
    public final boolean isBufferEmpty() {
        return this.value == ChannelResults.EMPTY;
    }

    @Override
    public final boolean full() {
        // Always false: a send never waits for space, because a new element replaces the buffered
        // one.
        return false;
    }

    @Override
    public Object offerInternal(E e) {
        this.lock.lock();
        SendWaiter<E> l;
        try {
            // A closed channel returns its closed marker before value or the waiters are touched.
            ClosedChannel<?> d = getClosedForSend();
            if (d != null) {
                return d;
            }
            l = null;
            // Waiters are scanned only while nothing is buffered; otherwise l stays null and the
            // element goes straight to replaceValue.
            if (this.value == ChannelResults.EMPTY) {
                while (true) {
                    l = takeFirstWaiter();
                    if (l == null) {
                        break;
                    } else if (l instanceof ClosedChannel) {
                        return l;
                    } else {
                        // A null token means this waiter could not take the element, so the loop
                        // takes the next one; a non-null token ends the scan with l set.
                        BracketedText tryResume = l.tryResume(e, null);
                        if (tryResume != null) {
                            // In debug builds the only token accepted is RESUME_TOKEN.
                            if (DebugFlags.assertionsEnabled() && tryResume != ResumeTokenConstants.RESUME_TOKEN) {
                                throw new AssertionError();
                            }
                            break;
                        }
                    }
                }
            }
            if (l == null) {
                // no waiter took the element, so it replaces the buffered one
                UndeliveredElementException replaceValue = replaceValue(e);
                if (replaceValue != null) {
                    // Thrown after value already holds e, and the finally block still releases the
                    // lock.
                    throw replaceValue;
                }
                return ChannelResults.OFFER_SUCCESS;
            }
        } finally {
            this.lock.unlock();
        }
        // Runs after the lock is released, so the waiter's resumption does not execute while the
        // lock is held.
        l.completeResume(e);
        return l.getResult();
    }

    @Override
    public boolean enqueueReceiver(AbstractEmitter<? super E> abstractEmitter) {
        this.lock.lock();
        try {
            return super.enqueueReceiver(abstractEmitter);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public Object pollInternal() {
        this.lock.lock();
        try {
            Object obj = this.value;
            BracketedText bracketedText = ChannelResults.EMPTY;
            // Empty buffer: returns the closed marker if the channel is closed for send, else
            // POLL_FAILED.
            if (obj == bracketedText) {
                Object d = getClosedForSend();
                if (d == null) {
                    return ChannelResults.POLL_FAILED;
                }
                return d;
            }
            // Taking the element empties the buffer, so a second poll returns POLL_FAILED until
            // another send. For example, sends A then B with no waiter: A goes to the handler, the
            // first poll returns B, and the next poll finds nothing.
            this.value = bracketedText;
            return obj;
        } finally {
            this.lock.unlock();
        }
    }

    public final UndeliveredElementException replaceValue(Object e) {
        Object oldValue = this.value;
        UndeliveredElementException undeliveredElementException = null;
        // Nothing is displaced when the buffer was EMPTY, so the handler is not called and null is
        // returned.
        if (oldValue != ChannelResults.EMPTY) {
            ResultTransformer<E, KotlinUnit> resultTransformer = this.onUndeliveredElement;
            if (resultTransformer != null) {
                undeliveredElementException = UndeliveredElements.callUndeliveredHandler(resultTransformer, oldValue, null, 2, null);
            }
        }
        this.value = e;
        return undeliveredElementException;
    }

    @Override
    public String getBufferDescription() {
        return "(value=" + this.value + ')';
    }
}
