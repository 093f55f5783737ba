/*
 * Wraps another ByteSource and passes read, close and timeout straight to it, so subclasses
 * override only what they change. The delegate is fixed at construction and must not be null;
 * toString shows the subclass name around the delegate's text.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public abstract class ForwardingSource implements ByteSource {
    public final ByteSource delegate;

    public ForwardingSource(ByteSource delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    @Override public long read(Buffer2 sink, long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
        // byteCount and the returned count pass through unchanged.
        return delegate.read(sink, byteCount);
    }

    @Override public void close() throws IOException {
        delegate.close();
    }

    @Override public IoTimeout timeout() {
        return delegate.timeout();
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "(" + delegate.toString() + ")";
    }
}
