package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Type id resolver that uses type names (by default the simple class name) as ids.
 */
public class ClassNameIdResolver extends AbstractLabelProvider {
    public final MapperConfigBase2<?> config;

    /**
     * Mapping from class name to id.
     */
    public final Map<String, String> typeIdCache;

    /**
     * Mapping from type id to type, used when deserializing.
     */
    public final Map<String, TypeDescriptor> idToType;

    /**
     * @param config Configuration settings
     * @param baseType Base type of serialized instances
     * @param typeToId Map used by serializer (as "cache") to map from class name to
     *   type id
     * @param idToType Map used by deserializer to map from type id to type
     */
    public ClassNameIdResolver(MapperConfigBase2<?> config, TypeDescriptor baseType, Map<String, String> typeToId, Map<String, TypeDescriptor> idToType) {
        super(baseType, config.getContextAttributes());
        this.config = config;
        typeIdCache = typeToId;
        this.idToType = idToType;
    }

    /**
     * Helper method for constructing resolvers.
     *
     * @param forSerialization Whether resolver is constructed for serialization or not; if true, will need serialization  map; if false, not.
     * @param forDeserialization Whether resolver is constructed for deserialization (reading) or not; if true, will need deserialization map; if false, not.
     */
    public static ClassNameIdResolver construct(MapperConfigBase2<?> config, TypeDescriptor baseType, Collection<NamedType> subtypes,
                                         boolean forSerialization, boolean forDeserialization)
    {
        // sanity check
        if (forSerialization == forDeserialization) {
            // Exactly one of the two flags must be true; both true or both false throws.
            throw new IllegalArgumentException();
        }
        Map<String, String> typeToId = null;
        Map<String, TypeDescriptor> idToType = null;
        if (forSerialization) {
            typeToId = new HashMap<String, String>();
        }
        if (forDeserialization) {
            idToType = new HashMap<String, TypeDescriptor>();
            // For deserialization, typeToId is a sorted map that idFromClass fills later. Subtypes
            // are only written into idToType here.
            typeToId = new TreeMap<String, String>();
        }
        if (subtypes != null) {
            for (NamedType t : subtypes) {
                Class<?> cls = t.getType();
                // An explicit name wins. Otherwise the text after the last dot is used, e.g.
                // "a.b.Foo" gives "Foo" and "a.b.Outer$Inner" gives "Outer$Inner".
                String id = t.hasName() ? t.getName() : simpleClassName(cls);
                if (forSerialization) {
                    typeToId.put(cls.getName(), id);
                }
                if (forDeserialization) {
                    TypeDescriptor prevType = idToType.get(id);
                    // a subtype already registered under the same id is not replaced by its supertype
                    if (prevType != null && cls.isAssignableFrom(prevType.getRawClass())) {
                        continue;
                    }
                    // Otherwise a later class replaces the earlier one under the same id.
                    idToType.put(id, config.constructType(cls));
                }
            }
        }
        return new ClassNameIdResolver(config, baseType, typeToId, idToType);
    }

    @Override
    public String serialize(Object o) { return idFromClass(o.getClass()); }
    @Override
    public String getKey() {
        // ids in sorted order, so the description is stable
        return new TreeSet<String>(idToType.keySet()).toString();
    }

    @Override
    public TypeDescriptor findEntry(DatabindContext ctxt, String id) {
        // Returns null for an id that was never registered.
        return idToType(id);
    }

    @Override
    public String serializeTyped(Object value, Class<?> clazz) {
        // A null value falls back to the declared class.
        if (value == null) {
            return idFromClass(clazz);
        }
        return serialize(value);
    }

    public TypeDescriptor idToType(String id) {
        return idToType.get(id);
    }

    public String idFromClass(Class<?> clazz)
    {
        if (clazz == null) {
            return null;
        }
        // The class is normalized through the type factory first, so the cache key is that raw
        // class's name.
        clazz = typeFactory.constructType(clazz).getRawClass();
        String key = clazz.getName();
        String name;

        // Lookup and insert run under a lock on the shared map, which may be a plain HashMap or
        // TreeMap. An annotation name beats the simple name, and either result is cached.
        synchronized (typeIdCache) {
            name = typeIdCache.get(key);
            if (name == null) {
                if (config.isAnnotationProcessingEnabled()) {
                    BeanIntrospection ac = config.introspectClass(clazz);
                    name = config.getAnnotationIntrospector().findTypeName(ac.getAnnotations());
                }
                if (name == null) {
                    name = simpleClassName(clazz);
                }
                typeIdCache.put(key, name);
            }
        }
        return name;
    }

    public static String simpleClassName(Class<?> raw) {
        String n = raw.getName();
        final int ix1 = n.lastIndexOf('.');
        return (ix1 == -1) ? n : n.substring(ix1+1);
    }

    @Override
    public String toString() {
        return String.format("[%s; id-to-type=%s]", ClassNameIdResolver.class.getName(), idToType);
    }
}
