package unnamed;

import java.util.Collection;

/**
 * Intermediate base class for Collection-like things.
 */
public abstract class CollectionSerializerBase<T extends Collection<?>> extends AbstractJsonSerializer<T> implements SerializerFactory3 {

    /**
     * Setting for specific local override for "unwrap single element arrays"
     * feature; true for enable, false for disable, null for defaults.
     */
    public final Boolean unwrapSingleElem;

    /**
     * A null unwrapSingleElem means the default unwrapping behaviour applies.
     */
    public CollectionSerializerBase(Class<?> handledType) {
        super(handledType, false);
        unwrapSingleElem = null;
    }

    /**
     * An element serializer from the property's annotation takes priority. If none is found, a
     * contextual one is used, and failing that a String serializer. With the default serializer
     * and an unchanged unwrap setting, this same instance is returned.
     */
    @Override
    public ValueSerializer<?> createSerializer(SerializerProvider prov, PropertyInfo property)
    {
        ValueSerializer<?>ser = null;

        // Do we have annotations that indicate desired serializer?
        if (property != null) {
            com.fasterxml.jackson.databind.AnnotationIntrospector intr = prov.getAnnotationIntrospector();
            AnnotatedMember m = property.getMember();
            if (m != null) {
                Object serDef = intr.g(m);
                if (serDef != null) {
                    ser = prov.serializerInstance(m, serDef);
                }
            }
        }
        ConversationType.ConversationTypeValue format = findFormatOverrides(prov, property, handledType());

        Boolean unwrapSingle = null;
        if (format != null) {
            unwrapSingle = format.getFeature(ConversationType.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
        }
        ValueSerializer<?> valueSer = findContextualConvertingSerializer(prov, property, ser);
        if (valueSer == null) {
            valueSer = prov.M(String.class, property);
        }
        // Typically we can just use default implementation... but not if
        // unwrapping status is being changed
        if (isDefaultSerializer(valueSer)) {
            // Less code if no unwrapping status change
            if (unwrapSingle == unwrapSingleElem) {
                return this;
            }
            return withUnwrapSingle(property, unwrapSingle);
        }
        // A custom element serializer always produces a new CollectionSerializer typed for String
        // elements.
        return new CollectionSerializer(prov.constructType(String.class), true, null, valueSer);
    }

    /**
     * Mutant factory method that must be used to construct a new instance with specified
     * <code>unwrapSingleElem</code> setting
     */
    public abstract ValueSerializer<?> withUnwrapSingle(PropertyInfo property, Boolean unwrapSingle);

    @Override
    public boolean isEmpty(SerializerProvider prov, T value) {
        // A null collection and a zero-size collection both count as empty.
        return (value == null) || (value.size() == 0);
    }

    public CollectionSerializerBase(CollectionSerializerBase<?> src,
                                    Boolean unwrapSingle)
    {
        // Keeps the base state of src and replaces only the unwrap setting.
        super(src);
        unwrapSingleElem = unwrapSingle;
    }
}
