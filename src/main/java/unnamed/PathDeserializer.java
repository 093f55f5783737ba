package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * For {@link Path}
 */
public class PathDeserializer extends AbstractTypedDeserializer<Path>
{
    private static final long serialVersionUID = 1L;

    public PathDeserializer() { super(Path.class); }

    @Override
    public Path deserialize(JsonParser p, DeserializationContext ctxt) {
        // Tokens that are not strings are left to the context's handling for Path.
        if (!p.A0(JsonToken.VALUE_STRING)) {
            return (Path) ctxt.T(Path.class, p);
        }
        String str = p.m0();
        if (str.indexOf(':') < 0) {
            return Paths.get(str);
        }
        try {
            return Paths.get(new URI(str));
        } catch (URISyntaxException e) {
            // Bad URI syntax is passed to the context together with the original string.
            return (Path) ctxt.O(m(), str, e);
        }
    }
}
