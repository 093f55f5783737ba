/*
 * Reads the keys of one shape object from an animation JSON stream and builds a RectangleShape
 * from them, matching each key against NAMES by index.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class ShapeContentParser {

    /**
     * The order matters: the index that selectName returns picks the switch case, so nm is 0 and d
     * is 4.
     */
    public static JsonReader.JsonNames NAMES = JsonReader.JsonNames.of("nm", "p", "s", "hd", "d");

    public static RectangleShape parseShapeContent(JsonReader reader, AnimationComposition composition, int shapeType) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // Starts from the caller's shape type, where 3 means reversed, and a d key read later
        // overrides it; shapeType 3 with d set to 2 ends up not reversed.
        boolean reversed = shapeType == 3;
        String name = null;
        PagedSource<PointF, PointF> position = null;
        PointKeyframeAnimation size = null;
        boolean hidden = false;

        // Loops only while the current object has more keys; opening and closing the object is
        // left to the caller.
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    position = PointAnimatableParser.parseAnimatablePoint(reader, composition);
                    break;
                case 2:
                    size = ResultFactory.loadPointAnimation(reader, composition);
                    break;
                case 3:
                    hidden = reader.nextBoolean();
                    break;
                case 4:
                    reversed = reader.nextInt() == 3;
                    break;
                default:
                    // Unknown keys are skipped together with their values, so the reader stays
                    // aligned on the next key.
                    reader.skipName();
                    reader.skipValue();
            }
        }

        // Fields whose keys never appeared stay null, or false in the case of hidden.
        return new RectangleShape(name, position, size, reversed, hidden);
    }
}
