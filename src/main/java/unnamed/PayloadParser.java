/*
 * Reads the remaining fields of one JSON object from a streaming JsonReader into a SessionFactory,
 * mapping five short keys to a name, two float animators, a transform and a hidden flag.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class PayloadParser {

    /**
     * selectName returns the position in this list, so the order here must match the switch cases:
     * 0 for name, 1 and 2 for the animators, 3 for the transform, 4 for hidden.
     */
    public static JsonReader.JsonNames NAMES = JsonReader.JsonNames.of("nm", "c", "o", "tr", "hd");

    public static SessionFactory parse(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException{
        String name = null;
        FloatKeyframeAnimator colorAnimation = null;
        FloatKeyframeAnimator outlineWidthAnimation = null;
        AnimatableTransform transform = null;
        boolean hidden = false;

        // Unknown keys are skipped and missing ones stay null or false; for example
        // {"nm":"a","hd":true} gives name "a", hidden true, and no animators or transform.
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    colorAnimation =
                            ResultFactory.parseFloatAnimator(reader, composition, false);
                    break;
                case 2:
                    outlineWidthAnimation =
                            ResultFactory.parseFloatAnimator(reader, composition, false);
                    break;
                case 3:
                    transform = KeyframeParser.parseLayer(reader, composition);
                    break;
                case 4:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }

        return new SessionFactory(
                name,
                colorAnimation,
                outlineWidthAnimation,
                transform,
                hidden);
    }
}
