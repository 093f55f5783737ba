/*
 * Serializes booleans either as JSON true/false or as the numbers 1/0, choosing per property from
 * its format shape. Each class's createSerializer checks the shape and swaps to the other class
 * when it doesn't match, passing forPrimitive along so the primitive or boxed handled type is
 * kept.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

@RuntimeTypeMarker
public final class BooleanSerializer
    extends StringValueSerializer<Object>
    implements SerializerFactory3
{
    private static final long serialVersionUID = 1L;

    public final boolean forPrimitive;

    public BooleanSerializer(final boolean forPrim) {
        // The handled type is boolean.class for primitive properties and Boolean.class otherwise.
        super((forPrim ? boolean.class : Boolean.class), false);
        forPrimitive = forPrim;
    }

    @Override
    public ValueSerializer<?> createSerializer(SerializerProvider prov, PropertyInfo property) {
        // With no format found, this serializer is kept; a numeric shape switches to
        // IntBooleanSerializer.
        final ConversationType.ConversationTypeValue format = findFormat(prov, property, Boolean.class);
        if (format != null) {
            JsonFormatTypes shape = format.getShape();
            if (shape.isNumeric()) {
                return new IntBooleanSerializer(forPrimitive);
            }
        }
        return this;
    }

    @Override
    public void serialize(final Object value, final JsonGenerator gen, final SerializerProvider provider)
    {
        // Only Boolean.TRUE writes true; null and any other value write false.
        gen.writeBoolean(Boolean.TRUE.equals(value));
    }

    @Override
    public final void serializeWithType(final Object value, final JsonGenerator gen, final SerializerProvider provider,
            final TypeIdResolverBase typeSer)
    {
        gen.writeBoolean(Boolean.TRUE.equals(value));
    }

    /**
     * Variant used when the format shape is numeric; writes booleans as 1 or 0.
     */
    public static final class IntBooleanSerializer
        extends StringValueSerializer<Object>
        implements SerializerFactory3
    {
        private static final long serialVersionUID = 1L;

        /**
         * Kept so a switch back to BooleanSerializer preserves the primitive or boxed type.
         */
        public final boolean forPrimitive;

        public IntBooleanSerializer(final boolean forPrim) {
            super((forPrim ? boolean.class : Boolean.class), false);
            forPrimitive = forPrim;
        }

        @Override
        public ValueSerializer<?> createSerializer(SerializerProvider prov, PropertyInfo property) {
            // The test is the reverse of the outer class: any non-numeric shape switches back to
            // the true/false serializer.
            final ConversationType.ConversationTypeValue format = findFormat(prov, property, Boolean.class);
            if (format != null) {
                JsonFormatTypes shape = format.getShape();
                if (!shape.isNumeric()) {
                    return new BooleanSerializer(forPrimitive);
                }
            }
            return this;
        }

        @Override
        public void serialize(final Object value, final JsonGenerator gen, final SerializerProvider provider)
        {
            // Only Boolean.FALSE writes 0; TRUE and any other value, null included, write 1.
            gen.writeNumber(Boolean.FALSE.equals(value) ? 0 : 1);
        }

        @Override
        public final void serializeWithType(final Object value, final JsonGenerator gen, final SerializerProvider provider,
                final TypeIdResolverBase typeSer)
        {
            gen.writeBoolean(Boolean.TRUE.equals(value));
        }
    }
}
