/*
 * Serializable bundle of serializer configuration: per-class mix-in values, property inclusion,
 * visibility, a type resolver and an enabled flag. All of them are set through the five-argument
 * constructor and read back by getters.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class SerializerSettings
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Map<Class<?>,Object> mixIns;

    public Annotations.IncludeValue propertyInclusion;

    public Boolean enabled;

    public VisibilitySettings.Value visibility;

    public TypeResolver<?> typeResolver;
    public SerializerSettings() {
        // Defaults are no mix-in map, empty inclusion and visibility, the default type resolver
        // builder, and enabled left null.
        this(null, Annotations.IncludeValue.empty(), VisibilitySettings.Value.empty(), TypeResolver.Builder.defaultTypeResolverBuilder(), null);
    }

    public ConversationOptions getMixIn(final Class<?> paramClass) {
        // Returns null when no map is set or the class has no entry. A stored value that is not a
        // ConversationOptions makes the cast fail.
        return (this.mixIns == null) ? null : (ConversationOptions)this.mixIns.get(paramClass);
    }

    public Annotations.IncludeValue getPropertyInclusion() {
        return this.propertyInclusion;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public VisibilitySettings.Value getVisibility() {
        return this.visibility;
    }

    public TypeResolver<?> getTypeResolver() {
        return this.typeResolver;
    }

    public SerializerSettings(final Map<Class<?>, Object> mixIns, final Annotations.IncludeValue propertyInclusion, final VisibilitySettings.Value visibility, final TypeResolver<?> typeResolver, final Boolean enabled) {
        this.mixIns = mixIns;
        this.propertyInclusion = propertyInclusion;
        this.visibility = visibility;
        this.typeResolver = typeResolver;
        this.enabled = enabled;
    }
}
