/*
 * Writes a collection of strings as a JSON array, turning null elements into JSON null through the
 * provider. A one-element collection is written as a bare value when the property asks for
 * unwrapping. With no property setting, the single-element unwrapping feature decides. The typed
 * path skips this unwrap check.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Collection;

@RuntimeTypeMarker
public class StringCollectionSerializer extends CollectionSerializerBase<Collection<String>>
{
    /**
     * Shared instance with no unwrap setting, so the serialization feature decides.
     */
    public final static StringCollectionSerializer DEFAULT = new StringCollectionSerializer();

    public StringCollectionSerializer() {
        super(Collection.class);
    }

    public StringCollectionSerializer(StringCollectionSerializer src, Boolean unwrapSingle) {
        super(src, unwrapSingle);
    }

    @Override
    public ValueSerializer<?> withUnwrapSingle(PropertyInfo property,
                                               Boolean unwrapSingle)
    {
        return new StringCollectionSerializer(this, unwrapSingle);
    }

    /*
    ***********************************************************************
    ** Actual serialization
    ***********************************************************************
     */

    @Override
    public void serialize(Collection<String> value, JsonGenerator g, SerializerProvider ctxt)
    {
        g.setCurrentValue(value);
        final int len = value.size();
        // An explicit FALSE keeps the array even when the feature is on. For ["x"] with
        // unwrapping, the output is "x" rather than ["x"].
        if (len == 1) {
            if ((unwrapSingleElem == null &&
                    ctxt.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                    || unwrapSingleElem == Boolean.TRUE) {
                serializeContents(value, g, ctxt);
                return;
            }
        }
        g.writeStartArray(len);
        serializeContents(value, g, ctxt);
        g.writeEndArray();
    }

    public final void serializeContents(Collection<String> value, JsonGenerator g,
                                        SerializerProvider provider)
    {
        // Counts the elements already written, so a failure reports the index of the element being
        // written; a failing second element reports 1.
        int ix = 0;
        try {
            for (String str : value) {
                if (str == null) {
                    provider.defaultSerializeNull(g);
                } else {
                    g.writeString(str);
                }
                ++ix;
            }
        } catch (Exception e) {
            // rethrow with the index of the failing element
            wrapAndThrow(provider, e, value, ix);
        }
    }

    @Override
    public void serializeWithType(Collection<String> value, JsonGenerator JsonGenerator, SerializerProvider provider,
                                  TypeIdResolverBase typeSer)
    {
        JsonGenerator.setCurrentValue(value);
        // The type id is written around an array start, and the contents go inside without the
        // single-element unwrap check.
        TypeIdInfo typeIdDef = typeSer.writeTypePrefix(JsonGenerator, typeSer.createTypeId(value, JsonToken.START_ARRAY));
        serializeContents(value, JsonGenerator, provider);
        typeSer.writeTypeSuffix(JsonGenerator, typeIdDef);
    }
}
