/*
 * Turns one JSON mask object into a Mask by reading its keys in any order, keeping the last value
 * seen for each key. The reader must be positioned at the start of the object, and it is left just
 * past the object's end. Path and opacity parsing are passed to ResultFactory along with the same
 * composition. Unrecognised keys are skipped, so extra fields do not break parsing.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class MaskParser {
    /**
     * Reads a mask object from the reader and converts it into a Mask
     * instance.
     */
    public static Mask parseMasks(JsonReader reader, AnimationComposition composition) throws EOFException,
            InterruptedIOException, ProtocolException, StreamResetException, JsonFormatException {
        // Fields absent from the JSON stay null, or false for inversion, and go to the Mask
        // constructor as they are; for example, an object holding only "inv": true yields a Mask
        // with null mode, path and opacity.
        PathKeyframeAnimation maskAnimation = null;
        IntegerFilter opacityAnimation = null;
        Mask.MaskMode maskMode = null;
        boolean inverted = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "mode":
                    String modeName = reader.nextString();
                    switch (modeName) {
                        case "a":
                            maskMode = Mask.MaskMode.MASK_MODE_ADD;
                            break;
                        case "s":
                            maskMode = Mask.MaskMode.MASK_MODE_SUBTRACT;
                            break;
                        case "i":
                            // Intersect keeps its own mode value but also records a warning on the
                            // composition.
                            composition.addWarning(
                                    "Animation contains intersect masks. They are not supported but will be treated like add masks."
                            );
                            maskMode = Mask.MaskMode.MASK_MODE_INTERSECT;
                            break;
                        case "n":
                            maskMode = Mask.MaskMode.MASK_MODE_NONE;
                            break;
                        // Any other code, such as "x", is logged and falls back to the add mode.
                        default:
                            AppLog.info("Unknown mask mode " + modeName + ". Defaulting to Add.");
                            maskMode = Mask.MaskMode.MASK_MODE_ADD;
                    }
                    break;
                case "pt":
                    maskAnimation = ResultFactory.parsePath(reader, composition);
                    break;
                case "o":
                    opacityAnimation = ResultFactory.parseInteger(reader, composition);
                    break;
                case "inv":
                    inverted = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        return new Mask(maskMode, maskAnimation, opacityAnimation, inverted);
    }
}
