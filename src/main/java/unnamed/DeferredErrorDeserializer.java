package unnamed;

import com.fasterxml.jackson.core.JsonParser;

/** Place holder to defer errors for missing class dependencies until
 * attempt is made to actually deserialize type.
 */
public class DeferredErrorDeserializer extends ValueDeserializer<Object>
{
    public final Error error;

    public DeferredErrorDeserializer(NoClassDefFoundError e) {
        error = e;
    }

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt)
    {
        // The same stored error is rethrown on every call, and nothing is read from the parser.
        throw error;
    }
}
