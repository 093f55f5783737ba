/*
 * Jackson serializer for any value: it passes the value's toString() result to the generator's o0
 * call.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

@Deprecated
public class ToStringSerializer extends AbstractJsonSerializer<Object> {

    public ToStringSerializer() {
        super(Object.class);
    }

    @Override
    public void serialize(Object object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) {
        // A null object throws NullPointerException here.
        jsonGenerator.o0(object.toString());
    }
}
