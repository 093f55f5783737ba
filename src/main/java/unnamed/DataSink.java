/*
 * Declares a byte sink fed from okio buffers. Its close drops Closeable's checked IOException,
 * while flush keeps it.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface DataSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush() throws IOException;

    okio.Timeout timeout();

    void write(okio.Buffer buffer, long byteCount);
}
