package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * Value wrapper that will resolve the value lazily and writes it if
 * it has been successfully resolved.
 */
public final class LazyValueWriter
{
    public final BindingKeys<?> serializer;

    /**
     * Resolved object to write
     */
    public Object value;

    public boolean written = false;

    public LazyValueWriter(BindingKeys<?> ser) {
        serializer = ser;
    }

    /**
     * Resolves the value of the lazy resolved value
     * @param ctx Context to resolve with
     * @return Resolved value
     */
    public Object resolveValue(final Object ctx) {
        // A null result is not cached, so the next call resolves again.
        if (value == null) {
            value = serializer.c(ctx);
        }

        return value;
    }

    /**
     * Writes the resolved value as a property
     * @param jProps JSON property output
     * @param ser Serializer provider
     * @param field Value request config
     */
    public void writeValue(final JsonGenerator jProps,
                           final SerializerProvider ser,
                           final RequestConfig field) {
        // Set before writing, so writeIfPresent() later accepts this value even for a non-optional
        // field.
        written = true;
        if (jProps.x()) {
            jProps.z0(String.valueOf(value));
            return;
        }

        final CharArrayProvider header = field.contentType;
        // With no contentType nothing is written, although written is already true.
        if (header != null) {
            jProps.n0(header);
            field.deserializer.f(value, jProps, ser);
        }
    }

    public boolean writeIfPresent(final JsonGenerator jProps,
                                  final SerializerProvider ser,
                                  final RequestConfig field) {
        // Writes only a resolved value, and only after writeValue() has run or when the field is
        // optional.
        if ((value == null) || !(written || field.isOptional)) {
            return false;
        }

        if (jProps.x()) {
            jProps.A0(String.valueOf(value));
        } else {
            field.deserializer.f(value, jProps, ser);
        }

        return true;
    }
}
