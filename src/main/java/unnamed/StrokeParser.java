/*
 * Reads one stroke object from an animation JSON stream into a ShapeStroke. parseStroke walks the
 * object's keys, matches each against propertyNames by position, and hands animated values to
 * ResultFactory. The nested dash array is split into an offset and an ordered list of dash and gap
 * values. Unknown keys are skipped. Missing fields stay at their initial values, except opacity,
 * which gets a default. The caller must already have entered the object, since this reads keys
 * until hasNext is false and never calls beginObject or endObject.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public class StrokeParser {
    /**
     * Order matters: the index selectName returns for each key is the case number in parseStroke,
     * so adding or reordering names shifts every case.
     */
    public static JsonNames propertyNames = JsonNames.of("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
    /**
     * Keys of each dash-array entry: index 0 is the entry's kind and index 1 its animated value.
     */
    public static final JsonNames dashEntryNames = JsonNames.of("n", "v");

    public static ShapeStroke parseStroke(JsonReader reader, AnimationComposition composition) throws EOFException,
            InterruptedIOException, ProtocolException, StreamResetException, JsonReadException {
        String name = null;
        FloatKeyframeAnimator width = null;
        IntegerKeyframeAnimation color = null;
        FloatKeyframeAnimator offset = null;
        IntegerFilter opacity = null;
        ShapeStroke.LineCap capType = null;
        ShapeStroke.LineJoin joinType = null;
        float miterLimit = 0f;
        boolean hidden = false;

        List<FloatKeyframeAnimator> lineDashPattern = new ArrayList<>();

        while (reader.hasNext()) {
            switch (reader.selectName(propertyNames)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    color = ResultFactory.parseColor(reader, composition);
                    break;
                case 2:
                    width = ResultFactory.parseFloat(reader, composition);
                    break;
                case 3:
                    opacity = ResultFactory.parseInteger(reader, composition);
                    break;
                case 4:
                    // The stream uses 1-based codes here and for the join type, so 1 maps to the
                    // first constant. A code of 0, or one above the constant count, throws
                    // ArrayIndexOutOfBoundsException.
                    capType = ShapeStroke.LineCap.values()[reader.nextInt() - 1];
                    break;
                case 5:
                    joinType = ShapeStroke.LineJoin.values()[reader.nextInt() - 1];
                    break;
                case 6:
                    miterLimit = (float) reader.nextDouble();
                    break;
                case 7:
                    hidden = reader.nextBoolean();
                    break;
                case 8:
                    // Each entry is an object whose kind decides its role. "o" becomes the dash
                    // offset, and "d" and "g" values are appended to the pattern in stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        String n = null;
                        FloatKeyframeAnimator val = null;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.selectName(dashEntryNames)) {
                                case 0:
                                    n = reader.nextString();
                                    break;
                                case 1:
                                    val = ResultFactory.parseFloat(reader, composition);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // Kinds other than o, d and g are dropped.
                        switch (n) {
                            case "o":
                                offset = val;
                                break;
                            case "d":
                            case "g":
                                // Any dash or gap entry turns on performance tracking for the
                                // composition.
                                composition.setPerformanceTrackingEnabled(true);
                                lineDashPattern.add(val);
                                break;
                        }
                    }
                    reader.endArray();
                    if (lineDashPattern.size() == 1) {
                        // A single value is repeated so the pattern has two entries.
                        lineDashPattern.add(lineDashPattern.get(0));
                    }
                    break;
                // Values of unmatched keys are skipped, so reading continues with the next key.
                default:
                    reader.skipValue();
            }
        }
        if (opacity == null) {
            // Default to full opacity when none is given.
            opacity = new IntegerFilter(Collections.<Keyframe<Integer>>singletonList(new Keyframe<>(100)));
        }

        // When absent, miterLimit is 0 and hidden is false. Name, offset, color, width, cap and
        // join may be null, and the dash list may be empty.
        return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width, capType, joinType, miterLimit, hidden);
    }
}
