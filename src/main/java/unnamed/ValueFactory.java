package unnamed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Factory class used for constructing
 * basic value node instances.
 */
public class ValueFactory implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared instance with the flag cleared: trailing zeroes of non-zero
     * {@link BigDecimal} entries are stripped.
     */
    public final static ValueFactory falseInstance = new ValueFactory(false);

    // an instance with the flag set is built here but not kept
    static {
        new ValueFactory(true);
    }

    /**
     * Default instance; the same as {@link #falseInstance}.
     */
    public final static ValueFactory defaultInstance = falseInstance;

    /**
     * Fixed at construction and read only by decimalValue. True keeps BigDecimal values as given;
     * false strips trailing zeroes.
     */
    public final boolean stripZeros;
    /*
    /**********************************************************
    /* Life cycle
    /**********************************************************
     */

    public ValueFactory(boolean stripTrailingZeroBigDecimals) {
        stripZeros = stripTrailingZeroBigDecimals;
    }

    /*
    /**********************************************************
    /* Factory methods
    /**********************************************************
     */

    /**
     * Method for constructing a new {@link JsonArrayNode}
     */
    public JsonArrayNode newBuilder()
    {
        // Each call returns a new container bound to this factory.
        return new JsonArrayNode(this);
    }

    
    public BinaryValue fromBytes(byte[] value) {
        return BinaryValue.fromBytes(value);
    }

    /*
    /**********************************************************
    /* Factory methods for (leaf-)scalar nodes
    /**********************************************************
     */

    public BooleanValueNode booleanValue(boolean b)
    {
        return b ? BooleanValueNode.getTrue() : BooleanValueNode.getFalse();
    }

    /**
     * Method that will return {@link NullJsonValue} instance.
     */
    public NullJsonValue nullValue() { return NullJsonValue.getInstance(); }

    /*
    /**********************************************************
    /* Factory methods for numeric values
    /**********************************************************
     */

    public NumberValueNode doubleValue(double v) {
        return DoubleValueNode.of(v);
    }
    
    public NumberValueNode floatValue(float v) {
        return FloatValueNode.ofFloat(v);
    }

    public NumberValueNode intValue(int i) { return IntValueNode.of(i); }

    public NumberValueNode longValue(long l) { return LongValueNode.of(l); }

    /**
     * Null gives the null node. With the flag cleared, 1.2300 becomes 1.23 and 100 becomes 1E+2,
     * because stripTrailingZeros can lower the scale below zero.
     */
    public ValueNodeBase decimalValue(BigDecimal v ) {
        if (v == null) {
            return nullValue();
        }
        // flag set: the value is used as given
        if (stripZeros) {
            return DecimalValueNode.of(v);
        }
        // Otherwise, if all zeroes, simplify into zero value
        if (v.compareTo(BigDecimal.ZERO) == 0) {
            return DecimalValueNode.ZERO;
        }
        final BigDecimal stripped = v.stripTrailingZeros();

        return DecimalValueNode.of(stripped);
    }

    /**
     * A null value gives the null node rather than a BigInteger node.
     */
    public ValueNodeBase bigIntegerValue(BigInteger v)
    {
        if (v == null) {
            return nullValue();
        }

        return BigIntegerValueNode.of(v);
    }
    
    /*
    /**********************************************************
    /* Other scalar type construction
    /**********************************************************
     */
    
    public JsonStringNode stringValue(String sv) {
        return JsonStringNode.of(sv);
    }

    /*
    /**********************************************************
    /* Factory methods for container and wrapper nodes
    /**********************************************************
     */

    /**
     * Method for constructing a new {@link JsonObjectNode}
     */
    public JsonObjectNode newStructBuilder() {
        return new JsonObjectNode(this);
    }

    /**
     * Both objectValue and wrapValue wrap their argument in a new PojoValueNode.
     */
    public ValueNodeBase objectValue(Object value) { return new PojoValueNode(value); }

    public ValueNodeBase wrapValue(RawJsonValue value)
    {
        return new PojoValueNode(value);
    }
}
