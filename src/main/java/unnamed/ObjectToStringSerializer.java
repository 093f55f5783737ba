/*
 * Writes any value as its toString() text. When type information is needed, that text is wrapped
 * between a type prefix and a suffix whose id is created for a VALUE_STRING token.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

@RuntimeTypeMarker
public class ObjectToStringSerializer extends AbstractJsonSerializer<Object>
{
    public final static ObjectToStringSerializer instance = new ObjectToStringSerializer();

    public ObjectToStringSerializer() { super(Object.class); }

    @Override
    public boolean isEmpty3(SerializerProvider prov, Object value)
    {
        // A value counts as empty when toString() returns ""; a null value throws here.
        return value.toString().isEmpty();
    }

    @Override
    public void serialize(Object value, JsonGenerator g, SerializerProvider provider)
    {
        g.N0(value.toString());
    }

    @Override
    public void serializeWithType(Object value, JsonGenerator g, SerializerProvider provider,
            TypeIdResolverBase typeSer)
    {
        // The prefix has to be written before the value, and the id it returns is handed back to
        // writeTypeSuffix to close it.
        WritableTypeId typeIdDef = typeSer.writeTypePrefix(g,
                typeSer.createTypeId(value, JsonToken.VALUE_STRING));
        serialize(value, g, provider);
        typeSer.writeTypeSuffix(g, typeIdDef);
    }

    public ObjectToStringSerializer(Class<?> cls) {
        super(cls, false);
    }
}
