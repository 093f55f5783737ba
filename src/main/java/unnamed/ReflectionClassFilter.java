/*
 * Keeps an allowlist of class names and hands out a ValueDeserializer only for names on it. The
 * static block fills the set once from four JDK classes and
 * ReflectionHelper.getSupportedClasses(), and createAdapter checks a name against the set before
 * choosing an adapter.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReflectionClassFilter {
    public static final HashSet<String> allowedClassNames = new HashSet<>();

    static {
        Class[] additionalClasses = {UUID.class, AtomicBoolean.class, StackTraceElement.class, ByteBuffer.class};
        for (Class cls : additionalClasses) {
            allowedClassNames.add(cls.getName());
        }

        Class[] reflectionClasses = ReflectionHelper.getSupportedClasses();
        for (Class cls : reflectionClasses) {
            allowedClassNames.add(cls.getName());
        }
    }

    /**
     * The name check uses str, while the adapter is picked by cls. ReflectionHelper's adapter is
     * tried first, then an exact-class match among the four built-ins, and every other case
     * returns null.
     */
    public static ValueDeserializer<?> createAdapter(Class<?> cls, String str) {
        if (allowedClassNames.contains(str)) {
            ReflectionHelper.ReflectionAdapter adapter = ReflectionHelper.findAdapter(cls);
            if (adapter != null) {
                return adapter;
            }
            if (cls == UUID.class) {
                return new UuidAdapter();
            }
            if (cls == StackTraceElement.class) {
                return new StackTraceElementAdapter();
            }
            if (cls == AtomicBoolean.class) {
                return new AtomicBooleanAdapter();
            }
            if (cls == ByteBuffer.class) {
                return new ByteBufferDeserializer();
            }
        }
        return null;
    }
}
