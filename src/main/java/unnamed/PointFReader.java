/*
 * Reads a width and a height, bare or inside a JSON array, ignores any further values, and returns
 * them as a FloatSize divided by 100 and multiplied by scale.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class PointFReader implements ResultReader<FloatSize> {
    public static final PointFReader INSTANCE = new PointFReader();

    @Override
    public FloatSize readResult(JsonReader reader, float scale) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, JsonFormatException {
        boolean isArray = reader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        float width = (float) reader.nextDouble();
        float height = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        if (isArray) {
            reader.endArray();
        }
        // Example: [50, 200] with scale 2 gives width 50 / 100 * 2 = 1.0 and height 4.0.
        return new FloatSize((width / 100.0f) * scale, (height / 100.0f) * scale);
    }
}
