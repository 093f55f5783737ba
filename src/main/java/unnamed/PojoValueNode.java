/*
 * Wraps an arbitrary Java object as a tree node so it is written as that object rather than
 * converted into JSON nodes. Serialization takes one of three paths depending on the wrapped
 * value: null goes to the provider, a MessageHandler writes itself through deliver, and anything
 * else is handed to the generator. Equality and hashing follow the wrapped value, so two nodes
 * holding equal objects compare equal and hash alike.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

/**
 * This node type is used to insert "raw" POJOs instead of JSON nodes.
 */
public class PojoValueNode extends ValueNodeBase {
    /**
     * Stored exactly as given and may be null; every method below checks for null before touching
     * it.
     */
    public final Object value;

    public PojoValueNode(Object o) {
        value = o;
    }

    @Override
    public final void serialize(JsonGenerator g, SerializerProvider ctxt)
    {
        if (value == null) {
            ctxt.A(g);
        } else if (value instanceof MessageHandler) {
            ((MessageHandler) value).deliver(g, ctxt);
        } else {
			g.y0(value);
        }
    }

    @Override
    public JsonToken asToken() { return JsonToken.VALUE_EMBEDDED_OBJECT; }
    @Override
	public JsonTokenType getNodeType() { return JsonTokenType.POJO;  }    

    /**
     * Uses the plain toString of the value, without the byte-array and RawValue summaries that
     * toString below adds.
     */
    @Override
    public String asText() { return (value == null) ? "null" : value.toString(); }

    /*
    /**********************************************************************
    /* Std method overrides
    /**********************************************************************
     */

    @Override
    public String toString()
    {
        // Binary payloads are summarized by length instead of printed, e.g. a 2048-byte array
        // renders as "(binary value of 2048 bytes)".
        if (value instanceof byte[]) {
            return String.format("(binary value of %d bytes)", ((byte[]) value).length);
        }
        if (value instanceof RawValue) {
            return String.format("(raw value '%s')", ((RawValue) value).toString());
        }
        return String.valueOf(value);
    }

    @Override
    public int hashCode() {
        return (value == null) ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof PojoValueNode) {
            return valueEquals((PojoValueNode) o);
        }
        return false;
    }

    /**
     * Two nodes holding null are equal; otherwise the wrapped object's own equals decides the
     * result.
     */
    public boolean valueEquals(PojoValueNode otherNode) {
        if (value == null) {
            return otherNode.value == null;
        }
        return value.equals(otherNode.value);
    }
}
