package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

/**
 * 타입별 {@link ValueDeserializer}를 구성하는 팩토리입니다.
 */
public abstract class ValueDeserializerFactory {
    /**
     * 배열 타입에 대한 {@link ValueDeserializer}를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildArraySerializer(
            DeserializerContext ctx,
            ArrayJavaType type,
            BeanIntrospection beanDesc);

    /**
     * 컬렉션 타입에 대한 {@link ValueDeserializer}를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildCollectionSerializer(
            DeserializerContext ctx,
            CollectionJavaType type,
            BeanIntrospection beanDesc) throws JsonMappingException;

    /**
     * 컬렉션과 유사한 타입에 대한 {@link ValueDeserializer}를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildCollectionLikeSerializer(
            DeserializerContext ctx,
            CollectionLikeJavaType type,
            BeanIntrospection beanDesc);

    /**
     * 타입에 대한 {@link ValueDeserializer} 를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildDeserializer(
            JsonReaderConfig ctx,
            TypeDescriptor type,
            BeanIntrospection beanDesc);

    /**
     * 기반 타입에 대한 {@link TypeInfoDeserializer}를 구성합니다.
     */
    public abstract TypeInfoDeserializer buildTypeDeserializer(
            JsonReaderConfig config,
            TypeDescriptor baseType);

    /**
     * 주어진 타입을 더욱 구체적인 타입으로 다듬어 반환합니다.
     */
    public abstract TypeDescriptor refineType(JsonReaderConfig ctx, TypeDescriptor type);

    /**
     * enum 타입에 대한 {@link ValueDeserializer}를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildEnumSerializer(
            DeserializerContext ctx,
            TypeDescriptor type,
            BeanIntrospection beanDesc) throws JsonMappingException;

    /**
     * 참조 타입에 대한 {@link ValueDeserializer} 를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildReferenceSerializer(
            DeserializerContext ctx,
            ReferenceJavaType refType,
            BeanIntrospection beanDesc) throws JsonMappingException;

    /**
     * Map 타입에 대한 {@link ValueDeserializer} 를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildMapSerializer(
            DeserializerContext ctx,
            MapJavaType type,
            BeanIntrospection beanDesc) throws JsonMappingException;

    /**
     * Map과 유사한 타입에 대한 {@link ValueDeserializer} 를 구성합니다.
     */
    public abstract ValueDeserializer<?> buildMapLikeSerializer(
            DeserializerContext ctx,
            MapLikeJavaType type,
            BeanIntrospection beanDesc);

    /**
     * 기반 타입에 대한 {@link TypeValueSerializer}를 구성합니다.
     */
    public abstract TypeValueSerializer buildTypeSerializer(
            DeserializerContext ctx,
            TypeDescriptor baseType);

    /**
     * 객체 타입에 대한 {@link ValueDeserializer} 를 구성합니다.
     */
    public abstract ValueDeserializer<Object> buildBeanSerializer(
            DeserializerContext ctx,
            TypeDescriptor type,
            BeanIntrospection beanDesc) throws JsonMappingException;

    /**
     * 빌더 클래스를 사용하는 객체 타입에 대한 {@link ValueDeserializer} 를 구성합니다.
     */
    public abstract ValueDeserializer<Object> buildBuilderSerializer(
            DeserializerContext ctx,
            TypeDescriptor type,
            BeanIntrospection beanDesc,
            Class<?> builderClass) throws JsonMappingException;

    /**
     * 빈 {@link ArgumentValueFactory} 배열입니다.
     */
    public static final ArgumentValueFactory[] NO_SERIALIZERS = new ArgumentValueFactory[0];
}
