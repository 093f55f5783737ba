/*
 * Provides JSON serializers for the eight Java primitive array types, written through a Jackson
 * JsonGenerator. A static map registers one serializer per array class name, and findSerializer
 * picks one by the class's name. Each numeric and boolean serializer writes a JSON array, or the
 * bare element when the array has one element and shouldUnwrapSingle allows it. createContextual
 * makes a copy that carries the property and unwrap setting. The char serializer instead writes a
 * single string unless the provider enables char arrays as JSON arrays.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.HashMap;

public class PrimitiveArraySerializers
{
    /**
     * Keys are JVM class names, for example "[I" for int[] and "[Z" for boolean[], and each value
     * is one shared serializer instance.
     */
    public static final HashMap<String, ValueSerializer<?>> _arraySerializers = new HashMap<String, ValueSerializer<?>>();

    static {
        _arraySerializers.put(boolean[].class.getName(), new BooleanArraySerializer());
        _arraySerializers.put(byte[].class.getName(), new ByteArraySerializer());
        _arraySerializers.put(char[].class.getName(), new CharArraySerializer());
        _arraySerializers.put(short[].class.getName(), new ShortArraySerializer());
        _arraySerializers.put(int[].class.getName(), new IntArraySerializer());
        _arraySerializers.put(long[].class.getName(), new LongArraySerializer());
        _arraySerializers.put(float[].class.getName(), new FloatArraySerializer());
        _arraySerializers.put(double[].class.getName(), new DoubleArraySerializer());
    }

    /**
     * Returns null for any type not registered above, including wrapper arrays such as Integer[],
     * whose name is "[Ljava.lang.Integer;" rather than "[I".
     */
    public static ValueSerializer<?> findSerializer(Class<?> type) {
        return _arraySerializers.get(type.getName());
    }

    /**
     * Common base for the short, long and float serializers. One constructor takes the handled
     * array class, the other copies a serializer with a property and unwrap setting, and
     * resolveContextual always hands back the same instance.
     */
    public static abstract class PrimitiveArraySerializer<T> extends StdSerializer<T>
    {

        public PrimitiveArraySerializer(Class<T> t)
        {
            super(t);
        }

        public PrimitiveArraySerializer(PrimitiveArraySerializer<T> src,
                PropertyInfo property, Boolean unwrapSingle)
        {
            super(src, property, unwrapSingle);
        }

        @Override
        public final ConvertibleType<?> resolveContextual(TypeIdResolverBase typeSer)
        {
            // nothing to do here
            return this;
        }
    }

    /**
     * Unlike the numeric serializers, this one never unwraps a single element and offers no
     * contextual copy.
     */
    @RuntimeTypeMarker
    public static class CharArraySerializer
        extends AbstractJsonSerializer<char[]>
    {
        public CharArraySerializer() { super(char[].class); }

        /**
         * Each char becomes its own one-character JSON string, so {'h','i'} is written as
         * ["h","i"].
         */
        public final void writeElements(final JsonGenerator gen,
                final char[] value) {
            for (int i = 0, len = value.length; i < len; ++i) {
                gen.writeString(value, i, 1);
            }
        }

        /**
         * Empty means length zero; the array must not be null, since reading length on null throws
         * NullPointerException.
         */
        @Override
        public boolean isEmpty(SerializerProvider prov, char[] value) {
            return (value.length == 0);
        }

        @Override
        public void serialize(char[] value, JsonGenerator g, SerializerProvider provider)
        {
            // optionally output as a JSON Array
            if (provider.isEnabled(SerializationFeature.WRITE_CHAR_ARRAYS_AS_JSON_ARRAYS)) {
                g.writeStartArray(value.length);
                g.setCurrentValue(value);
                writeElements(g, value);
                g.writeEndArray();
            } else {
                g.writeString(value, 0, value.length);
            }
        }

        /**
         * Writes the same two shapes as serialize, framed by a type id. The token given to
         * createTypeId, START_ARRAY or VALUE_STRING, tells the type handling which shape follows,
         * and this method writes no array brackets of its own.
         */
        @Override
        public void writeTypeIdError(char[] value, JsonGenerator gen, SerializerProvider serializers, TypeIdResolverBase typeSer)
                
        {
            // optionally output as a JSON Array
            WritableTypeId typeIdDef;
            if (serializers.isEnabled(SerializationFeature.WRITE_CHAR_ARRAYS_AS_JSON_ARRAYS)) {
                typeIdDef = typeSer.writeTypePrefix(gen, typeSer.createTypeId(value, JsonToken.START_ARRAY));
                writeElements(gen, value);
            } else {
                typeIdDef = typeSer.writeTypePrefix(gen, typeSer.createTypeId(value, JsonToken.VALUE_STRING));
                gen.writeString(value, 0, value.length);
            }
            typeSer.writeTypeSuffix(gen, typeIdDef);
        }
    }

    /**
     * The static block registers Boolean.class with the shared TypeResolver2 instance once, when
     * this class is first loaded.
     */
    @RuntimeTypeMarker
    public static class BooleanArraySerializer
        extends StdSerializer<boolean[]>
    {

        static {TypeResolver2.defaultInstance().registerKnownClass(Boolean.class);}

        public BooleanArraySerializer()
        {
            super(boolean[].class);
        }

        @Override
        public final void serialize(boolean[] value, JsonGenerator g,
                SerializerProvider provider)
        
        {
            final int len = value.length;
            // With one element and unwrapping enabled, {true} is written as a bare true instead of
            // [true].
            if ((len == 1) && shouldUnwrapSingle(provider)){
                serializeContents(value, g, provider);
                return;
            }
            // The length is passed as a size hint before the current value is attached to the new
            // array context.
            g.writeStartArray(len);
            g.setCurrentValue(value);
            serializeContents(value, g, provider);
            g.writeEndArray();
        }

        @Override
        public void serializeContents(boolean[] value, JsonGenerator g, SerializerProvider provider)
                
        {
            for (boolean element : value) {
                g.writeBoolean(element);
            }
        }

        /**
         * Returns a new serializer holding the property and unwrap flag; the shared registered
         * instance is left unchanged.
         */
        @Override
        public ValueSerializer<?> createContextual(PropertyInfo property, Boolean unwrapSingle)
        {
            return new BooleanArraySerializer(this, property, unwrapSingle);
        }

        @Override
        public boolean isEmpty(SerializerProvider prov, boolean[] value) {
            return (value.length == 0);
        }

        public BooleanArraySerializer(BooleanArraySerializer src,
                PropertyInfo property, Boolean unwrapSingle)
        {
            super(src, property, unwrapSingle);
        }

        @Override
        public ConvertibleType<?> resolveContextual(TypeIdResolverBase typeSer)  {
            // nothing to do here
            return this;
        }
    }

    @RuntimeTypeMarker
    public static class ShortArraySerializer
        extends PrimitiveArraySerializer<short[]>
    {
        static {TypeResolver2.defaultInstance().registerKnownClass(short.class);}
        /**
         * A short value is widened to int before writing, so {-5, 300} is written as [-5,300].
         */
        public ShortArraySerializer()
        {
            super(short[].class);
        }

        @Override
        public final void serialize(short[] value, JsonGenerator g,
                SerializerProvider provider)
        
        {
            final int len = value.length;
            if ((len == 1) && shouldUnwrapSingle(provider)){
                serializeContents(value, g, provider);
                return;
            }
            g.writeStartArray(len);
            g.setCurrentValue(value);
            serializeContents(value, g, provider);
            g.writeEndArray();
        }

        @Override
        public void serializeContents(short[] value, JsonGenerator g, SerializerProvider provider)
                
        {
            for (short element : value) {
                g.writeNumber((int) element);
            }
        }

        @Override
        public ValueSerializer<?> createContextual(PropertyInfo property, Boolean unwrapSingle)
        {
            return new ShortArraySerializer(this, property, unwrapSingle);
        }

        @Override
        public boolean isEmpty(SerializerProvider prov, short[] value) {
            return (value.length == 0);
        }

        public ShortArraySerializer(ShortArraySerializer src,
                PropertyInfo property, Boolean unwrapSingle)
        {
            super(src, property, unwrapSingle);
        }
    }

    /**
     * The static block registers int.class with the shared TypeResolver2 instance when the class
     * is first loaded.
     */
    @RuntimeTypeMarker
    public static class IntArraySerializer extends StdSerializer<int[]>
    {

        static {TypeResolver2.defaultInstance().registerKnownClass(int.class);}

        public IntArraySerializer()
        {
            super(int[].class);
        }

        @Override
        public final void serialize(int[] value, JsonGenerator g,
                SerializerProvider provider)
        
        {
            final int len = value.length;
            if ((len == 1) && shouldUnwrapSingle(provider)){
                serializeContents(value, g, provider);
                return;
            }
            // The multi-element path writes the whole array with JsonGenerator.writeArray, which
            // emits the brackets and all numbers in one call. serializeContents below is reached
            // only for the single-element unwrap case.
            g.setCurrentValue(value);
            g.writeArray(value, 0, value.length);
        }

        @Override
        public void serializeContents(int[] value, JsonGenerator g, SerializerProvider provider)
        {
            final int len = value.length;
            // Writes the bare numbers with no brackets, so {7} under unwrapping becomes 7.
            for (int i = 0; i < len; ++i) {
                g.writeNumber(value[i]);
            }
        }

        @Override
        public ValueSerializer<?> createContextual(PropertyInfo property, Boolean unwrapSingle)
        {
            return new IntArraySerializer(this, property, unwrapSingle);
        }

        @Override
        public boolean isEmpty(SerializerProvider prov, int[] value) {
            return (value.length == 0);
        }

        public IntArraySerializer(IntArraySerializer src,
                PropertyInfo property, Boolean unwrapSingle)
        {
            super(src, property, unwrapSingle);
        }

        @Override
        public ConvertibleType<?> resolveContextual(TypeIdResolverBase typeSer)  {
            // nothing to do here
            return this;
        }
    }

    /**
     * Like the int serializer, this writes longs with writeArray, so {1, 2} becomes [1,2] and,
     * with unwrapping, {9} becomes 9.
     */
    @RuntimeTypeMarker
    public static class LongArraySerializer
        extends PrimitiveArraySerializer<long[]>
    {

        static {TypeResolver2.defaultInstance().registerKnownClass(long.class);}

        public LongArraySerializer()
        {
            super(long[].class);
        }

        @Override
        public final void serialize(long[] value, JsonGenerator g,
                SerializerProvider provider)
            
        {
            final int len = value.length;
            if ((len == 1) && shouldUnwrapSingle(provider)){
                serializeContents(value, g, provider);
                return;
            }
            g.setCurrentValue(value);
            g.writeArray(value, 0, len);
        }

        @Override
        public void serializeContents(long[] value, JsonGenerator g, SerializerProvider provider)
            
        {
            for (long element : value) {
                g.writeNumber(element);
            }
        }

        @Override
        public ValueSerializer<?> createContextual(PropertyInfo property, Boolean unwrapSingle)
        {
            return new LongArraySerializer(this, property, unwrapSingle);
        }

        @Override
        public boolean isEmpty(SerializerProvider prov, long[] value) {
            return (value.length == 0);
        }

        public LongArraySerializer(LongArraySerializer src,
                PropertyInfo property, Boolean unwrapSingle)
        {
            super(src, property, unwrapSingle);
        }
    }

    /**
     * Floats have no bulk write here, so the multi-element path opens the array, writes each value
     * with writeNumber(float) and closes it.
     */
    @RuntimeTypeMarker
    public static class FloatArraySerializer
        extends PrimitiveArraySerializer<float[]>
    {
        static {TypeResolver2.defaultInstance().registerKnownClass(float.class);}
        public FloatArraySerializer()
        {
            super(float[].class);
        }

        @Override
        public final void serialize(float[] value, JsonGenerator g,
                SerializerProvider provider)
            
        {
            final int len = value.length;
            if ((len == 1) && shouldUnwrapSingle(provider)){
                serializeContents(value, g, provider);
                return;
            }
            g.writeStartArray(len);
            g.setCurrentValue(value);
            serializeContents(value, g, provider);
            g.writeEndArray();
        }

        @Override
        public void serializeContents(float[] value, JsonGenerator g, SerializerProvider provider)
            
        {
            for (float element : value) {
                g.writeNumber(element);
            }
        }

        @Override
        public ValueSerializer<?> createContextual(PropertyInfo property, Boolean unwrapSingle)
        {
            return new FloatArraySerializer(this, property, unwrapSingle);
        }

        @Override
        public boolean isEmpty(SerializerProvider prov, float[] value) {
            return (value.length == 0);
        }

        public FloatArraySerializer(FloatArraySerializer src,
                PropertyInfo property, Boolean unwrapSingle)
        {
            super(src, property, unwrapSingle);
        }
    }

    /**
     * Doubles are written in bulk with writeArray for arrays of two or more elements. The element
     * loop in serializeContents serves only the unwrapped single element.
     */
    @RuntimeTypeMarker
    public static class DoubleArraySerializer
        extends StdSerializer<double[]>
    {
        static {TypeResolver2.defaultInstance().registerKnownClass(double.class);}
        public DoubleArraySerializer()
        {
            super(double[].class);
        }

        @Override
        public final void serialize(double[] value, JsonGenerator g,
                SerializerProvider provider)
        
        {
            final int len = value.length;
            if ((len == 1) && shouldUnwrapSingle(provider)){
                serializeContents(value, g, provider);
                return;
            }
            g.setCurrentValue(value);
            g.writeArray(value, 0, value.length);
        }

        @Override
        public void serializeContents(double[] value, JsonGenerator g, SerializerProvider provider)
            
        {
            for (double element : value) {
                g.writeNumber(element);
            }
        }

        @Override
        public ValueSerializer<?> createContextual(PropertyInfo property, Boolean unwrapSingle)
        {
            return new DoubleArraySerializer(this, property, unwrapSingle);
        }

        @Override
        public boolean isEmpty(SerializerProvider prov, double[] value) {
            return (value.length == 0);
        }

        public DoubleArraySerializer(DoubleArraySerializer src, PropertyInfo prop,
                Boolean unwrapSingle)
        {
            super(src, prop, unwrapSingle);
        }

        @Override
        public ConvertibleType<?> resolveContextual(TypeIdResolverBase typeSer)  {
            // nothing to do here
            return this;
        }
    }
}
