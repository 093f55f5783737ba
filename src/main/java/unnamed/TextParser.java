/*
 * Reads one font character object from a JSON stream into a ReactionKey holding its shapes and
 * metrics. The reader must be positioned at the object's start. Keys are matched by index against
 * ROOT_KEYS, and the nested data object is searched for a shapes array whose elements ShapeParser
 * parses. Unknown keys are skipped, and missing keys keep their defaults.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public class TextParser {

  /**
   * Order matters: selectName returns the index in this list, and the switch cases use those
   * indexes.
   */
  public static final JsonReader.JsonNames ROOT_KEYS = JsonReader.JsonNames.of("ch", "size", "w", "style", "fFamily", "data");

  public static final JsonReader.JsonNames SHAPES_KEYS = JsonReader.JsonNames.of("shapes");

  public static ReactionKey parseCharacter(JsonReader reader, AnimationComposition composition)
      throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
    List<ShapeGroup> shapes = new ArrayList<>();
    char character = '\0';
    double size = 0;
    double width = 0;
    String style = null;
    String fontFamily = null;

    reader.beginObject();

    while (reader.hasNext()) {
      switch (reader.selectName(ROOT_KEYS)) {
        case 0:
          // Only the first char of ch is kept; an empty string would throw.
          character = reader.nextString().charAt(0);
          break;
        case 1:
          size = reader.nextDouble();
          break;
        case 2:
          width = reader.nextDouble();
          break;
        case 3:
          style = reader.nextString();
          break;
        case 4:
          fontFamily = reader.nextString();
          break;
        case 5:
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(SHAPES_KEYS)) {
              case 0:
                reader.beginArray();
                while (reader.hasNext()) {
                  // Each shape must parse to a ShapeGroup, or the cast fails.
                  shapes.add((ShapeGroup)ShapeParser.parseShape(reader, composition));
                }
                reader.endArray();
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new ReactionKey(shapes, character, size, width, style, fontFamily);
  }

}
