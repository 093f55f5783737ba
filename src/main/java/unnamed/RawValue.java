/*
 * Wraps a value to be written to a JsonGenerator as it is. A MessageHandler value handles delivery
 * itself, a CharArrayProvider is passed to G0, and any other value is converted with
 * String.valueOf and passed to H0. Equality and hash code follow the wrapped value, and a null
 * value equals only another null value.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

public class RawValue implements MessageHandler
{
    /**
     * Value to output as is; either a String, or something implementing
     * {@link MessageHandler}.
     */
    public Object value;

    public RawValue(String v) { value = v; }

    public void writeRawValue(JsonGenerator g) {
        if (value instanceof CharArrayProvider) {
            // The CharArrayProvider check runs first, so such values never go through
            // String.valueOf.
            g.G0((CharArrayProvider) value);
        } else {
            g.H0(String.valueOf(value));
        }
    }

    @Override
    public void deliver(JsonGenerator g, SerializerProvider ctxt) {
        if (value instanceof MessageHandler) {
            ((MessageHandler) value).deliver(g, ctxt);
        } else {
            writeRawValue(g);
        }
    }

    @Override
    public void deliverWithOptions(JsonGenerator g, SerializerProvider ctxt, TypeInfoWriter typeSer)
    {
        // Type information is passed on only to a MessageHandler value; a CharArrayProvider value
        // goes through deliver without it.
        if (value instanceof MessageHandler) {
            ((MessageHandler) value).deliverWithOptions(g, ctxt, typeSer);
        } else if (value instanceof CharArrayProvider) {
            deliver(g, ctxt);
        }
    }

    /**
     * Writes the value as an object when it is a {@link MessageHandler},
     * otherwise writes it as a raw value.
     */
    public void writeRawObject(JsonGenerator g)
    {
        if (value instanceof MessageHandler) {
            // A MessageHandler value is passed to y0 as an object instead of through
            // writeRawValue.
            g.y0(value);
        } else {
            writeRawValue(g);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof RawValue)) return false;
        final RawValue other = (RawValue) o;
        // Catches identical references, including both values being null.
        if (value == other.value) return true;
        return (value != null) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return (value == null) ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // Shows only the wrapped value's type, never its content.
        return String.format("[RawValue of type %s]", ClassUtil.nameOf(value));
    }
}
