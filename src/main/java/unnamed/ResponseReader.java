/*
 * Parses an object whose "a" field holds four keyframe animations into an ItemSourcePair.
 * readItemSourcePair finds "a" and hands the reader to readItemSourcePairFields, which fills one
 * slot per known key and skips the rest.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class ResponseReader {

  public static JsonReader.Options TYPE_KEY_OPTIONS =
          JsonReader.Options.of("a");

  /**
   * Indices 0 to 3 select fc, sc, sw and t; the first two load as integer animations, the last two
   * as float animations.
   */
  public static JsonReader.Options FIELD_OPTIONS = JsonReader.Options.of(
          "fc", "sc", "sw", "t");

  public static ItemSourcePair readItemSourcePair(JsonReader reader, AnimationComposition composition)
          throws EOFException, InterruptedIOException, ProtocolException, StreamResetException,
          JsonFormatException {
    reader.beginObject();

    ItemSourcePair result = null;

    while (reader.hasNext()) {
      switch (reader.selectName(TYPE_KEY_OPTIONS)) {
        case 0:
          // If "a" appears more than once, the last one wins.
          result = readItemSourcePairFields(reader, composition);
          break;
        default:
          // Unknown keys are skipped by name and value so the reader stays aligned on the next
          // key.
          reader.skipName();
          reader.skipValue();
      }
    }

    reader.endObject();

    if (result == null) {
      // A missing "a" gives a pair of four nulls rather than null, so callers always get an
      // object.
      return new ItemSourcePair(null, null, null, null);
    }

    return result;
  }

  public static ItemSourcePair readItemSourcePairFields(
          JsonReader reader, AnimationComposition composition)
          throws EOFException, InterruptedIOException, ProtocolException, StreamResetException,
          JsonFormatException {
    reader.beginObject();

    IntegerKeyframeAnimation fcAnimation = null;
    IntegerKeyframeAnimation scAnimation = null;
    FloatKeyframeAnimator fwAnimation = null;
    FloatKeyframeAnimator ftAnimation = null;

    while (reader.hasNext()) {
      switch (reader.selectName(FIELD_OPTIONS)) {
        case 0:
          fcAnimation = ResultFactory.loadIntegerAnimation(reader, composition);
          break;
        case 1:
          scAnimation =  ResultFactory.loadIntegerAnimation(reader, composition);
          break;
        case 2:
          fwAnimation =  ResultFactory.loadFloatAnimation(reader, composition);
          break;
        case 3:
          ftAnimation = ResultFactory.loadFloatAnimation(reader, composition);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    reader.endObject();

    // Keys absent from the JSON leave their slot null.
    return new ItemSourcePair(fcAnimation, scAnimation, fwAnimation, ftAnimation);
  }
}
