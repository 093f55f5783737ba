/*
 * Immutable JSON boolean node that writes itself with JsonGenerator.writeBoolean and derives its
 * token, type and text from the single value field. TRUE and FALSE are shared instances, but the
 * public constructor can also make new ones, and equals treats those as equal by value.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

public class BooleanValueNode extends ValueNodeBase {
    public static final BooleanValueNode TRUE = new BooleanValueNode(true);
    public static final BooleanValueNode FALSE = new BooleanValueNode(false);

    public final boolean value;

    public BooleanValueNode(boolean value) {
        this.value = value;
    }

    public static BooleanValueNode getFalse() {
        return FALSE;
    }
    public static BooleanValueNode getTrue() {
        return TRUE;
    }

    @Override
    public final void serialize(JsonGenerator jg, SerializerProvider provider) {
        jg.writeBoolean(value);
    }

    @Override
    public JsonTokenType getValueType() {
        return JsonTokenType.BOOLEAN;
    }

    @Override
    public JsonToken getJsonToken() {
        return value ? JsonToken.VALUE_TRUE : JsonToken.VALUE_FALSE;
    }

    @Override
    public String asString() {
        return value ? "true" : "false";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (!(o instanceof BooleanValueNode)) return false;
        BooleanValueNode other = (BooleanValueNode) o;
        return (value == other.value);
    }

    @Override
    public int hashCode() {
        // Nodes with the same value always give the same hash, which matches equals: 3 for true, 1
        // for false.
        return value ? 3 : 1;
    }
}
