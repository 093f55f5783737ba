/*
 * Serializes one property of an object to a JsonGenerator, building on DelegatingSerializer. The
 * two static helpers turn an inclusion setting into the constructor's required flag and
 * suppressable value. The serialize methods then use these to decide whether a value is written,
 * replaced by a placeholder, or skipped. Subclasses supply accessValue to read the value and
 * withConfig to rebuild the writer. Both serialize methods follow the same steps: read the value,
 * handle null, pick a serializer, check suppression, check self-reference, then write with or
 * without a type id.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

public abstract class PropertyWriter 
	extends DelegatingSerializer
{
    private static final long serialVersionUID = 1L;

    public static boolean isInclusionRequired(Annotations.IncludeValue paramIncludeValue)
    {
    	boolean r = false;
        if (paramIncludeValue == null) {
            return false;
        }        
        Annotations.Include inc = paramIncludeValue.getValueInclusion();
        // Any inclusion other than ALWAYS or USE_DEFAULTS, NON_NULL for example, gives true.
        if ((inc != Annotations.Include.ALWAYS) && (inc != Annotations.Include.USE_DEFAULTS)) {
            r = true;
        }
        return r;
    }

    public static Object getSuppressableValue(Annotations.IncludeValue paramIncludeValue)
    {
        if (paramIncludeValue == null) {
            return Boolean.FALSE;
        }
        
        // NON_NULL, ALWAYS and USE_DEFAULTS give null, and every other inclusion gives
        // EMPTY_MARKER, which makes the serializer's isEmpty test apply. A null setting returns
        // Boolean.FALSE, which suppresses a value equal to false.
        Annotations.Include inc = paramIncludeValue.getValueInclusion();
        if ((inc != Annotations.Include.ALWAYS) && (inc != Annotations.Include.NON_NULL) && 
            (inc != Annotations.Include.USE_DEFAULTS)) {
            return EMPTY_MARKER;
        }
        return null;
    }

    public PropertyWriter() {}

    public PropertyWriter(com.fasterxml.jackson.databind.introspect.a_2 paramPropertyDefinition, BuilderInfo paramBuilderInfo, JavaType paramJavaType1, ValueSerializer<?> paramValueSerializerBase, 
    		TypeIdResolverBase paramTypeIdResolver, JavaType paramJavaType2,
            Annotations.IncludeValue paramIncludeValue, Class<?>[] paramArrayOfClass)
    {
    	// Both inclusion-derived arguments come from the one IncludeValue, so the required flag
    	// and the suppressable value always agree.
    	super(paramPropertyDefinition, paramPropertyDefinition.s(), paramBuilderInfo, paramJavaType1, paramValueSerializerBase, paramTypeIdResolver, paramJavaType2, 
    			isInclusionRequired(paramIncludeValue), getSuppressableValue(paramIncludeValue), paramArrayOfClass);
    }


    @Override
    public void serializeField(Object paramObject, JsonGenerator paramJsonGenerator, SerializerProvider paramSerializerProvider)
    {
    	Object value = accessValue(paramObject, paramJsonGenerator, paramSerializerProvider);
        // A null value uses nullSerializer when there is one, otherwise p0 on the generator;
        // suppression is never checked for nulls.
        if (value == null)
        {
            if (nullSerializer != null) {
            	nullSerializer.serialize(null, paramJsonGenerator, paramSerializerProvider);
            } else {
                paramJsonGenerator.p0();
            }
            return;
        }
        
        // With no fixed serializer, one is chosen by the value's runtime class: the
        // dynamicSerializers cache first, then findSerializer on a miss.
        ValueSerializer<Object> ser = serializer;
        if (ser == null)
        {
            Class<?> cls = value.getClass();
            SerializerLookupMap lookupMap = dynamicSerializers;
            ser = lookupMap.lookup(cls);
            if (ser == null) {
                ser = findSerializer(lookupMap, cls, paramSerializerProvider);
            }
        }
        // EMPTY_MARKER is compared by identity and then tested with isEmpty; any other
        // suppressable value is compared with equals. Either match writes a placeholder instead of
        // the value.
        if (suppressableValue != null) {
            if (DelegatingSerializer.EMPTY_MARKER == suppressableValue)
            {
                if (ser.isEmpty(paramSerializerProvider, value))
                {
                    writePlaceholder(paramObject, paramJsonGenerator, paramSerializerProvider);
                    return;
                }
            }
            else if (suppressableValue.equals(value))
            {
                writePlaceholder(paramObject, paramJsonGenerator, paramSerializerProvider);
                return;
            }
        }
        // Only a value that is the very same object as its owner is checked. When
        // handleSelfReference returns true, nothing more is written.
        if (value == paramObject) {
            if (handleSelfReference(paramObject, paramJsonGenerator, paramSerializerProvider, ser)) {
                return;
            }
        }
        // With a resolver, writeTypeIdError wraps the value in a type prefix and suffix, as in
        // ToStringSerializer2.
        TypeIdResolverBase b = typeIdResolver;
        if (b == null) {
        	ser.serialize(value, paramJsonGenerator, paramSerializerProvider);
        } else {
        	ser.writeTypeIdError(value, paramJsonGenerator, paramSerializerProvider, b);
        }
    }

    @Override
    public void serializeOmittedField(Object paramObject, JsonGenerator paramJsonGenerator, SerializerProvider paramSerializerProvider)
    {
    	Object value = accessValue(paramObject, paramJsonGenerator, paramSerializerProvider);
        if (value == null)
        {
            // Unlike serializeField, a null is written only when a nullSerializer exists;
            // otherwise the property is skipped entirely.
            if (nullSerializer != null)
            {
                paramJsonGenerator.n0(name);
                nullSerializer.serialize(null, paramJsonGenerator, paramSerializerProvider);
            }
            return;
        }
        
        ValueSerializer<Object> ser = serializer;
        if (ser == null)
        {
            Class<?> cls = value.getClass();
            SerializerLookupMap lookupMap = dynamicSerializers;
            ser = lookupMap.lookup(cls);
            if (ser == null) {
                ser = findSerializer(lookupMap, cls, paramSerializerProvider);
            }
        }
        // A suppressed value just returns here, where serializeField would write a placeholder.
        if (suppressableValue != null) {
            if (DelegatingSerializer.EMPTY_MARKER == suppressableValue)
            {
                if (ser.isEmpty(paramSerializerProvider, value)) {
                    return;
                }
            }
            else if (suppressableValue.equals(value))
            {
                return;
            }
        }
        if (value == paramObject) {
            if (handleSelfReference(paramObject, paramJsonGenerator, paramSerializerProvider, ser)) {
                return;
            }
        }
        // n0 is called with the name only after every skip check passes, so a skipped property
        // makes no call on the generator.
        paramJsonGenerator.n0(name);
        TypeIdResolverBase b = typeIdResolver;
        if (b == null) {
        	ser.serialize(value, paramJsonGenerator, paramSerializerProvider);
        } else {
        	ser.writeTypeIdError(value, paramJsonGenerator, paramSerializerProvider, b);
        }
    }

    /**
     * Both serialize methods call this first and treat its result as the property's value.
     */
    public abstract Object accessValue(Object paramObject, JsonGenerator paramJsonGenerator, SerializerProvider paramSerializerProvider);

    public abstract PropertyWriter withConfig(MapperConfigBase2<?> paramMapperConfigBase, AnnotatedClass paramAnnotatedClass, 
    		com.fasterxml.jackson.databind.introspect.a_2 paramPropertyDefinition, JavaType paramJavaType);
}
