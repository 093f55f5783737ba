/*
 * JSON tree node holding a single string value. EMPTY is shared for the empty string through the
 * of factory. Serialization, equality and hashing all go through the held string, and toString
 * renders it as a quoted, escaped JSON literal.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.io.CharTypes;

public class JsonStringNode extends ValueNodeBase
{
    public final static JsonStringNode EMPTY = new JsonStringNode("");

    public final String value;

    public JsonStringNode(String value) { this.value = value; }

    @Override
    public final void serialize(JsonGenerator jg, SerializerProvider sp)
    {
        // A null value takes the p0 branch; any other value is passed to N0.
        if (value == null) {
            jg.p0();
        } else {
            jg.N0(value);
        }
    }

    @Override
    public String asText() { return value; }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof JsonStringNode) {
            return ((JsonStringNode) o).value.equals(value);
        }
        return false;
    }

    public static void appendQuoted(StringBuilder sb, String content) {
        sb.append('"');
        CharTypes.appendQuoted(sb, content);
        sb.append('"');
    }

    /**
     * Null in gives null out, and "" maps to the shared EMPTY instance instead of a new node.
     */
    public static JsonStringNode of(String value) {
        if (value == null)
            return null;
        return (value.length() == 0) ? EMPTY : new JsonStringNode(value);
    }

    @Override
    public JsonTokenType getNodeType() { return JsonTokenType.STRING; }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public JsonToken asToken() { return JsonToken.VALUE_STRING; }

    @Override
    public String toString() {
        int len = value.length();
        // Capacity is the text length plus two quotes plus one sixteenth as slack for escapes: a
        // 32-char value reserves 36 chars.
        StringBuilder sb = new StringBuilder(len + 2 + (len >> 4));
        appendQuoted(sb, value);
        return sb.toString();
    }

}
