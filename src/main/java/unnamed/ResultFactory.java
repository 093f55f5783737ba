/*
 * Static loaders that parse a JSON keyframe list with ListValidator.parse and wrap the list in a
 * typed animation or value holder. Each loader picks a ResultReader for its value type and a scale
 * factor. loadItems takes an explicit scale, while loadItemsDefault fixes the scale at 1.0f. Only
 * loadFloat (with scale true), loadPoint and loadShapeData use FloatValueFactory.dpScale(); every
 * other loader uses 1. Parse and I/O failures propagate as the declared exceptions.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public class ResultFactory {

    /**
     * The scale comes before the composition here, but ListValidator.parse takes them the other
     * way round, so check the order when editing either call.
     */
    public static <T> List<Keyframe<T>> loadItems(
            JsonReader reader, float scale, AnimationComposition composition,
            ResultReader<T> callFactory)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        return ListValidator.parse(reader, composition, scale, callFactory);
    }

    public static <T> List<Keyframe<T>> loadItemsDefault(
            JsonReader reader,
            AnimationComposition composition,
            ResultReader<T> callFactory
    ) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // Used for values that take no density scaling: colors, text documents, gradient stops,
        // integers and unscaled points.
        return ListValidator.parse(reader, composition, 1.0f, callFactory);
    }

    public static IntegerKeyframeAnimation loadColor(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // Colors are read by the shared ArgbColorAdapter.INSTANCE and wrapped for integer keyframe
        // animation.
        return new IntegerKeyframeAnimation(
                loadItemsDefault(reader, composition, ArgbColorAdapter.INSTANCE));
    }

    public static SeriesDataProvider loadDocument(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        return new SeriesDataProvider(loadItemsDefault(reader, composition, TextDocumentParser.INSTANCE));
    }

    public static FloatKeyframeAnimator loadFloat(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // The two-argument form scales by default.
        return loadFloat(reader, composition, true);
    }

    public static FloatKeyframeAnimator loadFloat(JsonReader reader, AnimationComposition composition, boolean scale)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // The flag picks the factor: true gives dpScale(), false gives 1f, and the values are then
        // read by FloatScaler.
        return new FloatKeyframeAnimator(loadItems(reader, scale ? FloatValueFactory.dpScale() : 1f, composition, FloatScaler.INSTANCE));
    }

    public static ListResultC loadGradientColor(JsonReader reader, AnimationComposition composition, int shapeCount)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // Unlike the shared INSTANCE readers, a new ColorStopAdapter is built on each call because
        // it depends on shapeCount.
        return new ListResultC(loadItemsDefault(reader, composition, new ColorStopAdapter(shapeCount)));
    }

    public static IntegerFilter loadInteger(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        return new IntegerFilter(loadItemsDefault(reader, composition, ScaledRoundConverter.instance));
    }

    public static PointKeyframeAnimation loadPoint(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // Points loaded here are scaled by dpScale() and read by PointFParser.
        return new PointKeyframeAnimation(loadItems(reader, FloatValueFactory.dpScale(), composition, PointFParser.INSTANCE));
    }

    public static PointKeyframeAnimation2 loadPointUnscaled(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        // Uses a different reader, PointFReader, and a fixed scale of 1.0f.
        return new PointKeyframeAnimation2(
                loadItemsDefault(reader, composition, PointFReader.INSTANCE));
    }

    public static PathKeyframeAnimation loadShapeData(JsonReader reader, AnimationComposition composition)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {

        // Shape paths are scaled by dpScale(), like points.
        return new PathKeyframeAnimation(loadItems(reader, FloatValueFactory.dpScale(), composition,
                ShapeDataParser.INSTANCE));
    }
}
