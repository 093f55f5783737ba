/*
 * Pairs a Jackson-style value deserializer with a type deserializer, so callers that ask for plain
 * deserialization get the type-aware path. Other queries, such as null and empty values, handled
 * type, property names and update support, go to the wrapped deserializer unchanged.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.io.Serializable;
import java.util.Collection;

/**
 * Delegates to a wrapped deserializer, routing plain deserialization through
 * its type-aware method with the held {@link TypeDeserializer}.
 */
public final class TypeWrappedDeserializer extends ValueDeserializer<Object>
    implements Serializable
{
    private static final long serialVersionUID = 1;

    public final TypeDeserializer typeDeserializer;

    public final ValueDeserializer<Object> valueDeserializer;

    @SuppressWarnings("unchecked")
    public TypeWrappedDeserializer(TypeDeserializer typeDeser,
            ValueDeserializer<?> deser) {
        typeDeserializer = typeDeser;
        valueDeserializer = (ValueDeserializer<Object>) deser;
    }

    @Override
    public Object getNullValue(DeserializationContext ctxt) { return valueDeserializer.getNullValue(ctxt); }

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt)  {
        // The held TypeDeserializer is passed in here, which is what makes plain calls type-aware.
        return valueDeserializer.deserializeWithType(p, ctxt, typeDeserializer);
    }

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt, Object intoValue)
    {
        // Deserializing into an existing value skips the type deserializer and goes straight to
        // the wrapped one.
        return valueDeserializer.deserialize(p, ctxt, intoValue);
    }

    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
            TypeDeserializer typeDeserializer)
    {
        // The wrapper already carries its own type handling, so a second type deserializer
        // arriving here is refused with an IllegalStateException.
        throw new IllegalStateException("Type-wrapped deserializer's deserializeWithType should never get called");
    }

    @Override
    public Object getEmptyValue(DeserializationContext ctxt) {
        return valueDeserializer.getEmptyValue(ctxt);
    }
    
    @Override
    public Collection<Object> getKnownPropertyNames() {
        return valueDeserializer.getKnownPropertyNames();
    }

    @Override
    public Class<?> handledType() {
        return valueDeserializer.handledType();
    }

    @Override
    public Boolean supportsUpdate(JsonReaderConfig config) {
        return valueDeserializer.supportsUpdate(config);
    }
}
