/*
 * Turns a JSON binary value read by a Jackson parser into a ByteBuffer, either by wrapping a newly
 * decoded byte array or by streaming the bytes into a buffer the caller already holds.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Deserializes binary JSON values into a {@link ByteBuffer}.
 */
public class ByteBufferDeserializer
    extends AbstractTypedDeserializer<ByteBuffer>
{
    private static final long serialVersionUID = 1;

    public ByteBufferDeserializer() { super(ByteBuffer.class); }

    @Override
    public ByteBuffer deserialize(JsonParser p, DeserializationContext ctxt)
        throws IOException
    {
        // The whole value is decoded into one array, and wrapping it gives a buffer with position
        // 0 and limit equal to the decoded length.
        return ByteBuffer.wrap(p.getBinaryValue());
    }

    @Override
    public ByteBuffer deserialize(JsonParser p, DeserializationContext ctxt, ByteBuffer result0)
        throws IOException
    {
        final ByteBufferOutputStream result = new ByteBufferOutputStream(result0);
        // The bytes are decoded with the context's Base64 variant and written into result0 through
        // the stream; that same buffer object is returned.
        p.readBinaryValue(ctxt.getBase64Variant(), result);
        result.close();
        return result0;
    }
}
