/*
 * Reads one polystar shape from a JSON object whose fields are matched by short names. Each
 * property is filled from its own value reader, and the collected values then build a
 * PolystarShape.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class StarShapeParser {
  /**
   * selectName returns the index of the matched name in this list, so the case numbers in parse
   * depend on this order; inserting a name shifts every later case.
   */
  public static final JsonReader.Options JSON_NAMES =
      JsonReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd");

  /**
   * Expects the reader to be positioned inside an object that is already open. It reads fields
   * until hasNext is false and neither opens nor closes the object. Fields that never appear stay
   * null, or false in the case of hidden.
   */
  public static PolystarShape parse(JsonReader reader, ProtocolContext context)
      throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, JsonDataException {
    String name = null;
    PolystarShape.Type type = null;
    ValueCallback points = null;
    PagedSource<PointF, PointF> position = null;
    ValueCallback rotation = null;
    ValueCallback innerRadius = null;
    ValueCallback outerRadius = null;
    ValueCallback innerRoundedness = null;
    ValueCallback outerRoundedness = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(JSON_NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          type = PolystarShape.Type.fromValue(reader.nextInt());
          break;
        case 2:
          points = ValueReaders.loadBcOptional(reader, context, false);
          break;
        case 3:
          position = PointAnimatableParser.parseAnimatablePoint(reader, context);
          break;
        case 4:
          rotation = ValueReaders.loadBcOptional(reader, context, false);
          break;
        case 5:
          outerRadius = ValueReaders.loadBc(reader, context);
          break;
        case 6:
          outerRoundedness = ValueReaders.loadBcOptional(reader, context, false);
          break;
        case 7:
          innerRadius = ValueReaders.loadBc(reader, context);
          break;
        case 8:
          innerRoundedness = ValueReaders.loadBcOptional(reader, context, false);
          break;
        case 9:
          hidden = reader.nextBoolean();
          break;
        default:
          // An unknown name is skipped together with its value, so the loop stays aligned on the
          // next field.
          reader.skipName();
          reader.skipValue();
      }
    }

    return new PolystarShape(
        name, type, points, position, rotation, innerRadius, outerRadius, innerRoundedness, outerRoundedness, hidden);
  }
}
