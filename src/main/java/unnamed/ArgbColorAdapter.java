/*
 * Reads a color given as three or four numbers, with or without an enclosing JSON array, and packs
 * it into an ARGB int through Color.argb. Alpha defaults to 1.0 when no fourth number follows.
 * When red, green and blue are all at most 1 they are scaled by 255, and alpha is scaled too if it
 * is at most 1. So [1, 0.5, 0] gives alpha 255, red 255, green 127 and blue 0, because the int
 * casts truncate 127.5.
 */
package unnamed;

import android.graphics.Color;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class ArgbColorAdapter implements ResultReader<Integer> {
  public static final ArgbColorAdapter INSTANCE = new ArgbColorAdapter();

  @Override
  public Integer readResult(JsonReader jsonReader, float scale)
      throws EOFException,
          InterruptedIOException,
          ProtocolException,
          StreamResetException,
          TransportException {

    boolean isArray = jsonReader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
    if (isArray) jsonReader.beginArray();
    double r = jsonReader.nextDouble();
    double g = jsonReader.nextDouble();
    double b = jsonReader.nextDouble();
    double a = 1.0;
    if (jsonReader.peek() == JsonReader.JsonToken.NUMBER) {
      a = jsonReader.nextDouble();
    }
    if (isArray) jsonReader.endArray();

    // components given in the 0..1 range are scaled to 0..255
    if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
      r *= 255.0;
      g *= 255.0;
      b *= 255.0;
      if (a <= 1.0) {
        a *= 255.0;
      }
    }

    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
