/*
 * Reads a point from the JSON reader, scaling it by the given factor. Array and object tokens go
 * to PointParser.parsePoint. For a NUMBER token, x and y each come from a separate reader.F() call
 * times scale, then reader.c0() repeats while reader.x() is true. Any other token throws
 * IllegalArgumentException naming it.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class PointFParser implements ResultReader<PointF> {

  public static final PointFParser INSTANCE = new PointFParser();

  @Override public PointF readResult(JsonReader reader, float scale) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
    JsonReader.JsonToken token = reader.Y();


    if (token == JsonReader.JsonToken.BEGIN_ARRAY) {
      return PointParser.parsePoint(reader, scale);
    }

    if (token == JsonReader.JsonToken.BEGIN_OBJECT) {
      return PointParser.parsePoint(reader, scale);
    }

    if (token == JsonReader.JsonToken.NUMBER) {
      PointF point = new PointF(((float) reader.F() * scale),
          ((float) reader.F() * scale));
      while (reader.x()) {
        reader.c0();
      }
      return point;
    }

    throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
  }
}
