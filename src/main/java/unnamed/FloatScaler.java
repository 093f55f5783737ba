/*
 * Reads one float from the JsonReader via PointParser.parseFloat and returns it multiplied by
 * scale, boxed as Float; it holds no fields, so the shared INSTANCE serves every caller, and parse
 * errors propagate unchanged.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

/** Reads a float value and multiplies it by the given scale. */
public class FloatScaler implements ResultReader<Float> {
  public static final FloatScaler INSTANCE = new FloatScaler();

  @Override public Float readResult(JsonReader in, float scale) throws EOFException, InterruptedIOException,
      ProtocolException, StreamResetException, JsonReadException {
    float number = PointParser.parseFloat(in);
    return number * scale;

  }
}
