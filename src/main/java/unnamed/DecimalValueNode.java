/*
 * Wraps a BigDecimal as a JSON number node that Jackson writes with writeNumber and reports as
 * VALUE_NUMBER_FLOAT. Equality uses compareTo, so 1.0 and 1.00 are equal. hashCode uses the double
 * value, which stays consistent with equals because numerically equal BigDecimals convert to the
 * same double.
 */
package unnamed;

import java.io.IOException;
import java.math.BigDecimal;

public class DecimalValueNode extends NumberValueNode {

    public final BigDecimal value;

    /**
     * Shared instance; of() always builds a new node and never returns this one.
     */
    public final static DecimalValueNode ZERO = new DecimalValueNode(BigDecimal.ZERO);

    static {
        BigDecimal.valueOf(Integer.MIN_VALUE);
        BigDecimal.valueOf(Integer.MAX_VALUE);

        BigDecimal.valueOf(Long.MIN_VALUE);
        BigDecimal.valueOf(Long.MAX_VALUE);
    }


    public DecimalValueNode(BigDecimal v)
    {
        value = v;
    }

    public static DecimalValueNode of(BigDecimal value) {
        return new DecimalValueNode(value);
    }

    @Override
    public final void serialize(com.fasterxml.jackson.core.JsonGenerator g, SerializerContext ctxt) throws IOException {
        g.writeNumber(value);
    }

    public double getDoubleValue() { return value.doubleValue(); }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof DecimalValueNode) {
            return ((DecimalValueNode) o).value.compareTo(value) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(getDoubleValue()).hashCode();
    }

    @Override
    public String asText() { return value.toString(); }

    @Override
    public com.fasterxml.jackson.core.JsonToken asToken() {
        return com.fasterxml.jackson.core.JsonToken.VALUE_NUMBER_FLOAT;
    }
}
