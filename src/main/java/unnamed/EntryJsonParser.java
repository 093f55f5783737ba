/*
 * Reads one JSON object into a TrimPath by looping over its keys and matching each against a fixed
 * option table. The keys at indices 0–2 become float keyframe animators through
 * ResultFactory.parseFloat, and the others fill the name, the type and the hidden flag. Unknown
 * keys are skipped, and a repeated key keeps its last value.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class EntryJsonParser {
    /**
     * selectName returns an index into this list, so cases 0–5 of the switch below depend on this
     * exact key order; reordering the keys silently remaps fields.
     */
    public static JsonReader.Options FIELD_NAMES = JsonReader.Options.of("s", "e", "o", "nm", "m", "hd");

    public static TrimPath parseEntry(JsonReader reader, AnimationComposition composition) throws EOFException,
            InterruptedIOException, ProtocolException, StreamResetException, JsonFormatException {
        String name = null;
        TrimPath.Type2 type = null;
        FloatKeyframeAnimator start = null;
        FloatKeyframeAnimator end = null;
        FloatKeyframeAnimator offset = null;
        boolean hidden = false;
        // The loop never calls beginObject or endObject, so the caller must position the reader
        // inside the object and close it afterwards; any key that never appears reaches TrimPath
        // as null, or as false for hidden.
        while (reader.hasNext()) {
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    start = ResultFactory.parseFloat(reader, composition, false);
                    break;
                case 1:
                    end = ResultFactory.parseFloat(reader, composition, false);
                    break;
                case 2:
                    offset = ResultFactory.parseFloat(reader, composition, false);
                    break;
                case 3:
                    name = reader.nextString();
                    break;
                case 4:
                    // The raw integer read here is mapped to a type by TrimPath.Type2.forId.
                    type = TrimPath.Type2.forId(reader.nextInt());
                    break;
                case 5:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    // skipValue consumes the whole value, nested arrays and objects included,
                    // which keeps the reader aligned on the next name.
                    reader.skipValue();
                    break;
            }
        }
        return new TrimPath(name, type, start, end, offset, hidden);
    }
}
