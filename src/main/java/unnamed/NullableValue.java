package unnamed;

import java.io.Serializable;

/**
 * Holder of a constant value that may be {@code null}; {@link #convert}
 * always returns the held value.
 */
public class NullableValue implements ValueConverter, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Marker instance, recognized by identity in {@link #isConstant}.
     */
    public final static NullableValue CONSTANT = new NullableValue(null);

    /**
     * Shared instance returned by {@link #of} for a {@code null} value.
     */
    public final static NullableValue NULL = new NullableValue(null);

    public final Object value;

    public NullableValue(Object v)
    {
        value = v;
        if (v == null) {
            com.fasterxml.jackson.databind.util.AccessPattern nap = com.fasterxml.jackson.databind.util.AccessPattern.ALWAYS_NULL;
        } else {
            com.fasterxml.jackson.databind.util.AccessPattern nap = com.fasterxml.jackson.databind.util.AccessPattern.CONSTANT;
        }
    }

    /**
     * Method used to encapsulate given value
     */
    public static NullableValue of(Object v) {
        // Every null maps to the shared NULL instance, never to CONSTANT, so of(null) is never
        // reported as constant.
        if (v == null) return NULL;
        return new NullableValue(v);
    }

    // // // Convenience access methods

    public static boolean isConstant(ValueConverter provider) {
        // Identity check: any other NullableValue, even one holding null, is not constant.
        return (provider == CONSTANT);
    }

    public static NullableValue getNull() {
        return NULL;
    }

    public static NullableValue getConstant() {
        return CONSTANT;
    }

    // // // Actual implementation

    @Override
    public Object convert(ConversionContext ctxt) {
        return value;
    }
}
