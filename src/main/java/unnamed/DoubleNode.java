/*
 * Wraps one immutable double as a JSON number node. It writes the value through the generator as a
 * number, reports the float token type, renders text through NumberChars, and compares by
 * Double.compare.
 */
package unnamed;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Numeric node that contains simple double values.
 */
public class DoubleNode extends NumberValueNode
{
    public final double _value;

    public DoubleNode(double v) { _value = v; }

    public static DoubleNode of(double value) { return new DoubleNode(value); }

    @Override
    public String asText() {
        return NumberChars.doubleToString(_value);
    }

    
    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeNumber(_value);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof DoubleNode) {
            // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, which ==
            // would not do.
            return Double.compare(_value, ((DoubleNode) o)._value) == 0;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        long l = Double.doubleToLongBits(_value);
        // Folds the high and low 32 bits of the raw bit pattern, as Double.hashCode does, so
        // values that equals treats as equal, NaN included, hash alike.
        return ((int) l) ^ ((int) (l >> 32));
    }


    @Override
    public JsonToken getTokenType() {
        return JsonToken.VALUE_NUMBER_FLOAT;
    }
}
