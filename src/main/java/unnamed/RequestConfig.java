/*
 * Immutable holder for how a request value is handled: its type, an optional content type, a
 * converter, an optional deserializer and an optional flag. create builds one from a namespaced
 * content type, wrapping its value in a SerializedString or leaving it null, and the with methods
 * return modified copies.
 */
package unnamed;

public final class RequestConfig
{
    public final JavaType requestType;
    
    public final CharArrayProvider contentType;

    public final BindingKeys<?> converter;

    /**
     * Optional; may be null.
     */
    public final ValueSerializer<Object> deserializer;

    public final boolean isOptional;

    public RequestConfig(JavaType requestType,
                         CharArrayProvider contentType, BindingKeys<?> converter,
                         ValueSerializer<?> deserializer, boolean isOptional)
    {
        this.requestType = requestType;
        this.contentType = contentType;
        this.converter = converter;
        // The cast is unchecked, so a serializer that does not match requestType fails only when
        // it is used.
        this.deserializer = (ValueSerializer<Object>) deserializer;
        this.isOptional = isOptional;
    }

    public static RequestConfig create(JavaType valueType,
                                        NamespacedString contentType, BindingKeys<?> converter,
                                        boolean isOptional)
    {
        String name = ( (contentType == null) ? null : contentType.getValue() );
        SerializedString ct = null;
        if (name != null) {
            ct = new SerializedString(name);
        }
        return new RequestConfig(valueType, ct, converter, null, isOptional);
    }

    public RequestConfig withOptional(boolean isOptional)
    {
        // Returns this same instance when the flag is unchanged, so callers may not get a new
        // object.
        if (isOptional == this.isOptional) {
            return this;
        }
        return new RequestConfig(requestType,
                contentType, converter, deserializer, isOptional);
    }

    public RequestConfig withDeserializer(ValueSerializer<?> deserializer)
    {
        // Always builds a new instance, even when given the current deserializer.
        return new RequestConfig(requestType,
                contentType, converter, deserializer, isOptional);
    }
}
