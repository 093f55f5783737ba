/*
 * Wraps a byte array as a binary value node. fromBytes maps a null array to null and an empty
 * array to the shared EMPTY instance. serialize passes the bytes, together with an output buffer
 * from the provider's config, to the generator. Both text forms come from BaseEncoder.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.util.Arrays;

public class BinaryValue extends ValueNodeBase
{
    /**
     * Shared node for zero-length content, so fromBytes never allocates a new node for an empty
     * array.
     */
    public final static BinaryValue EMPTY = new BinaryValue(new byte[0]);

    public final byte[] bytes;

    public BinaryValue(byte[] bytes) { this.bytes = bytes; }

    public static BinaryValue fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return EMPTY;
        }
        return new BinaryValue(bytes);
    }

    @Override
    public JsonTokenType getNodeType() { return JsonTokenType.BINARY; }

    @Override
    public JsonToken asToken() { return JsonToken.VALUE_EMBEDDED_OBJECT; }

    @Override
    public final void serialize(JsonGenerator g, SerializerProvider ctxt)
    {
        OutputBuffer b64buf = ctxt.getConfig().getOutputBuffer();
        g.f0(b64buf, bytes, 0, bytes.length);
    }

    @Override
    public String asText() {
        return BaseEncoder.getInstance().encode(bytes, false);
    }

    /*
    /**********************************************************
    /* Standard methods
    /**********************************************************
     */

    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof BinaryValue)) {
            return false;
        }
        // Compares array contents, so two nodes over distinct arrays holding the same bytes are
        // equal.
        return Arrays.equals(((BinaryValue) o).bytes, bytes);
    }

    @Override
    public int hashCode() {
        // Hashes only the length, which stays consistent with content equality because equal
        // arrays always have equal lengths. A null array hashes to -1, matching Arrays.equals
        // treating two nulls as equal.
        return (bytes == null) ? -1 : bytes.length;
    }

    @Override
    public String toString() {
        return BaseEncoder.getInstance().encode(bytes, true);
    }
}
