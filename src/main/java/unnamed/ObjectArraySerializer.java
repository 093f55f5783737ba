/*
 * Writes Object arrays to JSON through a Jackson-style serializer hierarchy. serialize either
 * writes the contents alone when single-element unwrapping applies, or wraps serializeContents
 * between two generator calls, the first given the length. serializeContents takes one of three
 * paths: a fixed element serializer, per-element type information, or a lookup by each element's
 * runtime class cached in _dynamicSerializers. createContextual resolves annotation, format and
 * static-typing overrides for a property and returns this instance or a copy through withResolved.
 */
package unnamed;

@StdImpl
public class ObjectArraySerializer
    extends BaseArraySerializer<Object[]>
{
    // // // Configuration

    public final TypeDescriptor elementType;

    /**
     * Whether the dynamic element value type can be statically determined
     */
    public final boolean staticTyping;

    /**
     * When non-null, every element is written together with its type information through this
     * serializer.
     */
    public final TypeSerializer valueTypeSerializer;

    // // // Instance vars:

    /**
     * Map used to cache serializers for the runtime element types encountered
     */
    public SerializerLookupMap _dynamicSerializers;

    /**
     * Serializer used for all elements, if already known
     */
    public ValueSerializer<Object> _elementSerializer;

    public ObjectArraySerializer(TypeDescriptor elemType, boolean staticTyping, TypeSerializer vts,
            ValueSerializer<Object> elementSerializer)
    {
        super(Object[].class);
        elementType = elemType;
        this.staticTyping = staticTyping;
        valueTypeSerializer = vts;
        _dynamicSerializers = SerializerLookupMap.emptyMap();
        _elementSerializer = elementSerializer;
    }

    /**
     * The lookup returns a map that may be new; when it differs from m the field is replaced, so
     * later calls find this class already cached.
     */
    public final ValueSerializer<Object> findAndCacheSerializer(SerializerLookupMap m, Class<?> type, SerializerProvider p)
    {
        SerializerLookupMap.SerializerAndMap result = m.findRootValueSerializer(type, p, _property);
        SerializerLookupMap map = result.map;
        if (m != map) {
            _dynamicSerializers = map;
        }
        return result.serializer;
    }

    // // // ValueSerializer implementation

    @Override
    public boolean isEmpty(SerializerProvider prov, Object[] value) {
        // Only the length counts, so an array holding just null is still not empty.
        return value.length == 0;
    }

    @Override
    public final void serialize(Object[] value, com.fasterxml.jackson.core.JsonGenerator cf, SerializerProvider provider)
    {
        final int len = value.length;

        // Unwrapping applies only to exactly one element: an _unwrapSingle of TRUE forces it, null
        // defers to the provider's WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED feature, and FALSE turns it
        // off; for example, {"a"} with the feature on is written as "a" alone.
        if (len == 1 && (((_unwrapSingle == null) &&
                provider.isEnabled(com.fasterxml.jackson.databind.SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                || (_unwrapSingle == Boolean.TRUE))) {
            serializeContents(value, cf, provider);
            return;
        }
        cf.J0(len);
        serializeContents(value, cf, provider);
        cf.k0();
    }

    @Override
    public void serializeContents(Object[] value, com.fasterxml.jackson.core.JsonGenerator jgen, SerializerProvider provider)
    {
        final int len = value.length;
        // An empty array adds nothing beyond the calls serialize makes around the contents.
        if (len == 0) {
            return;
        }
        // A fixed element serializer wins over the type serializer; serializeWithSerializer still
        // applies valueTypeSerializer when both are set.
        if (_elementSerializer != null) {
            serializeWithSerializer(value, jgen, provider, _elementSerializer);
            return;
        }
        if (valueTypeSerializer != null) {
            serializeWithTypeInfo(value, jgen, provider);
            return;
        }
        int i = 0;
        Object elem = null;
        try {
            // The cache is read once into a local; entries added during this loop go to the field,
            // not to this local.
            SerializerLookupMap map = _dynamicSerializers;
            for (; i < len; ++i) {
                if ((elem = value[i]) == null) {
                    provider.defaultSerializeNull(jgen);
                } else {
                    // no type info, just serialize
                    Class<?> cc = elem.getClass();
                    ValueSerializer<Object> serializer = map.lookup(cc);
                    if (serializer == null) {
                        // Generic element types are specialized to the runtime class so contained
                        // type parameters are kept; other types are resolved by class alone.
                        if (elementType.hasContainedTypes()) {
                            serializer = resolveSerializerForType(map,
                                    provider.constructSpecializedType(elementType, cc),
                                    provider);

                        } else {
                            serializer = findAndCacheSerializer(map, cc, provider);
                        }
                    }
                    serializer.serialize(elem, jgen, provider);
                }
            }
        } catch (Exception e) {
            // i and elem live outside the loop so the failure reaches wrapAndThrow with the
            // failing element and its index, e.g. 3 when the fourth element fails.
            wrapAndThrow(provider, e, elem, i);
        }
    }

    public void serializeWithSerializer(Object[] value, com.fasterxml.jackson.core.JsonGenerator jgen, SerializerProvider provider,
            ValueSerializer<Object> ser)
    {
        final int len = value.length;
        TypeSerializer typeSer = valueTypeSerializer;

        int i = 0;
        Object elem = null;
        try {
            for (; i < len; ++i) {
                // Null elements go to the provider's null serializer and never reach ser.
                if ((elem = value[i]) == null) {
                    provider.defaultSerializeNull(jgen);
                } else {
                    if (typeSer == null) {
                        ser.serialize(elem, jgen, provider);
                    } else {
                        ser.serializeWithType(elem, jgen, provider, typeSer);
                    }
                }
            }
        } catch (Exception e) {
            wrapAndThrow(provider, e, elem, i);
        }
    }

    public void serializeWithTypeInfo(Object[] value, com.fasterxml.jackson.core.JsonGenerator jgen, SerializerProvider provider)
    {
        final int len = value.length;
        TypeSerializer typeSer = valueTypeSerializer;
        int i = 0;
        Object elem = null;
        try {
            SerializerLookupMap map = _dynamicSerializers;
            for (; i < len; ++i) {
                if ((elem = value[i]) == null) {
                    provider.defaultSerializeNull(jgen);
                } else {
                    Class<?> cc = elem.getClass();
                    // Uses the same runtime-class cache as serializeContents but never specializes
                    // contained types.
                    ValueSerializer<Object> serializer = map.lookup(cc);
                    if (serializer == null) {
                        serializer = findAndCacheSerializer(map, cc, provider);
                    }
                    serializer.serializeWithType(elem, jgen, provider, typeSer);
                }
            }
        } catch (Exception e) {
            wrapAndThrow(provider, e, elem, i);
        }
    }

    /*
    /**********************************************************
    /* Extended API
    /**********************************************************
     */

    public ObjectArraySerializer withResolved(PropertyInfo property,
            TypeSerializer vts, ValueSerializer<?> elementSerializer,
            Boolean unwrapSingle)
    {
        // All four values are compared by identity; when every one matches, the instance is reused
        // instead of copied.
        if ((_property == property)
                && elementSerializer == _elementSerializer
                && valueTypeSerializer == vts
                && _unwrapSingle == unwrapSingle) {
            return this;
        }
        return new ObjectArraySerializer(this, property, vts, elementSerializer, unwrapSingle);
    }

    @Override
    public ValueSerializer<?> createContextual(SerializerProvider serializers,
            PropertyInfo property)
    {
        TypeSerializer vts = valueTypeSerializer;
        if (vts != null) {
            // The type serializer is rebound to the property before it is used for elements.
            vts = vts.forProperty(property);
        }
        ValueSerializer<?> ser = null;

        // First: is there annotation-based override?
        if (property != null) {
            AnnotatedMember m = property.getMember();
            final com.fasterxml.jackson.databind.AnnotationIntrospector intr = serializers.getAnnotationIntrospector();

            if (m != null) {
                Object serDef = intr.g(m);
                // When the introspector yields a definition for the member, serializerInstance
                // builds a serializer from it, and that serializer then replaces
                // _elementSerializer.
                if (serDef != null) {
                    ser = serializers.serializerInstance(m, serDef);
                }
            }
        }

        // Also: do we need annotation-based preference?
        Boolean unwrapSingle = null;
        // A format override for this property may set unwrapSingle; without one it stays null and
        // the provider feature decides at write time.
        ConversationType.ConversationTypeValue format = findFormatOverrides(serializers, property, getHandledType());
        if (format != null) {
            unwrapSingle = format.getFeature(ConversationType.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
        }

        ValueSerializer<?> elemSer = ser;
        if (ser == null) {
            elemSer = _elementSerializer;
        }

        elemSer = findContextualConvertingSerializer(serializers, property, elemSer);

        if (elemSer == null) {
            // With static typing and a declared element type other than Object, elemSer is filled
            // from the provider up front, and a non-null elemSer sends serializeContents down the
            // fixed-serializer path.
            if ((elementType != null) && staticTyping && !elementType.isJavaLangObject()) {
                elemSer = serializers.K(elementType, property);
            }
        }

        return withResolved(property, vts, elemSer, unwrapSingle);
    }

    // // // Extended API

    @Override
    public ConvertibleType<?> withTypeSerializer(TypeSerializer vts)
    {
        // Built through the four-argument constructor, so the dynamic cache restarts empty.
        return new ObjectArraySerializer(elementType,
                staticTyping, vts, _elementSerializer);
    }

    @Override
    public ValueSerializer<?> withFormatFeatures(PropertyInfo property, Boolean b)
    {
        // b becomes the new _unwrapSingle while the other settings are copied.
        return new ObjectArraySerializer(this, property,
                valueTypeSerializer, _elementSerializer, b);
    }

    /*
    /**********************************************************
    /* Internal methods
    /**********************************************************
     */

    /**
     * Helper method used to locate serializer for a specialized element type
     * and cache it, used when element type is not statically known
     */
    public final ValueSerializer<Object> resolveSerializerForType(SerializerLookupMap map, TypeDescriptor type,
            SerializerProvider provider)
    {
        SerializerLookupMap.SerializerAndMap result = map.findSerializerForType(type, provider, _property);
        SerializerLookupMap map2 = result.map;
        // Same replace-on-change caching as findAndCacheSerializer, keyed by the specialized type.
        if (map != map2) {
            _dynamicSerializers = map2;
        }
        return result.serializer;
    }

    /**
     * The copy shares src's dynamic cache map, and elementSerializer is cast unchecked to
     * ValueSerializer<Object>.
     */
    public ObjectArraySerializer(ObjectArraySerializer src,
            PropertyInfo property, TypeSerializer vts, ValueSerializer<?> elementSerializer,
            Boolean unwrapSingle)
    {
        super(src, property, unwrapSingle);
        elementType = src.elementType;
        valueTypeSerializer = vts;
        staticTyping = src.staticTyping;
        _dynamicSerializers = src._dynamicSerializers;
        _elementSerializer = (ValueSerializer<Object>) elementSerializer;
    }
}
