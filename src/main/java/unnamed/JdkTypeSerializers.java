/*
 * Builds a lookup of standard JDK types to their serializers for registration elsewhere. Map
 * values are either ready serializer instances or serializer Class objects, so whoever consumes
 * the entries must handle both forms. The three atomic serializers each write the wrapped
 * primitive value read through get().
 */
package unnamed;

import com.fasterxml.jackson.core.b_2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Container class used for those standard JDK (JVM) types that are serialized
 * using basic serializer classes.
 */
public class JdkTypeSerializers
{
    public static Collection<Map.Entry<Class<?>,Object>> getSerializerEntries()
    {
        HashMap<Class<?>,Object> sers = new HashMap<Class<?>,Object>();

        // regular JDK types that are not auto-serializable
        sers.put(java.net.URL.class, new ObjectToStringSerializer(java.net.URL.class));
        sers.put(java.net.URI.class, new ObjectToStringSerializer(java.net.URI.class));
        sers.put(java.util.Currency.class, new ObjectToStringSerializer(java.util.Currency.class));
        sers.put(java.util.UUID.class, new UuidSerializer());
        sers.put(java.util.regex.Pattern.class, new ObjectToStringSerializer(java.util.regex.Pattern.class));
        sers.put(java.util.Locale.class, new ObjectToStringSerializer(java.util.Locale.class));

        // Unlike URL, UUID or Locale above, these are registered as classes rather than as
        // constructed instances.
        sers.put(AtomicBoolean.class, AtomicBooleanSerializer.class);
        sers.put(AtomicInteger.class, AtomicIntegerSerializer.class);
        sers.put(AtomicLong.class, AtomicLongSerializer.class);
        sers.put(java.io.File.class, FileJsonSerializer.class);

        sers.put(Class.class, ClassSerializer.class);
        // The Void wrapper class and the primitive void type share the single NullSerializer
        // instance.
        sers.put(Void.class, NullSerializer.instance);
        sers.put(Void.TYPE, NullSerializer.instance);

        // java.sql types may be missing on some platforms
        try {
            // On a platform without java.sql, the first reference throws NoClassDefFoundError,
            // which is swallowed. The map is then returned without the sql entries that failed.
            sers.put(java.sql.Timestamp.class, SqlTimestampSerializer.instance);
            sers.put(java.sql.Date.class, SqlDateSerializer.class);
            sers.put(java.sql.Time.class, TimeSerializer.class);
        } catch (NoClassDefFoundError e) { }
        // This returns the HashMap's entry-set view, so iteration order is unspecified.
        return sers.entrySet();
    }

    public static class AtomicBooleanSerializer
            extends StringValueSerializer<AtomicBoolean>
    {
        public AtomicBooleanSerializer() {
            super(AtomicBoolean.class, false);
        }

        @Override
        public void serialize(AtomicBoolean value, b_2 gen, SerializerProvider provider) {
            // get() takes one snapshot of the value, so later concurrent updates are not reflected
            // in the output.
            gen.i0(value.get());
        }
    }

    public static class AtomicIntegerSerializer
            extends StringValueSerializer<AtomicInteger>
    {
        public AtomicIntegerSerializer() {
            super(AtomicInteger.class, false);
        }

        @Override
        public void serialize(AtomicInteger value, b_2 gen, SerializerProvider provider) {
            gen.s0(value.get());
        }
    }

    public static class AtomicLongSerializer
            extends StringValueSerializer<AtomicLong>
    {
        public AtomicLongSerializer() {
            super(AtomicLong.class, false);
        }

        @Override
        public void serialize(AtomicLong value, b_2 gen, SerializerProvider provider) {
            gen.t0(value.get());
        }
    }
}
