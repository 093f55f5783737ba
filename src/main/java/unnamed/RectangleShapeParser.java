/*
 * Reads one JSON object of rectangle shape properties into a RectangleShape2, mapping keys nm, p,
 * s, r and hd to the name, position, size, roundness and hidden flag. Keys that are absent leave
 * null, or false for hidden.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class RectangleShapeParser {
  public static JsonReader.Options NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");

  public static RectangleShape2 parse(JsonReader reader, AnimationComposition composition)
      throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
    String name = null;
    AnimatableValue<PointF, PointF> position = null;
    PointKeyframeAnimation2 size = null;
    FloatKeyframeAnimator roundness = null;
    boolean hidden = false;
    while (reader.hasNext()) {
      int index = reader.selectName(NAMES);
      // The nested checks act as a switch on the index of the key in NAMES, from 0 for nm to 4 for
      // hd; any other result skips the value, so unknown keys are ignored.
      if (index != 0) {
        if (index != 1) {
          if (index != 2) {
            if (index != 3) {
              if (index != 4) {
                reader.skipValue();
                continue;
              }
              hidden = reader.nextBoolean();
              continue;
            }
            roundness = AnimatableValueParser.parseFloat(reader, composition);
            continue;
          }
          size = AnimatableValueParser.parsePoint(reader, composition);
          continue;
        }
        position = AnimatablePathValueParser.parsePosition(reader, composition);
        continue;
      }
      name = reader.nextString();
    }
    return new RectangleShape2(name, position, size, roundness, hidden);
  }
}
