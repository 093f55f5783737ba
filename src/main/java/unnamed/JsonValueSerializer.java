/*
 * Serializes an object by reading one accessor on it and writing the returned value in the
 * object's place. createSerializer runs first for a property. If no serializer is set yet, it
 * either keeps this instance dynamic or looks one up for the accessor's declared type; otherwise
 * it contextualizes the existing one. withResolved then returns this instance or a fresh copy and
 * never mutates fields. serialize and writeTypeIdError read the value, write a JSON null when it
 * is null, and otherwise delegate to a serializer.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.MapperFeature;

@JsonSerializableAnnotation
public class JsonValueSerializer extends AbstractJsonSerializer<Object>
implements SerializerFactory3
{
    /**
     * Accessor whose return value is serialized in place of the bean.
     */
    public final AnnotatedMember accessor;

    /**
     * Null means no serializer is fixed, so every call looks one up from the runtime class of the
     * accessor's value.
     */
    public final ValueSerializer<Object> valueSerializer;

    /**
     * The property this instance was contextualized for. It is null until withResolved creates a
     * copy, and it is passed along to every serializer lookup.
     */
    public final PropertyInfo property;

    /**
     * When true and a serializer is fixed, writeTypeIdError writes the type id itself around the
     * plain value, instead of letting the value serializer handle type ids.
     */
    public final boolean staticTyping;

    /*
    /**********************************************************************
    /* Lifecycle
    /**********************************************************************
     */

    @SuppressWarnings("unchecked")
    public JsonValueSerializer(AnnotatedMember valueMethod, ValueSerializer<?> ser)
    {
        super(valueMethod.getType());
        accessor = valueMethod;
        valueSerializer = (ValueSerializer<Object>) ser;
        property = null;
        staticTyping = true;
    }

    public static final Class<Object> nullSafeClass(Class<?> nullable) {
        return (nullable == null) ? Object.class : (Class<Object>) nullable;
    }

    /*
    /**********************************************************************
    /* Contextualization
    /**********************************************************************
     */

    @Override
    public ValueSerializer<?> createSerializer(SerializerProvider provider,
            PropertyInfo property)
    {
        ValueSerializer<Object> ser =this.valueSerializer;
        if (ser == null) {
            TypeDescriptor t = accessor.getType();
            // Without static typing a non-final type has to be resolved per value at runtime
            if (!provider.isEnabled(MapperFeature.USE_STATIC_TYPING) &&
                    !t.isFinalType()) {
                // A declared type of Object, for instance, is not final, so no serializer is fixed
                // here and valueSerializer stays null.
                return this;
            }
            ser = provider.findValueSerializer(t, property);
            // Static typing is true here only for a plain int, boolean, double or String, or a
            // boxed counterpart, that is written by the default serializer.
            return withResolved(property, ser, isNaturallyTyped(t.getRawClass(), ser));
        }
        // An already fixed serializer is contextualized for this property, and the current
        // staticTyping flag is kept.
        ser = provider.handlePrimaryContextualization(ser, property);
        return withResolved(property, ser, staticTyping);
    }

    /*
    /**********************************************************************
    /* Extended API
    /**********************************************************************
     */

    public boolean isNaturallyTyped(Class<?> rawReturnType, ValueSerializer<?> ser)
    {
        // first, only JDK-supported types might be natural:
        if (rawReturnType.isPrimitive()) {
            // Primitives other than int, boolean and double, such as long, are rejected. Among
            // reference types, only String, Integer, Boolean and Double pass.
            if (rawReturnType != Integer.TYPE && rawReturnType != Boolean.TYPE
                    && rawReturnType != Double.TYPE) {
                return false;
            }
        } else if (rawReturnType != String.class
                && rawReturnType != Integer.class && rawReturnType != Boolean.class
                && rawReturnType != Double.class) {
            return false;
        }
        // Even a matching type counts as natural only if ser is the default serializer, so a
        // custom String serializer makes this false.
        return isDefaultSerializer(ser);
    }

    public JsonValueSerializer withResolved(PropertyInfo property,
            ValueSerializer<?> ser, boolean staticTyping)
    {
        // This is a reference comparison: an equal but distinct property or serializer still
        // produces a new copy.
        if ((this.property == property) &&
                (valueSerializer == ser) &&
                (staticTyping == this.staticTyping)) {
            return this;
        }
        return new JsonValueSerializer(this, property, ser, staticTyping);
    }

    @SuppressWarnings("unchecked")
    public JsonValueSerializer(JsonValueSerializer src, PropertyInfo property,
            ValueSerializer<?> ser, boolean staticTyping)
    {
        // A copy keeps the source's accessor and handled type, falling back to Object.class if the
        // handled type is null.
        super(nullSafeClass(src.handledType()));
        accessor = src.accessor;
        valueSerializer = (ValueSerializer<Object>) ser;
        this.property = property;
        this.staticTyping = staticTyping;
    }

    /*
    /**********************************************************************
    /* Serialization
    /**********************************************************************
     */

    /**
     * Implementation that both checks for null value for enclosing POJO, and uses custom
     * serializer if one available; if not, uses default handling.
     */
    @Override
    public void serialize(Object bean, JsonGenerator jgen, SerializerProvider provider)
    {
        try {
            // An exception from reading the accessor or from serializing is wrapped with the
            // accessor name plus "()", for example getId().
            Object value = accessor.getValue(bean);
            if (value == null) {
                provider.defaultSerializeNull(jgen);
                return;
            }
            final ValueSerializer<Object> ser = valueSerializer;
            if (ser == null) {
                provider.findTypedValueSerializer(value.getClass(), true, property).serialize(value, jgen, provider);
            } else {
                ser.serialize(value, jgen, provider);
            }
        } catch (Exception e) {
            // some wrapping to help debugging
            wrapAndThrow(provider, e, bean, accessor.getName()+"()");
        }
    }

    /**
     * Method called to do some type information inclusion, if necessary,
     * and then defer actual serialization to the value serializer.
     */
    @Override
    public void writeTypeIdError(Object bean, JsonGenerator jgen, SerializerProvider provider,
            TypeIdResolverBase typeSer)
    {
        Object value;
        try {
            value = accessor.getValue(bean);
            if (value == null) {
                provider.defaultSerializeNull(jgen);
                return;
            }
            ValueSerializer<Object> ser = this.valueSerializer;
            if (ser == null) {
                // A serializer found this way is not treated as static, so control falls through
                // to the delegated path below.
                ser = provider.findValueSerializer(value.getClass(), property);
            } else {
                if (staticTyping) {
                    // Type id is written around the plain serialization of the value
                    WritableTypeId typeId = typeSer.createTypeId(bean, JsonToken.VALUE_STRING);
                    // The order is prefix, plain value, suffix. The type id is built from the bean
                    // with a VALUE_STRING token, and the value serializer writes no type id of its
                    // own.
                    typeId = typeSer.writeTypePrefix(jgen, typeId);
                    ser.serialize(value, jgen, provider);
                    typeSer.writeTypeSuffix(jgen, typeId);

                    return;
                }
            }
            // The value serializer writes its own type id through a wrapper that swaps in the
            // bean, so the id describes the bean rather than the value.
            ser.writeTypeIdError(value, jgen, provider, new WrappedTypeSerializer(typeSer, bean));
        } catch (Exception e) {
            // some wrapping to help debugging
            wrapAndThrow(provider, e, bean, accessor.getName()+"()");
        }
    }

    /*
    /**********************************************************************
    /* Support classes
    /**********************************************************************
     */

    /**
     * Wrapper class we need in order to carry correct logical value
     */
    public static class WrappedTypeSerializer extends TypeIdResolverBase {
        public final TypeIdResolverBase _delegate;
        public final Object _value;

        public WrappedTypeSerializer(TypeIdResolverBase delegate, Object value) {
            _delegate = delegate;
            _value = value;
        }

        @Override
        public TypeIdResolverBase forProperty(PropertyInfo prop) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getPropertyName() {
            return _delegate.getPropertyName();
        }

        @Override
        public TypeInfo.TypeInclusionMode getInclusion() {
            return _delegate.getInclusion();
        }

        @Override
        public WritableTypeId writeTypePrefix(JsonGenerator g,
                WritableTypeId id) {
            // Before forwarding, the id's value is replaced with the bean given at construction.
            // This is the only change the wrapper makes to the type id.
            id.value = _value;
            return _delegate.writeTypePrefix(g, id);
        }

        @Override
        public WritableTypeId writeTypeSuffix(JsonGenerator g,
                WritableTypeId id) {
            return _delegate.writeTypeSuffix(g, id);
        }
    }

    /*
    /**********************************************************************
    /* Other
    /**********************************************************************
     */

    @Override
    public String toString() {
        return "(@JsonValue serializer for method "+accessor.getDeclaringClass()+"#"+accessor.getName()+")";
    }
}
