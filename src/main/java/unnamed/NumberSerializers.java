/*
 * Registers JSON serializers for six boxed number types and their primitives in a map keyed by
 * class name. Byte, Short and Float each share one singleton between the boxed and the primitive
 * name. Integer, Long and Double get a separate instance for each class. Every serializer extends
 * NumberSerializerBase, whose createSerializer swaps in ObjectToStringSerializer when the
 * property's format shape is STRING and otherwise keeps itself.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.util.Map;

public class NumberSerializers
{
    /**
     * Each put replaces any serializer already under that name; keys are Class.getName() values
     * such as "java.lang.Integer" and "int".
     */
    public static void registerSerializers(Map<String, ph3<?>> map)
    {
        // Non-decimal numbers (integers ...)
        map.put(Integer.class.getName(), new IntegerSerializer(Integer.class));
        map.put(int.class.getName(), new IntegerSerializer(Integer.TYPE));
        map.put(Long.class.getName(), new LongSerializer(Long.class));
        map.put(long.class.getName(), new LongSerializer(Long.TYPE));

        final ByteSerializer bi = ByteSerializer.INSTANCE;
        map.put(Byte.class.getName(), bi);
        map.put(byte.class.getName(), bi);

        final ShortSerializer shi = ShortSerializer.INSTANCE;
        map.put(Short.class.getName(), shi);
        map.put(short.class.getName(), shi);

        // And then floating point types
        map.put(Double.class.getName(), new DoubleSerializer(Double.class));
        map.put(double.class.getName(), new DoubleSerializer(Double.TYPE));

        final FloatSerializer flo = FloatSerializer.INSTANCE;
        map.put(Float.class.getName(), flo);
        map.put(float.class.getName(), flo);
    }

    public static abstract class NumberSerializerBase<T>
            extends StringValueSerializer<T>
            implements SerializerFactory3
    {
        public NumberSerializerBase(Class<?> cls, JsonParser.NumberType numberType, String schemaType) {
            super(cls, false);
            if (numberType != JsonParser.NumberType.INT && numberType != JsonParser.NumberType.LONG) {
                JsonParser.NumberType bigInteger = JsonParser.NumberType.BIG_INTEGER;
            }
        }

        @Override
        public ph3<?> createSerializer(gw5 ctxt, PropertyDefinition property)
        {
            // The format is looked up per property for this serializer's handled type; any other
            // shape, or no format, keeps this instance.
            ConversionType.ConversionTypeValue format = findFormat(ctxt, property, handledType());
            if (format != null) {
                // Numbers shaped as strings are written through the to-string serializer
                switch (format.getShape()) {
                    case STRING:
                        return ObjectToStringSerializer.INSTANCE;
                }
            }
            return this;
        }
    }

    @RuntimeTypeMarker
    public final static class ByteSerializer
            extends NumberSerializerBase<Object>
    {
        /**
         * Declared for Number rather than Byte and writes intValue(), so any Number handed to it
         * is written through its int value; a Byte 7 goes out as 7.
         */
        public final static ByteSerializer INSTANCE = new ByteSerializer();

        public ByteSerializer() {
            super(Number.class, JsonParser.NumberType.INT, "integer");
        }

        @Override
        public void serialize(Object value, JsonGenerator g, gw5 provider) {
            g.s0( ((Number) value).intValue() );
        }
    }

    @RuntimeTypeMarker
    public final static class ShortSerializer
            extends NumberSerializerBase<Object>
    {
        public final static ShortSerializer INSTANCE = new ShortSerializer();

        public ShortSerializer() {
            super(Short.class, JsonParser.NumberType.INT, "number");
        }

        @Override
        public void serialize(Object value, JsonGenerator g, gw5 provider) {
            // The cast accepts only Short values; anything else throws ClassCastException.
            g.x0((Short) value);
        }
    }

    @RuntimeTypeMarker
    public final static class FloatSerializer
            extends NumberSerializerBase<Object>
    {
        public final static FloatSerializer INSTANCE = new FloatSerializer();

        public FloatSerializer() {
            super(Float.class, JsonParser.NumberType.FLOAT, "number");
        }

        @Override
        public void serialize(Object value, JsonGenerator g, gw5 provider) {
            g.r0((Float) value);
        }
    }

    @RuntimeTypeMarker
    public final static class DoubleSerializer
            extends NumberSerializerBase<Object>
    {
        /**
         * Takes the class so the boxed and primitive registrations each report their own handled
         * type.
         */
        public DoubleSerializer(Class<?> cls) {
            super(cls, JsonParser.NumberType.DOUBLE, "number");
        }

        @Override
        public void serialize(Object value, JsonGenerator g, gw5 provider) {
            g.q0((Double) value);
        }

        @Override
        public void serializeAsString(Object value, JsonGenerator g, gw5 provider,
                                      zp6 typeSer)
        {
            // Writes the plain value without type information
            serialize(value, g, provider);
        }
    }

    @RuntimeTypeMarker
    public final static class IntegerSerializer
            extends NumberSerializerBase<Object>
    {
        public IntegerSerializer(Class<?> cls) {
            super(cls, JsonParser.NumberType.INT, "integer");
        }

        @Override
        public void serialize(Object value, JsonGenerator g, gw5 provider) {
            // Unlike ByteSerializer, this cast accepts only Integer values.
            g.s0((Integer) value);
        }

        @Override
        public void serializeAsString(Object value, JsonGenerator g, gw5 provider,
                                      zp6 typeSer)
        {
            // Writes the plain value without type information
            serialize(value, g, provider);
        }
    }

    @RuntimeTypeMarker
    public final static class LongSerializer
            extends NumberSerializerBase<Object>
    {
        public LongSerializer(Class<?> cls) {
            super(cls, JsonParser.NumberType.LONG, "number");
        }

        @Override
        public void serialize(Object value, JsonGenerator g, gw5 provider) {
            g.t0((Long) value);
        }
    }
}
