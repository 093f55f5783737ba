/*
 * Declares a closeable byte source whose read pulls up to byteCount bytes into a caller's okio
 * Buffer, with an okio Timeout bounding that work.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public interface ByteSource extends Closeable {
    @Override
    void close() throws IOException;

    long read(okio.Buffer buffer, long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    okio.Timeout timeout();
}
