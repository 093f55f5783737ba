/*
 * Exposes a ByteBuffer as an InputStream: reads consume bytes from the buffer's current position,
 * and available reports the bytes remaining.
 */
package unnamed;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {

  public final ByteBuffer buffer;

  public ByteBufferInputStream(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public int available() {
    return buffer.remaining();
  }

  @Override
  public int read() {
    // Masking with 0xFF turns a byte of -1 into 255, so only an empty buffer returns -1.
    return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
  }

  @Override
  public int read(byte[] bytes, int off, int len) {
    if (!buffer.hasRemaining()) {
      return -1;
    }

    len = Math.min(len, buffer.remaining());
    buffer.get(bytes, off, len);
    return len;
  }
}
