/*
 * Turns a flat run of numbers from a JSON reader into a Gradient. Each color stop takes four
 * numbers (position, red, green, blue, each scaled from 0..1), and any numbers left after the
 * stops are read as (position, alpha) pairs. readResult builds opaque stops first and then passes
 * the whole list to applyAlphaStops, which replaces each stop's alpha with a value blended by
 * interpolateAlpha.
 */
package unnamed;

import android.graphics.Color;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public class ColorStopAdapter implements ResponseParser<Gradient> {

    // The number of color stops
    public int colorCount;

    /**
     * Pass -1 to derive the count from the data on the first readResult call; the derived count is
     * stored here, so later calls on the same adapter reuse it.
     */
    public ColorStopAdapter(int colorCount) {
        this.colorCount = colorCount;
    }

    @Override
    public Gradient readResult(
            JsonReader reader, float scale) throws EOFException, InterruptedIOException,
                    ProtocolException, StreamResetException, TransportException {
        List<Float> values = new ArrayList<>();
        // The numbers may come wrapped in an array or as a bare run, and the brackets are consumed
        // only when present.
        boolean isBeginArray = reader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
        if (isBeginArray) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            values.add((float) reader.nextDouble());
        }
        if (isBeginArray) {
            reader.endArray();
        }

        if (colorCount == -1) {
            // Four numbers per stop, so 10 values give 10 / 4 = 2 stops and leave 2 values, which
            // form one alpha pair.
            colorCount = values.size() / 4;
        }
        float[] positions = new float[colorCount];
        int[] colors = new int[colorCount];

        // Red and green carry over between iterations until the blue number at i % 4 == 3
        // completes the color; 0.5 becomes (int) 127.5 = 127.
        int r = 0, g = 0;
        for (int i = 0; i < colorCount * 4; i++) {
            int colorIndex = i / 4;
            double value = values.get(i);

            switch (i % 4) {
                case 0:
                    positions[colorIndex] = (float) value;
                    break;
                case 1:
                    r = (int) (value * 255);
                    break;
                case 2:
                    g = (int) (value * 255);
                    break;
                case 3:
                    colors[colorIndex] = Color.argb(255, r, g, (int) (value * 255));
                    break;
            }
        }

        Gradient gradient = new Gradient(positions, colors);
        applyAlphaStops(gradient, values);
        return gradient;
    }

    public final void applyAlphaStops(Gradient gradient, List<Float> values) {
        // Offset is a multiple of four and therefore even, so even indices past it are alpha
        // positions and odd ones are alpha values.
        int offset = colorCount * 4;
        if (values.size() <= offset) {
            return;
        }

        int alphaCount = (values.size() - offset) / 2;
        double[] alphaPositions = new double[alphaCount];
        double[] alphaValues = new double[alphaCount];
        int pos = 0, val = 0;
        for (int i = offset; i < values.size(); i++) {
            if (i % 2 == 0) {
                alphaPositions[pos++] = values.get(i);
            } else {
                alphaValues[val++] = values.get(i);
            }
        }

        for (int i = 0; i < gradient.getColorCount(); i++) {
            int color = gradient.getColors()[i];
            int alpha = interpolateAlpha(gradient.getPositions()[i], alphaPositions, alphaValues);
            gradient.getColors()[i] =
                    Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    /**
     * Interpolate alpha values from the alpha stop arrays
     */
    public final int interpolateAlpha(double pos, double[] alphaPositions, double[] alphaValues) {
        // Finds the first alpha stop at or past pos and blends between it and the stop before it
        // by how far pos lies between them; stops at 0 and 1 with pos 0.25 give progress 0.25.
        // Past the last stop, the last alpha value is used.
        for (int i = 1; i < alphaPositions.length; i++) {
            double first = alphaPositions[i - 1];
            double second = alphaPositions[i];
            if (alphaPositions[i] >= pos) {
                double progress = (pos - first) / (second - first);
                double alpha = CurveMathUtils.lerp(alphaValues[i - 1], alphaValues[i], progress);
                return (int) (alpha * 255);
            }
        }
        return (int) (alphaValues[alphaValues.length - 1] * 255);
    }

}
