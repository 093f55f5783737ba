/*
 * Serializer that has a SerializationState write itself to the JSON generator; when type
 * information is needed, that output goes between a type prefix and suffix whose id is made for an
 * embedded-object token.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

@RuntimeTypeMarker
public class EmbeddedObjectSerializer extends AbstractJsonSerializer<SerializationState> {
    public EmbeddedObjectSerializer() {
        super(SerializationState.class);
    }

    @Override
    public void serialize(SerializationState obj, JsonGenerator jgen, ProviderContext provider) {
        obj.writeTo(jgen);
    }

    @Override
    public final void serializeWithType(SerializationState value, JsonGenerator gen, ProviderContext provider, TypeInfoWriter typeSer) {
        TypeIdHandle typeId = typeSer.writeTypePrefix(gen, typeSer.createTypeId(value, JsonToken.VALUE_EMBEDDED_OBJECT));
        // The body has to sit between the prefix and the suffix, and the suffix takes the handle
        // the prefix returned.
        serialize(value, gen, provider);
        typeSer.writeTypeSuffix(gen, typeId);
    }
}
