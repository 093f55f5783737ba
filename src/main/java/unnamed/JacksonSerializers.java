/*
 * Chooses a JSON serializer for a Java class and writes values through a JsonGenerator.
 * findSerializer and createSerializer map a class to one of these cases: the shared string
 * serializer, a per-enum EnumSerializer, a DynamicSerializer that decides per value at runtime, or
 * a ScalarSerializer whose integer type code selects a branch in its switch. DynamicSerializer
 * keeps an immutable per-class lookup map and replaces its field with each new map returned from a
 * lookup.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public abstract class JacksonSerializers {
    /**
     * One shared instance is returned for every String request, since it holds no state.
     */
    public final static ValueSerializer<Object> STRING_SERIALIZER;

    static {
        new DefaultKeySerializer();
        STRING_SERIALIZER = new StringSerializer();
    }

    /**
     * The raw Enum class gets a DynamicSerializer, because each value's concrete enum type is
     * known only at write time; null and non-enum classes fall back to type code 8, which writes
     * toString().
     */
    @SuppressWarnings("unchecked")
    public static ValueSerializer<Object> createSerializer(SerializationSettings config, Class<?> rawType) {
        if (rawType != null) {
            if (rawType == Enum.class) {
                return new DynamicSerializer();
            }
            // Concrete enum types get naming data from EnumValues.a, which EnumSerializer uses
            // when neither enum feature is enabled.
            if (rawType.isEnum()) {
                @SuppressWarnings({ "rawtypes", "unchecked" })
                EnumValues v = EnumValues.a(config, (Class) rawType);
                return EnumSerializer.create(rawType, v);
            }
        }
        return new ScalarSerializer(8, rawType);
    }

    @SuppressWarnings("unchecked")
    public static ValueSerializer<Object> findSerializer(SerializationSettings config,
            Class<?> rawClass, boolean forProperty)
    {
        Class<?> cls = rawClass;
        // Object and null both get a DynamicSerializer, so the serializer is picked from each
        // value's runtime class.
        if (cls == Object.class || cls == null) {
            return new DynamicSerializer();
        }
        if (cls == String.class) {
            return STRING_SERIALIZER;
        }

        // Then check for primitive/wrapper types:
        if (cls.isPrimitive() ) {
            // Primitive classes pass through ClassUtil.i0 before the checks below, which compare
            // against wrapper classes.
            cls = ClassUtil.i0(cls);
        }

        // Integer and Long are checked before the general Number test so they take the longValue
        // path of codes 5 and 6; other numbers such as Double fall to code 8 and are written with
        // toString().
        if (cls == Integer.class) {
            return new ScalarSerializer(5, cls);
        } else if (cls == Long.class) {
            return new ScalarSerializer(6, cls);
        }

        if (cls.isPrimitive()
                || Number.class.isAssignableFrom(cls)) {
            return new ScalarSerializer(8, cls);
        }
        if (cls == Class.class) {
            return new ScalarSerializer(3, cls);
        }
        // Subclass tests are used, so subclasses of Date or Calendar also get codes 1 and 2.
        if (Date.class.isAssignableFrom(cls)) {
            return new ScalarSerializer(1, cls);
        }
        if (Calendar.class.isAssignableFrom(cls)) {
            return new ScalarSerializer(2, cls);
        }
        if (cls == UUID.class) {
            return new ScalarSerializer(8, cls);
        }
        if (cls == byte[].class) {
            return new ScalarSerializer(7, cls);
        }
        // When no case matches, the method returns null unless forProperty is set, in which case
        // it falls back to toString() with code 8.
        if (forProperty) {
            return new ScalarSerializer(8, cls);
        }
        return null;
    }

    /**
     * Applies the two enum features in fixed order: WRITE_ENUMS_USING_TO_STRING wins over
     * WRITE_ENUMS_USING_INDEX, and only when both are off is the EnumValues name used.
     */
    @SuppressWarnings("unchecked")
    public static class EnumSerializer extends AbstractJsonSerializer<Object>
    {
        public final EnumValues enumNamer;

        public EnumSerializer(Class<?> enumType, EnumValues namer) {
            super(enumType, false);
            enumNamer = namer;
        }

        public static EnumSerializer create(Class<?> enumType, EnumValues namer) {
            return new EnumSerializer(enumType, namer);
        }

        @Override
        public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider)
        {
            if (provider.isEnabled(SerializationFeature.WRITE_ENUMS_USING_TO_STRING)) {
                jgen.o0(value.toString());
                return;
            }
            @SuppressWarnings("rawtypes")
            Enum en = (Enum) value;
            // The ordinal is written in its string form, so the third constant gives "2" through
            // jgen.o0.
            if (provider.isEnabled(SerializationFeature.WRITE_ENUMS_USING_INDEX)) {
                jgen.o0(String.valueOf(en.ordinal()));
                return;
            }
            jgen.n0(enumNamer.serializedValueFor(en));
        }
    }

    public static class StringSerializer  extends AbstractJsonSerializer<Object>
    {
        public StringSerializer() { super(String.class, false); }

        @Override
        public void serialize(Object value, JsonGenerator jgen,
                SerializerProvider provider) {
            jgen.o0((String) value);
        }
    }

    /**
     * Resolves the serializer from each value's runtime class and keeps results in
     * serializerCache, so repeat classes skip resolution.
     */
    public static class DynamicSerializer extends AbstractJsonSerializer<Object>
    {
        /**
         * Transient, so it is absent after Java deserialization; readResolve puts an empty map
         * back.
         */
        public transient SerializerLookupMap serializerCache;

        public DynamicSerializer() {
            super(String.class, false);
            this.serializerCache = SerializerLookupMap.emptyMap();
        }

        @Override
        public void serialize(Object value, JsonGenerator g,
                SerializerProvider provider) {
            // The value must be non-null, since its class is read before any lookup.
            Class<?> cc = value.getClass();
            SerializerLookupMap cache = serializerCache;
            ValueSerializer<Object> ser = cache.lookup(cc);
            if (ser == null) {
                ser = resolveAndCache(cache, cc, provider);
            }
            ser.serialize(value, g, provider);
        }

        public Object readResolve() {
            this.serializerCache = SerializerLookupMap.emptyMap();
            return this;
        }

        public ValueSerializer<Object> resolveAndCache(SerializerLookupMap cache,
                Class<?> cc, SerializerProvider provider)
        {
            // Object itself gets a toString serializer directly and is added to the cache through
            // withEntry.
            if (cc == Object.class) {
                ScalarSerializer vser = new ScalarSerializer(8, cc);
                this.serializerCache = cache.withEntry(cc, vser);
                return vser;
            }
            SerializerLookupMap.SerializerAndMap result = cache.findSerializerForClass(cc, provider, null);
            SerializerLookupMap map2 = result.map;
            // The field is replaced only when the lookup returned a different map, which keeps the
            // existing map when nothing was added.
            if (cache != map2) {
                serializerCache = map2;
            }
            return result.serializer;
        }

    }

    /**
     * One class covers several simple types: typeCode chooses the serialize branch, and values
     * outside 1..8 behave like 8.
     */
    @SuppressWarnings("unchecked")
    public static class ScalarSerializer  extends AbstractJsonSerializer<Object>
    {
        public final int typeCode;

        public ScalarSerializer(int tc, Class<?> cls) {
            super(cls, false);
            typeCode = tc;
        }

        @Override
        public void serialize(Object value, JsonGenerator jgen,
                SerializerProvider provider) {
            switch (typeCode) {
                case 1:
                    provider.y((Date) value, jgen);
                    break;
                case 2:
                    provider.x(((Calendar) value).getTimeInMillis(), jgen);
                    break;
                case 3:
                    jgen.o0(((Class) value).getName());
                    break;
                // Enum branch with the same feature order as EnumSerializer, but it falls back to
                // name() instead of EnumValues.
                case 4:
                    if (provider.isEnabled(SerializationFeature.WRITE_ENUMS_USING_TO_STRING)) {
                        jgen.o0(value.toString());
                    } else {
                        Enum<?> en = (Enum<?>) value;
                        jgen.o0(provider.isEnabled(SerializationFeature.WRITE_ENUMS_USING_INDEX) ?
                                String.valueOf(en.ordinal()) :
                                    en.name());
                    }
                    break;
                case 5:
                case 6:
                    // Integer (5) and Long (6) share this branch, writing the value's longValue.
                    jgen.m0(((Number) value).longValue());
                    break;
                case 7:
                    jgen.o0(provider.i().getBase64Variant().encode((byte[]) value));
                    break;
                // Default branch: toString() of the value.
                case 8:
                default:
                    jgen.o0(value.toString());
            }
        }
    }
}
