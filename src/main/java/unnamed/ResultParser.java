/*
 * Builds a ShapeGroup from one JSON object read by JsonReader. Keys "nm", "hd" and "it" map by
 * index 0 to 2 onto the name, the hidden flag and an array of shapes. Every other key is skipped.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public class ResultParser {


    public static JsonNames OPTIONS = JsonNames.of("nm", "hd", "it");

    public static ShapeGroup parse(JsonReader reader, AnimationComposition composition)
        throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, JsonReadException {
        // If a key is absent, the group gets a null name, hidden false or an empty item list.
        String name = null;
        boolean hidden = false;
        List<AnimationFactory> items = new ArrayList<>();

        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    hidden = reader.nextBoolean();
                    break;
                case 2:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AnimationFactory item = ShapeParser.parseShape(reader, composition);

                        // Shapes the shape parser returns as null are left out of the group.
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
            }
        }
        return new ShapeGroup(name, items, hidden);
    }
}
