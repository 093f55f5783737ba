/*
 * Represents JSON null as one shared node: serialization defers to the provider's null handling,
 * type and token report NULL, and text reads "null".
 */
package unnamed;

public final class NullJsonValue extends ValueNodeBase {
    public static final NullJsonValue INSTANCE = new NullJsonValue();

    public static NullJsonValue getInstance() {
        return INSTANCE;
    }

    @Override
    public final void serialize(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, SerializerProvider serializerProvider) {
        serializerProvider.defaultSerializeNull(jsonGenerator);
    }

    @Override
    public JsonTokenType getNodeType() {
        return JsonTokenType.NULL;
    }

    @Override
    public int hashCode() {
        // A constant hash, the NULL ordinal, fits the identity-based equals.
        return JsonTokenType.NULL.ordinal();
    }

    @Override
    public com.fasterxml.jackson.core.JsonToken asToken() {
        return com.fasterxml.jackson.core.JsonToken.VALUE_NULL;
    }

    @Override
    public String asText() {
        return "null";
    }

    @Override
    public boolean equals(Object obj) {
        // Only the very same object is equal, so callers should use INSTANCE or getInstance.
        return obj == this;
    }
}
