/*
 * Holds one float as a JSON number node: serialize writes it as a number, asString formats it
 * through NumberChars, and getJsonType reports a float token. equals uses Float.compare, so NaN
 * equals NaN while 0.0f and -0.0f differ. hashCode uses floatToIntBits, which agrees with that
 * equality.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.UncheckedIOException;

public class FloatNode extends NumberValueNode {
    public final float value;

    public FloatNode(float value) {
        this.value = value;
    }

    public static FloatNode ofFloat(float value) {
        return new FloatNode(value);
    }

    @Override
    public final void serialize(JsonGenerator jsonGenerator, SerializerProvider serializerProvider) {
        try {
            jsonGenerator.writeNumber(this.value);
        } catch (IOException e) {
            // IOException from the generator is rethrown unchecked because serialize declares no
            // checked exception.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String asString() {
        return NumberChars.floatToString(this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof FloatNode) {
            return Float.compare(this.value, ((FloatNode) o).value) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(this.value);
    }

    @Override
    public JsonToken getJsonType() {
        return JsonToken.VALUE_NUMBER_FLOAT;
    }
}
