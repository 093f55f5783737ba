/*
 * Reads one JSON object into FontData, taking the family, name and style strings and a numeric
 * ascent, and skipping any other keys.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class FontParser {
  public static final JsonReader.Options FONT_OPTIONS =
      JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");

  public static FontData parseFont(JsonReader reader)
      throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {

    String family = null;
    String name = null;
    String style = null;
    float ascent = 0;

    reader.beginObject();
    while (reader.hasNext()) {
      // Indexes follow the order of FONT_OPTIONS. Any other result takes the default branch, which
      // consumes the unmatched name and its value. Missing keys leave the strings null and ascent
      // at 0.
      switch (reader.selectName(FONT_OPTIONS)) {
        case 0:
          family = reader.nextString();
          break;
        case 1:
          name = reader.nextString();
          break;
        case 2:
          style = reader.nextString();
          break;
        case 3:
          // The value is read as a double and narrowed to float.
          ascent = (float) reader.nextDouble();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new FontData(family, name, style, ascent);
  }
}
