/*
 * Turns JSON input into an EnumSet of one enum type. create resolves the element deserializer and
 * the single-value-as-array format setting for a property, then returns this instance or a copy
 * through withResolved. deserialize and deserializeInto send input either to deserializeDefault,
 * which reads array elements one by one, or to handleNonArray, which takes one bare value only
 * when the unwrap setting allows it. Both paths call valueDeserializer directly, so it must be
 * resolved before either runs.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.EnumSet;

public class EnumSetDeserializer extends ScalarDeserializer<EnumSet<?>> implements RequestCreator {
    private static final long serialVersionUID = 1;
    /**
     * Its raw class must be an enum; the first constructor throws IllegalArgumentException
     * otherwise.
     */
    public final TypeDescriptor elementType;
    public final Class<Enum> enumClass;
    public ValueDeserializer<Enum<?>> valueDeserializer;
    /**
     * TRUE accepts a lone value as a one-element set and FALSE rejects it. null defers to the
     * context-wide feature checked in handleNonArray.
     */
    public final Boolean unwrapSingle;

    public EnumSetDeserializer(TypeDescriptor elemType, ValueDeserializer<?> deser) {
        super(EnumSet.class);
        this.elementType = elemType;
        Class<Enum> rawClass = (Class<Enum>) elemType.getRawClass();
        this.enumClass = rawClass;
        if (rawClass.isEnum()) {
            this.valueDeserializer = (ValueDeserializer<Enum<?>>) deser;
            this.unwrapSingle = null;
            return;
        }
        throw new IllegalArgumentException("Type " + elemType + " not Java Enum type");
    }

    @Override
    public ValueDeserializer<?> create(DeserializationContext ctxt, PropertyInfo property) {
        ValueDeserializer<?> deser;
        Boolean unwrapSingle = findFormatFeature(ctxt, property, EnumSet.class,
                ConversationType.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        ValueDeserializer<Enum<?>> valueDeser = this.valueDeserializer;
        // With no element deserializer yet, one is looked up through ctxt.w for elementType; an
        // existing one is passed to ctxt.S together with the property.
        if (valueDeser == null) {
            deser = ctxt.w(this.elementType, property);
        } else {
            deser = ctxt.S(valueDeser, property, this.elementType);
        }
        return withResolved(deser, unwrapSingle);
    }

    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt, TypeDeserializer typeDeserializer) {
        return typeDeserializer.d(p, ctxt);
    }

    @Override
    public boolean isCachable() {
        // Instances are cachable only when the element type carries no value handler.
        return this.elementType.getValueHandler() == null;
    }

    @Override
    public Boolean supportsEmptyValue(JsonReaderConfig config) {
        return Boolean.TRUE;
    }

    public final EnumSet<?> deserializeDefault(JsonParser p, DeserializationContext ctxt, EnumSet result) {
        try {
            try {
                // Reads tokens until END_ARRAY. A null element hands the parse to ctxt.T with the
                // enum class and returns that result in place of the set. Null values from the
                // element deserializer are skipped, and repeats collapse, so [A, A] yields a set
                // holding one A.
                while (true) {
                    JsonToken t = p.I0();
                    if (t == JsonToken.END_ARRAY) {
                        return result;
                    }
                    if (t == JsonToken.VALUE_NULL) {
                        return (EnumSet) ctxt.T(this.enumClass, p);
                    }
                    Enum value = this.valueDeserializer.deserialize(p, ctxt);
                    if (value != null) {
                        result.add(value);
                    }
                }
            } catch (Exception e) {
                // Any failure is passed to JsonMappingException.q with the partly filled set and
                // its size, which is the count of distinct values added so far.
                throw JsonMappingException.q(e, result, result.size());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final EnumSet createEnumSet() {
        // noneOf needs the enum class, which is why the constructor insists on a real enum type.
        return EnumSet.noneOf(this.enumClass);
    }

    @Override 
    public EnumSet<?> deserialize(JsonParser p, DeserializationContext ctxt) {
        EnumSet result = createEnumSet();
        if (p.D0()) {
            return deserializeDefault(p, ctxt, result);
        }
        return handleNonArray(p, ctxt, result);
    }

    @Override 
    public EnumSet<?> deserializeInto(JsonParser p, DeserializationContext ctxt, EnumSet<?> result) {
        if (p.D0()) {
            return deserializeDefault(p, ctxt, result);
        }
        return handleNonArray(p, ctxt, result);
    }

    public EnumSet<?> handleNonArray(JsonParser p, DeserializationContext ctxt, EnumSet result) {
        try {
            Boolean unwrapSingle = this.unwrapSingle;
            // Worked case: with unwrapSingle null and ctxt.d0 false for
            // ACCEPT_SINGLE_VALUE_AS_ARRAY, both tests hold and the input goes to ctxt.T with
            // EnumSet.class. With unwrapSingle TRUE, this branch is skipped.
            if (unwrapSingle != Boolean.TRUE && (unwrapSingle != null || !ctxt.d0(
                    com.fasterxml.jackson.databind.DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY))) {
                return (EnumSet) ctxt.T(EnumSet.class, p);
            }
            if (p.A0(JsonToken.VALUE_NULL)) {
                return (EnumSet) ctxt.T(this.enumClass, p);
            }
            try {
                Enum<?> value = this.valueDeserializer.deserialize(p, ctxt);
                if (value == null) {
                    return result;
                }
                result.add(value);
                return result;
            } catch (Exception e) {
                throw JsonMappingException.q(e, result, result.size());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public EnumSetDeserializer withResolved(ValueDeserializer<?> deser, Boolean unwrapSingle) {
        // Comparing both fields by reference lets create reuse this instance when nothing changed.
        if (this.unwrapSingle == unwrapSingle && this.valueDeserializer == deser) {
            return this;
        }
        return new EnumSetDeserializer(this, deser, unwrapSingle);
    }

    public EnumSetDeserializer(EnumSetDeserializer base, ValueDeserializer<?> deser, Boolean unwrapSingle) {
        super(base);
        this.elementType = base.elementType;
        this.enumClass = base.enumClass;
        this.valueDeserializer = (ValueDeserializer<Enum<?>>) deser;
        this.unwrapSingle = unwrapSingle;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
