/*
 * Supplies hooks that a subclass overrides to swap or adjust a handler, a type id resolver, a
 * builder or a property order for particular kinds of types. Every method returns the object it
 * was handed, unchanged. A subclass therefore overrides only the hooks it cares about, and all the
 * others pass values straight through. A caller is expected to call a hook with its current choice
 * and use whatever comes back in its place.
 */
package unnamed;

import java.util.List;

public abstract class BeanPropertyModifier
{
    public ValueDecoder<?> modifyAnnotatedSerializer( JsonReaderConfig config, ArrayJavaType type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    public ValueDecoder<?> modifyCollectionSerializer( JsonReaderConfig config, CollectionJavaType type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    public ValueDecoder<?> modifyMapSerializer( JsonReaderConfig config, MapJavaType type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    /**
     * Unlike the other handler hooks, this one gets no separate type argument; the introspection
     * object is the only description of the type it receives.
     */
    public ValueDecoder<?> modifyArraySerializer( JsonReaderConfig config, BeanIntrospection valueType, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    public ValueDecoder<?> modifyKeySerializer( JsonReaderConfig config, TypeDescriptor type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    public IdResolver modifyTypeIdResolver( JsonReaderConfig config, TypeDescriptor baseType, IdResolver orig) {
        return orig;
    }

    public ValueDecoder<?> modifyReferenceSerializer( JsonReaderConfig config, ReferenceJavaType type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    public ValueDecoder<?> modifyInterfaceSerializer( JsonReaderConfig config, InterfaceJavaType type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
        return serializerOverride;
    }

    public ValueDecoder<?> modifyEnumSerializer( JsonReaderConfig config, EnumJavaType type, BeanIntrospection beanDesc, ValueDecoder<?> serializerOverride) {
         return serializerOverride;
    }

    public BeanBuilder modifyBuilder( JsonReaderConfig config, BeanIntrospection beanDesc, BeanBuilder builder) {
        return builder;
    }

    /**
     * Returns the very list it was given rather than a copy, so the property order stays as the
     * caller built it unless a subclass reorders or replaces it.
     */
    public List<com.fasterxml.jackson.databind.introspect.a_2> orderProperties( JsonReaderConfig config, BeanIntrospection beanDesc, List<com.fasterxml.jackson.databind.introspect.a_2> propertyList) {
        return propertyList;
    }
}
