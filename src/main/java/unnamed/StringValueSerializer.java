/*
 * Base for serializers whose values are written as JSON strings; the typed path frames the plain
 * serialize output with a type id declared for a string token.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

/**
 * 字符串类型的值序列化器
 */
public abstract class StringValueSerializer<T> extends AbstractJsonSerializer<T> {

    public StringValueSerializer(Class<T> cls) {
        super(cls);
    }

    @Override
    public void serializeAsString(T value, JsonGenerator jGen,
                                  SerializerProvider provider, TypeSerializer idResolver) {
        // Prefix, value and suffix must be written in this order so the type id wraps the value.
        WritableTypeId typeId =
                idResolver.writeTypePrefix(jGen, idResolver.typeId(value, JsonToken.VALUE_STRING));
        serialize(value, jGen, provider);
        idResolver.writeTypeSuffix(jGen, typeId);
    }

    public StringValueSerializer(Class<?> cls, boolean flag) {
        super((Class<T>) cls);
    }
}
