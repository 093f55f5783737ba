/*
 * Writes a ByteBuffer to JSON as binary data. A buffer with an accessible array is written
 * straight from that array. Any other buffer is read from its start through a read-only view,
 * passed to the generator as an input stream. Any throwable raised on either path is rethrown
 * unchecked.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferSerializer extends StringValueSerializer<ByteBuffer> {
    public ByteBufferSerializer() {
        super(ByteBuffer.class);
    }

    @Override
    public void serialize(ByteBuffer value, JsonGenerator jgen, SerializerProvider provider) {
        try {
            if (value.hasArray()) {
                // Passing limit as the length from arrayOffset writes the bytes from index 0 up to
                // limit, whatever the buffer's current position is.
                jgen.writeBinary(value.array(), value.arrayOffset(), value.limit());
            } else {
                // no accessible backing array: stream the buffer contents instead
                ByteBuffer b2 = value.asReadOnlyBuffer();
                // Rewinding the read-only copy leaves the caller's position untouched, and it
                // makes the output cover index 0 up to limit, the same range as the array branch.
                if (b2.position() > 0) {
                    ((Buffer) b2).rewind();
                }
                InputStream in = new ByteBufferInputStream(b2);

                // After the rewind, remaining() equals limit, so the generator gets the exact byte
                // count it will read from the stream.
                jgen.writeBinary(in, b2.remaining());
                in.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates as it is; the RuntimeException return type is never actually produced.
        throw (T) thrown;
    }
}
