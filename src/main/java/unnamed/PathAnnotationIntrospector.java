/*
 * Serialization introspector that answers from java.beans annotations and supplies serializers and
 * deserializers for java.nio.file.Path. Each method returns null when it has nothing to say about
 * the member or type.
 */
package unnamed;

import java.beans.ConstructorProperties;
import java.beans.Transient;
import java.nio.file.Path;

public class PathAnnotationIntrospector extends Java7TypeSupport {
    @Override
    public Boolean isSerializableType(AnnotatedMemberInfo ai) {
        // The presence of @ConstructorProperties gives true; its absence gives null rather than
        // false.
        if (ai.getAnnotation(ConstructorProperties.class) != null) {
            return true;
        }
        return null;
    }

    @Override
    public Boolean isIgnoredType(AnnotatedMemberInfo ai) {
        Transient t = (Transient) ai.getAnnotation(Transient.class);
        if (t != null) {
            // The value of @Transient decides the result, so @Transient(false) yields false.
            return Boolean.valueOf(t.value());
        }
        return null;
    }

    @Override
    public ValueDeserializer<?> findTypeResolver(Class<?> type) {
        // Exact equality matches only the Path interface itself, while findTypeIdResolver uses
        // isAssignableFrom and also matches implementing classes.
        if (type == Path.class) {
            return new PathDeserializer();
        }
        return null;
    }

    @Override
    public NamespacedString findSerializer(id method) {
        AnnotatedElement e = method.getAnnotatedMember();
        if (e != null) {
            ConstructorProperties giveThem = (ConstructorProperties) e.getAnnotation(ConstructorProperties.class);
            if (giveThem != null) {
                String[] propNames = giveThem.value();
                int index = method.getParameterIndex();
                if (index < propNames.length) {
                    return NamespacedString.fromString(propNames[index]);
                }
            }
        }
        return null;
    }

    @Override
    public ValueSerializer<?> findTypeIdResolver(Class<?> type) {
        if (Path.class.isAssignableFrom(type)) {
            return new PathSerializer();
        }
        return null;
    }
}
