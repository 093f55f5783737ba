/*
 * Writes a String value as a plain JSON string, counts a zero-length string as empty, and never
 * writes a type id.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

@RuntimeTypeMarker
public final class StringSerializer extends StringValueSerializer<Object>
{
    private static final long serialVersionUID = 1L;

    public StringSerializer() { super(String.class, false); }

    /**
     * The unchecked cast throws ClassCastException for a non-String value.
     */
    @Override public boolean isEmpty(SerializerProvider prov, Object value) {
        return ((String) value).length() == 0;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider)
    {
        gen.N0((String) value);
    }

    @Override
    public final void serializeWithType(Object value, JsonGenerator gen, SerializerProvider provider,
            TypeIdResolverBase typeSer)
    {
        // no type information necessary, just value as scalar:
        gen.N0((String) value);
    }
}
