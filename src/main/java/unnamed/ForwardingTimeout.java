/*
 * Wraps a replaceable Timeout and sends every deadline and timeout call straight to it. The
 * delegate can never be null, because the constructor and setDelegate both reject it.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A timeout that forwards all calls to another timeout. Subclasses can override selective methods
 * to alter behavior.
 */
public class ForwardingTimeout extends Timeout {
    public Timeout delegate;

    public ForwardingTimeout(Timeout delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        } else {
            this.delegate = delegate;
        }
    }

    /**
     * Returns this wrapper so calls can be chained after swapping the delegate.
     */
    public final ForwardingTimeout setDelegate(Timeout delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        } else {
            this.delegate = delegate;
            return this;
        }
    }

    public final Timeout getDelegate() {
        return this.delegate;
    }

    @Override
    public Timeout deadlineNanoTime(long deadlineNanoTime) {
        // The forwarding setters return whatever the delegate returns, so a chain continues on
        // that returned object, not on this wrapper.
        return this.delegate.deadlineNanoTime(deadlineNanoTime);
    }

    @Override
    public boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override
    public long deadlineNanoTime() {
        return this.delegate.deadlineNanoTime();
    }

    @Override
    public Timeout timeout(long timeout, TimeUnit unit) {
        return this.delegate.timeout(timeout, unit);
    }

    @Override
    public Timeout clearDeadline() {
        return this.delegate.clearDeadline();
    }

    @Override
    public Timeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    /**
     * Checking the deadline is also left entirely to the delegate.
     */
    @Override
    public void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }
}
