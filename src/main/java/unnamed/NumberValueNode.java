/*
 * Base for numeric nodes; getValueType is final, so every subclass reports NUMBER.
 */
package unnamed;

public abstract class NumberValueNode extends ValueNodeBase {
    public NumberValueNode() {
    }

    @Override
    public final JsonTokenType getValueType() {
        return JsonTokenType.NUMBER;
    }
}
