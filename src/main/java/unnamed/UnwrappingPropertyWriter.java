package unnamed;

/**
 * Property writer that serializes its value unwrapped, passing the nested
 * property names through a {@link NameTransformer}.
 */
public class UnwrappingPropertyWriter extends DelegatingSerializer
{
    private static final long serialVersionUID = 1L;
    /**
     * Applied to the names of the unwrapped value's properties, and chained with any transformer
     * the value serializer already has.
     */
    public final NameTransformer nameTransformer;

    public UnwrappingPropertyWriter(DelegatingSerializer base,
            NameTransformer transformer) {
        super(base);
        nameTransformer = transformer;
    }

    public UnwrappingPropertyWriter(UnwrappingPropertyWriter base,
            NameTransformer transformer, SerializedString name) {
        super(base, name);
        nameTransformer = transformer;
    }

    /**
     * Builds the copy that rename returns. It keeps the base writer's settings and takes the new
     * name and transformer.
     */
    public UnwrappingPropertyWriter renamedCopy(NameTransformer transfomer, SerializedString name) {
        return new UnwrappingPropertyWriter(this, transfomer, name);
    }

    @Override
    public UnwrappingPropertyWriter rename(NameTransformer transformer) {
        // The property name and the transformer chain are both derived from the incoming
        // transformer, so repeated renames accumulate.
        String rename = transformer.c(name.getValue());
        return renamedCopy(NameTransformer.chainedTransformer(transformer, nameTransformer),
                new SerializedString(rename));
    }

    /**
     * Finds the serializer for the runtime type, turns it into an unwrapping one
     * and caches it for that type.
     */
    @Override
    public ValueSerializer<Object> findAndAddDynamic(SerializerLookupMap map, Class<?> type,
            SerializerProvider provider)
    {
        final ValueSerializer<Object> ser;

        // Resolve against the declared base type when there is one
        if (baseType != null) {
            final JavaType t = provider.constructSpecializedType(baseType, type);
            ser = provider.K(t, this);
        } else {
            ser = provider.M(type, this);
        }

        // Chain with the transformer of a serializer that already unwraps
        final NameTransformer t = ser.isUnwrappingSerializer() ?
            NameTransformer.chainedTransformer(nameTransformer, ((UnwrappingValueSerializer) ser).nameTransformer) :
            nameTransformer;
        final ValueSerializer<Object> unwrapping = ser.unwrappingSerializer(t);
        // cache the result for this runtime type
        dynamicSerializers = dynamicSerializers.newWith(type, unwrapping);
        return unwrapping;
    }

    @Override
    public void assignSerializer(ValueSerializer<Object> ser) {
        // A null serializer is passed to the superclass unchanged.
        if (ser != null) { // make the assigned serializer unwrapping
            final NameTransformer t = ser.isUnwrappingSerializer() ?
                NameTransformer.chainedTransformer(nameTransformer, ((UnwrappingValueSerializer) ser).nameTransformer) :
                nameTransformer;
            ser = ser.unwrappingSerializer(t);
        }
        super.assignSerializer(ser);
    }

    @Override
    public void serializeAsField(Object bean, com.fasterxml.jackson.core.b_2 gen, SerializerProvider prov)
    {
        Object value = get(bean);
        if (value == null) { // nothing is written for null values
            return;
        }

        ValueSerializer<Object> ser = this.serializer;
        if (ser == null) { // no serializer yet, need to fetch
            Class<?> cc = value.getClass();
            final SerializerLookupMap map = this.dynamicSerializers;
            ser = map.serializerFor(cc);
            if (ser == null) { // need to create on-the-fly
                ser = findAndAddDynamic(map, cc, prov);
            }
        }
        // and/or filtering?
        Object valueToSuppress = suppressableValue;
        if (valueToSuppress != null) {
            // The empty marker is matched by identity and asks the serializer whether the value is
            // empty. Any other suppressable value is compared with equals.
            if (DelegatingSerializer.MARKER_FOR_EMPTY == valueToSuppress) {
                if (ser.isEmpty(prov, value)) {
                    return;
                }
            } else { // simple equality check is enough
                if (valueToSuppress.equals(value)) {
                    return;
                }
            }
        }
        // A value that is the bean itself goes through self-reference handling. If that handled
        // it, nothing more is written.
        if ((value == bean) && handleSelfReference(bean, gen, prov, ser)) {
            return;
        }

        // The field name is written only for a non-unwrapping serializer. An unwrapping serializer
        // writes its properties inline in the enclosing object.
        if (!ser.isUnwrappingSerializer()) {
            gen.n0(name);
        }
        TypeIdResolverBase typeSer = this.typeSerializer;
        if (typeSer == null) {
            ser.serialize(value, gen, prov);
        } else {
            ser.serializeWithType(value, gen, prov, typeSer);
        }
    }
}
