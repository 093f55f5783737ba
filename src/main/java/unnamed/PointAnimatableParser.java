/*
 * Parses an animated point property from a JSON object into one of two forms: a keyframe value
 * under "k", or a pair of separate x and y float animators. A "k" array is parsed keyframe by
 * keyframe and validated, while a non-array "k" becomes a single static keyframe. String values
 * under x or y count as expressions; they are skipped and reported as one warning on the
 * composition.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;

import okhttp3.internal.http2.StreamResetException;

public class PointAnimatableParser {
    /**
     * selectName returns an index into this list: 0 for "k", 1 for "x", 2 for "y", and any other
     * result sends the key to the skip branch.
     */
    public static JsonReader.JsonReaderOptions JSON_NAMES = JsonReader.JsonReaderOptions.of("k", "x", "y");

    public static AnimatableKeyframeValue parseKeyframes(JsonReader jsonReader, AnimationComposition animationComposition) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, JsonParseException {
        JsonReader.StreamTokenType token = jsonReader.peek();
        ArrayList arrayList = new ArrayList();
        if (token == JsonReader.StreamTokenType.BEGIN_ARRAY) {
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                arrayList.add(KeyframeParser2.parse(jsonReader, animationComposition));
            }
            jsonReader.endArray();
            // Validation runs after endArray, on the full list of parsed keyframes.
            ListValidator.validate(arrayList);
        } else {
            // A non-array value is read as one point, scaled by the current scale factor and
            // wrapped as the only keyframe.
            arrayList.add(new Keyframe(PointParser.parsePoint(jsonReader, FloatValueFactory.getScale())));
        }
        return new AnimatableKeyframeValue(arrayList);
    }

    public static PagedSource<PointF, PointF> parseAnimatablePoint(JsonReader jsonReader, AnimationComposition animationComposition) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, JsonParseException {
        FloatKeyframeAnimator xAnimation = null;
        FloatKeyframeAnimator yAnimation = null;
        boolean hasExpressions = false;
        jsonReader.beginObject();
        AnimatableKeyframeValue animatableKeyframeValue = null;
        // The loop peeks at each token and stops at END_OBJECT, so each branch below must consume
        // both the value and, for unknown keys, the name.
        while (jsonReader.peek() != JsonReader.StreamTokenType.END_OBJECT) {
            int nameIndex = jsonReader.selectName(JSON_NAMES);
            if (nameIndex != 0) {
                if (!(nameIndex == 1)) {
                    if (!(nameIndex == 2)) {
                        // Unknown keys have both name and value skipped so that the loop can reach
                        // END_OBJECT.
                        jsonReader.skipName();
                        jsonReader.skipValue();
                    } else if (jsonReader.peek() != JsonReader.StreamTokenType.STRING) {
                        yAnimation = ResultFactory.loadFloatAnimator(jsonReader, animationComposition);
                    } else {
                        // String values are expressions; they are skipped
                        jsonReader.skipValue();
                        hasExpressions = true;
                    }
                } else if (jsonReader.peek() != JsonReader.StreamTokenType.STRING) {
                    xAnimation = ResultFactory.loadFloatAnimator(jsonReader, animationComposition);
                } else {
                    jsonReader.skipValue();
                    hasExpressions = true;
                }
            } else {
                animatableKeyframeValue = parseKeyframes(jsonReader, animationComposition);
            }
        }
        jsonReader.endObject();
        // The warning is added at most once, however many expressions were seen.
        if (hasExpressions) {
            animationComposition.addWarning("Lottie doesn't support expressions.");
        }
        // "k" wins: x or y animators parsed in the same object are dropped. Example: an object
        // with an "x" object and a string "y" has no "k", so it yields a split value with a null y
        // animator, plus one warning.
        if (animatableKeyframeValue != null) {
            return animatableKeyframeValue;
        }
        // Without "k", x or y, both animators are null, and the split value is built from them as
        // they are.
        return new AnimatablePointSplitValue(xAnimation, yAnimation);
    }
}
