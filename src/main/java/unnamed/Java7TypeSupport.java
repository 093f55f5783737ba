/*
 * Abstract set of type-handling hooks whose single instance is built once in a static initializer.
 * If building it throws anything, including an Error, a warning is logged and INSTANCE stays null.
 * getInstance then returns null, so callers must check for null before use.
 */
package unnamed;

import java.util.logging.Logger;

public abstract class Java7TypeSupport {
    public static final Java7TypeSupport INSTANCE;

    public abstract Boolean isIgnoredType(AnnotatedMemberInfo annotatedMemberInfo);

    public abstract Boolean isSerializableType(AnnotatedMemberInfo annotatedMemberInfo);

    public abstract NamespacedString findSerializer(id parameter);

    public abstract gg3<?> findTypeIdResolver(Class<?> cls);

    public abstract ph3<?> findTypeResolver(Class<?> cls);

    public static Java7TypeSupport getInstance() {
        return INSTANCE;
    }

    static {
        Java7TypeSupport support;
        try {
            support = mz0.j(PathAnnotationIntrospector.class, false);
        } catch (Throwable t) {
            Logger.getLogger(Java7TypeSupport.class.getName()).warning("Unable to load JDK7 types (annotations, java.nio.file.Path): no Java7 support added");
            support = null;
        }
        INSTANCE = support;
    }
}
