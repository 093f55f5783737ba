/*
 * Base class for Jackson-style value serializers in which subclasses supply serialize. The other
 * methods give defaults: no type-id support, null-only emptiness, no unwrapping and no object ids.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

public abstract class ValueSerializer<T>
{
    public static abstract class UntypedValueSerializer extends ValueSerializer<Object>  {
    }

    // By default type ids are not supported and an error is reported
    public void writeTypeIdError(T value, JsonGenerator gen, SerializerProvider serializers, TypeIdHandler typeId) {
        // handledType returns null unless overridden, so in that case the error names the value's
        // runtime class.
        Class<?> raw = handledType();
        if (raw == null) {
            raw = value.getClass();
        }
        serializers.reportBadDefinition(raw,
                String.format("Type id handling not implemented for type %s (by serializer of type %s)",
                        raw.getName(), getClass().getName()));
    }

    public abstract void serialize(T value, JsonGenerator gen, SerializerProvider serializers);

    /**
     * Only null counts as empty unless a subclass overrides this.
     */
    public boolean isEmpty(SerializerProvider serializers, T value) {
        return value == null;
    }

    public ValueSerializer<T> resolveContextual(NameTransformer unwrapper) { return this; }

    public Class<T> handledType() { return null; }

    public boolean isUnwrapping() {
        return false;
    }

    public boolean usesObjectId() {
        return false;
    }
}
