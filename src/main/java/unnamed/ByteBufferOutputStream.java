/*
 * Adapts an OutputStream to write into the given ByteBuffer at its current position; a write past
 * the buffer's limit fails with the buffer's overflow exception.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {

    public final ByteBuffer buffer;

    public ByteBufferOutputStream(final ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(final int i) {
        buffer.put((byte)i);
    }

    @Override
    public void write(final byte[] ba, final int off, final int len) {
        buffer.put(ba, off, len);
    }
}
