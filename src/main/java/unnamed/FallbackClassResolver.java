/*
 * Resolves a class by asking the wrapped delegate first. Only when there is no delegate or it
 * returns null does it look up classMap by a ClassRef built from the class, and it returns null
 * when both come up empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class FallbackClassResolver implements SerializerFactory2.ClassResolver, Serializable {
    public final SerializerFactory2.ClassResolver delegate;
    private static final long serialVersionUID = 1L;
    /**
     * Public and not set by the constructor, so the fallback lookup is skipped until some caller
     * assigns a map.
     */
    public Map<ClassRef, Class<?>> classMap;

    public FallbackClassResolver(SerializerFactory2.ClassResolver classResolver) {
        this.delegate = classResolver;
    }

    @Override
    public Class<?> mapClass(Class<?> clazz) {
        Class<?> ret = null;
        if (delegate != null) {
            ret = delegate.mapClass(clazz);
        }
        if (ret == null && classMap != null) {
            ret = this.classMap.get(new ClassRef(clazz));
        }
        return ret;
    }
}
