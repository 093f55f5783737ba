/*
 * Writes any Number to JSON by choosing the JsonGenerator writeNumber overload that matches its
 * concrete type.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Standard serializer used for {@link Number} types.
 */
@RuntimeTypeMarker
public class NumberSerializer extends StringValueSerializer<Number>
{
    /**
     * Shared instance for the general Number type.
     */
    public final static NumberSerializer INSTANCE = new NumberSerializer(Number.class);

    public NumberSerializer(Class<? extends Number> rawType) {
        super(rawType, false);
    }

    @Override
    public void serialize(Number value, JsonGenerator gen, SerializerProvider provider)
    {
        // Each boxed type goes to its own overload so no precision is lost; a Long, for example,
        // is written as a long rather than through a double.
        if (value instanceof BigDecimal) {
            gen.writeNumber(((BigDecimal) value));
        } else if (value instanceof Long) {
            gen.writeNumber(value.longValue());
        } else if (value instanceof BigInteger) {
            gen.writeNumber((BigInteger) value);
        } else if (value instanceof Double) {
            gen.writeNumber((Double) value);
        } else if (value instanceof Float) {
            gen.writeNumber((Float) value);
        } else if (value instanceof Integer || value instanceof Byte || value instanceof Short) {
            // Byte and Short widen to int without change.
            gen.writeNumber(value.intValue());
        } else {
            // Any other Number subclass, such as AtomicLong, is written from its toString text.
            gen.writeNumber(value.toString());
        }
    }
}
