/*
 * Base for scalar deserializers that share one handling for update and typed input. The into-value
 * overload e discards the supplied value and builds a fresh one through d, after first calling
 * ctxt.j0 with this deserializer. Typed input goes straight to the TypeDeserializer, h reports a
 * constant access pattern, and o answers false for every config.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.util.AccessPattern;

public abstract class AbstractTypedDeserializer<T> extends ScalarDeserializer<T> {
    private static final long serialVersionUID = 1L;

    public AbstractTypedDeserializer(AbstractTypedDeserializer<?> src) {
        super(src);
    }

    public AbstractTypedDeserializer(Class<?> cls) {
        super(cls);
    }

    @Override
    public T e(JsonParser p, DeserializationContext ctxt, T intoValue)
    {
        ctxt.j0(this);
        return d(p, ctxt);
    }


    @Override
    public Object f(JsonParser p, DeserializationContext ctxt,
                    TypeDeserializer typeDeserializer)
    {
        return typeDeserializer.f(p, ctxt);
    }

    @Override
    public AccessPattern h() {
        return AccessPattern.CONSTANT;
    }

    @Override
    public Boolean o(JsonReaderConfig config) {
        return Boolean.FALSE;
    }
}
