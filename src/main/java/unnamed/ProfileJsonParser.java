/*
 * Reads the fields of one JSON object from a streaming JsonReader into a ShapePathDescriptor
 * holding a name, an int, a path keyframe animation and a hidden flag.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class ProfileJsonParser {
    /**
     * The case numbers in parse follow the order of the names in this list, so reordering it would
     * send values to the wrong fields.
     */
    public static JsonReader.JsonNames NAMES = JsonReader.JsonNames.of("nm", "ind", "ks", "hd");

    public static ShapePathDescriptor parse(JsonReader reader, ProtocolContext context)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException,
            JsonFormatException {
        // Keys that are absent keep these defaults: a null name, 0, a null shape and false.
        String name = null;
        int ind = 0;
        PathKeyframeAnimation shape = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    ind = reader.nextInt();
                    break;
                case 2:
                    shape = ResultFactory.loadPathAnimation(reader, context);
                    break;
                case 3:
                    hidden = reader.nextBoolean();
                    break;
                // The value of any unmatched key is skipped.
                default:
                    reader.skipValue();
            }
        }

        return new ShapePathDescriptor(name, ind, shape, hidden);
    }
}
