/*
 * Writes an enum either as its ordinal or as text. The choice is fixed per enum class by
 * construct, refined per property by createSerializer, and otherwise left to the provider's
 * WRITE_ENUMS_USING_INDEX setting at write time.
 */
package unnamed;

import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * {@link ValueSerializer} implementation used for {@link Enum} values.
 * Writes the ordinal, the result of {@link Enum#toString()}, or the value from {@link EnumValues},
 * depending on {@link SerializationFeature#WRITE_ENUMS_USING_INDEX} and
 * {@link SerializationFeature#WRITE_ENUMS_USING_TO_STRING}.
 */
@RuntimeTypeMarker
public class EnumValueSerializer
    extends StringValueSerializer<Enum<?>>
    implements SerializerFactory3
{
    private static final long serialVersionUID = 1L;

    public final EnumValues _values;

    /**
     * Whether to write the ordinal; {@code null} lets the provider setting decide.
     */
    public final Boolean _serializeAsIndex;

    public EnumValueSerializer(EnumValues v, Boolean serializeAsIndex) {
        super(v.getEnumClass(), false);
        _values = v;
        _serializeAsIndex = serializeAsIndex;
    }

    /**
     * Maps a format shape to the index choice: no shape, ANY or SCALAR keep defaultValue; STRING
     * or NATURAL give FALSE; numeric shapes or ARRAY give TRUE; any other shape throws, with
     * fromClass only choosing a word in the message.
     */
    public static Boolean findFormat(Class<?> enumType,
            ConversationTypeValue format, boolean fromClass, Boolean defaultValue) {
        final Shape shape = (format == null) ? null : format.getShape();

        if (shape == null) {
            return defaultValue;
        }
        // Simple case; just need text or 'natural':
        if (shape == Shape.ANY || shape == Shape.SCALAR) {
            return defaultValue;
        }
        if (shape == Shape.STRING || shape == Shape.NATURAL) {
            return Boolean.FALSE;
        }
        if (shape.isNumeric() || (shape == Shape.ARRAY)) {
            return Boolean.TRUE;
        }
        throw new IllegalArgumentException(String.format("Unsupported serialization shape (%s) for Enum %s, not supported as %s annotation",
                shape, enumType.getName(), fromClass ? "class" : "property"));
    }

    public static EnumValueSerializer construct(Class<?> enumClass, SerializationSettings config,
            BeanIntrospection beanDesc, ConversationTypeValue format) {
        EnumValues v = EnumValues.construct(config, (Class) enumClass);
        // A null default means a class with no shape setting leaves the choice to the provider.
        Boolean serializeAsIndex = findFormat(enumClass, format, true, null);
        return new EnumValueSerializer(v, serializeAsIndex);
    }

    @Override
    public ValueSerializer<?> createSerializer(SerializerProvider prov,
            PropertyDefinition property)
    {
        ConversationTypeValue format = findFormatOverrides(prov, property, handledType());
        if (format != null) {
            Boolean serializeAsIndex = findFormat(handledType(), format, false, _serializeAsIndex);
            // The property's default is this instance's own choice, so a new serializer is made
            // only when the property format changes it; otherwise this instance is reused.
            if (serializeAsIndex != _serializeAsIndex) {
                return new EnumValueSerializer(_values, serializeAsIndex);
            }
        }
        return this;
    }

    public final boolean useIndex(SerializerProvider serializers) {
        // An explicit choice from a format wins over the provider's feature flag.
        if (_serializeAsIndex != null) { return _serializeAsIndex; }
        return serializers.isEnabled(SerializationFeature.WRITE_ENUMS_USING_INDEX);
    }

    @Override
    public final void serialize(Enum<?> en, com.fasterxml.jackson.core.b_2 gen, SerializerProvider serializers)
    {
        if (useIndex(serializers)) {
              gen.s0(en.ordinal());
              return;
            }
        // When writing text, the toString feature takes precedence over the values precomputed in
        // EnumValues.
        if (serializers.isEnabled(SerializationFeature.WRITE_ENUMS_USING_TO_STRING)) {
            gen.N0(en.toString());
        } else {
            gen.M0(_values.serializedValueFor(en));
        }
    }
}
