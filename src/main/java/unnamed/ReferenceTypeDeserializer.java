package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.util.AccessPattern;

/**
 * Base for deserializers of reference types. Subclasses wrap, read and update the held value.
 * Contents go through valueDeserializer and, when set, through nullProvider for polymorphic
 * contents.
 */
public abstract class ReferenceTypeDeserializer<T>
    extends ScalarDeserializer<T>
    implements RequestCreator
{
    private static final long serialVersionUID = 2L;

    /**
     * Full type of the reference.
     */
    public final TypeDescriptor valueType;

    /**
     * Optional source of an initial reference value; when set, contents
     * are deserialized into that value.
     */
    public final Processor typeDeserializer;

    /**
     * Deserializer for referenced contents; `null` until resolved.
     */
    public final ValueDeserializer<Object> valueDeserializer;

    /**
     * Optional type deserializer for polymorphic referenced contents;
     * `null` if none.
     */
    public final TypeDeserializer nullProvider;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public ReferenceTypeDeserializer(TypeDescriptor fullType, Processor typeDeser,
            TypeDeserializer nullProvider, ValueDeserializer<?> deser)
    {
        super(fullType);
        typeDeserializer = typeDeser;
        valueType = fullType;
        valueDeserializer = (ValueDeserializer<Object>) deser;
        this.nullProvider = nullProvider;
    }

    public abstract ReferenceTypeDeserializer<T> withResolved(TypeDeserializer typeDeser,
            ValueDeserializer<?> valueDeser);

    /*
    /**********************************************************
    /* Validation, post-processing
    /**********************************************************
     */

    @Override
    public ValueDeserializer<?> create(DeserializationContext ctxt,
            PropertyInfo property)
    {
        // Resolve the contents deserializer for the referenced type:
        ValueDeserializer<?> deser = valueDeserializer;
        // An unresolved contents deserializer is looked up for the referenced type. An assigned
        // one is contextualised for this property.
        if (deser == null) {
            deser = ctxt.w(valueType.getReferencedType(), property);
        } else { // otherwise directly assigned, probably not contextual yet:
            deser = ctxt.S(deser, property, valueType.getReferencedType());
        }
        TypeDeserializer nuller = nullProvider;
        if (nuller != null) {
            nuller = nuller.g(property);
        }
        // Returns this when neither deserializer changed, so an already resolved instance is not
        // copied again.
        if ((deser != valueDeserializer) || (nuller != nullProvider)) {
            return withResolved(nuller, deser);
        }
        return this;
    }

    /*
    /**********************************************************
    /* ValueDeserializer impl
    /**********************************************************
     */

    @Override
    public T deserialize(JsonParser p, DeserializationContext ctxt) {
        final Processor td = this.typeDeserializer;

        // With a source of initial values, a fresh referenced value is created and filled through
        // deserializeInto.
        if (td != null) {
            Object refd = td.createUsingDefault(ctxt);
            return deserializeInto(p, ctxt, (T) refd);
        }
        if (nullProvider == null) {
            return wrapReference(valueDeserializer.deserialize(p, ctxt));
        }
        return wrapReference(valueDeserializer.deserializeWithType(p, ctxt, nullProvider));
    }

    @Override
    public T deserializeInto(JsonParser p, DeserializationContext ctxt, T referredValue)
    {
        Object value;

        // Update the existing referenced value only if the contents deserializer allows it
        // and no type deserializer is involved
        if (!valueDeserializer.o(ctxt.i()).equals(Boolean.FALSE) && nullProvider == null) {

            Object refd = getReferenced(referredValue);
            // For an empty reference the contents are built fresh and wrapped, and referredValue
            // is left as it was.
            if (refd == null) {
                // Nothing to update: build a new reference instead
                if (nullProvider == null) {
                    value = valueDeserializer.deserialize(p, ctxt);
                } else {
                    value = valueDeserializer.deserializeWithType(p, ctxt, nullProvider);
                }
                return wrapReference(value);
            }
            value = valueDeserializer.deserializeInto(p, ctxt, refd);
        } else if (nullProvider == null) {
            value = valueDeserializer.deserialize(p, ctxt);
        } else {
            value = valueDeserializer.deserializeWithType(p, ctxt, nullProvider);
        }
        // In all other cases the result is stored into referredValue by the subclass.
        return updateReference(referredValue, value);
    }

    /**
     * JSON null yields the null value; otherwise the contents type deserializer,
     * if any, is used.
     */
    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
            TypeDeserializer typeDeserializer)
    {
        if (p.Z() == JsonToken.VALUE_NULL) {
            return b(ctxt);
        }

        TypeDeserializer nuller = nullProvider;
        if (nuller != null) {
            // The typeDeserializer parameter shadows the field of the same name and is ignored.
            // This instance's own nullProvider is used instead.
            return wrapReference(nuller.c(p, ctxt));
        }
        return deserialize(p, ctxt);
    }

    /*
    /**********************************************************
    /* Abstract methods for sub-classes
    /**********************************************************
     */

    /**
     * Creates a new reference holding the given contents.
     */
    public abstract T wrapReference(Object contents);

    /**
     * Returns the value the given reference currently holds, or null.
     */
    public abstract Object getReferenced(T reference);

    /**
     * Stores the given contents into the existing reference.
     */
    public abstract T updateReference(T reference, Object contents);

    /*
    /**********************************************************
    /* Introspection
    /**********************************************************
     */

    @Override
    public AccessPattern getNullAccessPattern() {
        // DYNAMIC means the null value may differ per call, so callers must fetch it each time
        // rather than cache it.
        return AccessPattern.DYNAMIC;
    }

    @Override
    public TypeDescriptor getValueType() { return valueType; }

}
