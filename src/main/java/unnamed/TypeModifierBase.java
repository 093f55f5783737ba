/*
 * Declares three abstract hooks for subclasses: adjusting a given serializer for a type under
 * serialization settings, finding a serializer through a provider, and finding a type serializer
 * for a base type.
 */
package unnamed;

/**
 * Hooks for finding and adjusting value serializers.
 */
public abstract class TypeModifierBase
{
    public abstract ValueSerializer<Object> modifySerializer(SerializationSettings serializationConfig,
                                                             TypeDescriptor type,
                                                             ValueSerializer<Object> serializer);

    public abstract ValueSerializer<Object> findSerializer(SerializerProvider serializerProvider, TypeDescriptor type);

    public abstract TypeIdResolverBase findTypeSerializer(SerializationSettings config, TypeDescriptor baseType);

}
