/*
 * Resolves a ValueSerializer for a declared type, with one lookup per kind of type: arrays,
 * collections and collection-like types, maps and map-like types, reference types, and a general
 * lookup. Each takes the serialization settings, the type and its bean introspection. Container
 * lookups also take the type serializer and value serializer for the elements or contents, and the
 * two map lookups take a key serializer as well.
 */
package unnamed;

public interface SerializerResolver
{
    ValueSerializer<?> findArraySerializer(SerializationSettings config, ArrayJavaType type, BeanIntrospection beanDesc, TypeInfoSerializer elementTypeSerializer, ValueSerializer<Object> elementValueSerializer);

    /**
     * The general lookup gets no element, content or key serializers.
     */
    ValueSerializer<?> findSerializer(SerializationSettings config, TypeDescriptor type, BeanIntrospection beanDesc);

    ValueSerializer<?> findMapLikeSerializer(SerializationSettings config, MapLikeJavaType type, BeanIntrospection beanDesc, ValueSerializer<Object> keySerializer, TypeInfoSerializer elementTypeSerializer, ValueSerializer<Object> elementValueSerializer);

    ValueSerializer<?> findCollectionSerializer(SerializationSettings config, CollectionJavaType type, BeanIntrospection beanDesc, TypeInfoSerializer elementTypeSerializer, ValueSerializer<Object> elementValueSerializer);

    ValueSerializer<?> findReferenceSerializer(SerializationSettings config, ReferenceJavaType type, BeanIntrospection beanDesc, TypeInfoSerializer contentTypeSerializer, ValueSerializer<Object> contentValueSerializer);

    ValueSerializer<?> findCollectionLikeSerializer(SerializationSettings config, CollectionLikeJavaType type, BeanIntrospection beanDesc, TypeInfoSerializer elementTypeSerializer, ValueSerializer<Object> elementValueSerializer);

    ValueSerializer<?> findMapSerializer(SerializationSettings config, MapJavaType type, BeanIntrospection beanDesc, ValueSerializer<Object> keySerializer, TypeInfoSerializer elementTypeSerializer, ValueSerializer<Object> elementValueSerializer);
}
