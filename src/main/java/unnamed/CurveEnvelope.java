/*
 * Holds a piecewise-linear envelope of amplitude points over positions in [0,1] and integrates it,
 * so a position maps to an accumulated phase that drives one of several periodic waveforms.
 * addPoint keeps the positions sorted, normalize rescales amplitudes and fills the cumulative
 * table, interpolate reads that table, and getValue turns the phase into a sample. normalize must
 * run after the last addPoint and before interpolate, because addPoint replaces cumulativeValues
 * with a fresh zero-filled array.
 */
package unnamed;

import java.util.Arrays;

public class CurveEnvelope {

    /**
     * Parallel with positions: amplitudes[i] belongs to positions[i], and positions stays in
     * ascending order.
     */
    public float[] amplitudes = new float[0];
    public double[] positions = new double[0];
    public int waveformType;
    public String waveformName;

    /**
     * cumulativeValues[i] is the area under the envelope from positions[0] to positions[i]; only
     * normalize fills it.
     */
    public double[] cumulativeValues; // calculated cumulative values
    public double twoPi = Math.PI * 2;

    public HermiteSpline waveform;

    public void addPoint(double position, float curve) {
        int length = amplitudes.length + 1;

        // A missing key gives -(insertion point)-1, which is turned back into the insertion point.
        // For example, adding 0.25 to {0, 0.5} gives -2 and then index 1. An equal existing
        // position is found directly, so the new point goes in just before it.
        int index = Arrays.binarySearch(positions, position);
        if (index < 0) {
            index = -index - 1;
        }
        positions = Arrays.copyOf(positions, length);
        amplitudes = Arrays.copyOf(amplitudes, length);
        cumulativeValues = new double[length];
        // Both arrays were grown by one slot; shifting the tail right from index opens the gap for
        // the new point.
        System.arraycopy(positions, index, positions, index + 1, length - index - 1);
        System.arraycopy(amplitudes, index, amplitudes, index + 1, length - index - 1);
        positions[index] = position;
        amplitudes[index] = curve;
    }

    /**
     * Clamps to [0,1] and returns the envelope's integral up to position. Exact hits read the
     * table, and the first point reads 0. Otherwise the linear segment a(x) = start + velocity*x
     * is integrated from the left point. Example: points {0,1} with normalized amplitudes {2,2}
     * and table {0,2}; for 0.5 the search gives -2, so index 1, velocity 0 and start 2, giving 0 +
     * 2*0.5 = 1.
     */
    public double interpolate(double position) {
        if (position < 0) {
            position = 0;
        } else if (position > 1) {
            position = 1;
        }
        int index = Arrays.binarySearch(positions, position);
        if (index == 0) {
            return 0;
        } else if (index > 0) {
            return cumulativeValues[index];
        } else {
            index = -index - 1;
            double velocity = (amplitudes[index] - amplitudes[index - 1]) /
                    (positions[index] - positions[index - 1]);
            double start = amplitudes[index - 1] - velocity * positions[index - 1];

            return cumulativeValues[index - 1]
                    + start * (position - positions[index - 1])
                    + velocity * (position * position - positions[index - 1] * positions[index - 1]) / 2;
        }
    }

    /**
     * Adds the offset to the integrated phase and maps it onto one period of the chosen shape. For
     * example, square gives +1 for 0.25 and -1 for 0.75, and triangle gives 0 at phase 0 and 1 at
     * 0.25. Type 0 and any unlisted type fall back to sine.
     */
    public double getValue(double position, double offset) {
        double partVal = interpolate(position) + offset;
        switch (waveformType) {
            case 1: // square
                return Math.signum(0.5 - partVal % 1);
            case 2: // triangle
                return 1 - Math.abs((partVal * 4 + 1) % 4 - 2);
            case 3: // saw
                return (partVal * 2 + 1) % 2 - 1;
            case 4: // reverse saw
                return 1 - (partVal * 2 + 1) % 2;
            case 5: // cosine
                return Math.cos(twoPi * partVal);
            case 6: // bounce
                double x = 1 - Math.abs(4 * partVal % 4 - 2);
                return 1 - x * x;
            case 7: // custom curve
                return waveform.getValue(partVal % 1, 0);
            default:
                return Math.sin(twoPi * partVal);
        }
    }

    /**
     * Scales the amplitudes so that the trapezoid area under the envelope equals their former sum.
     * Example: points {0,1} with amplitudes {1,1} give sum 2, area 1 and scale 2, so the
     * amplitudes become {2,2}.
     */
    public void normalize() {
        double sum = 0;
        for (int i = 0; i < amplitudes.length; i++) {
            sum += amplitudes[i];
        }
        double sum2 = 0;
        for (int i = 1; i < amplitudes.length; i++) {
            double height = (amplitudes[i - 1] + amplitudes[i]) / 2;
            sum2 += (positions[i] - positions[i - 1]) * height;
        }
        double scale = sum / sum2;
        for (int i = 0; i < amplitudes.length; i++) {
            amplitudes[i] *= scale;
        }
        // Running trapezoid areas; in the example above this gives {0, 2}.
        cumulativeValues[0] = 0;
        for (int i = 1; i < amplitudes.length; i++) {

            double height = (amplitudes[i - 1] + amplitudes[i]) / 2;
            double h = (positions[i] - positions[i - 1]);
            cumulativeValues[i] = cumulativeValues[i - 1] + h * height;
        }
    }

    public void setWaveform(int waveformType, String waveformName) {
        this.waveformType = waveformType;
        this.waveformName = waveformName;
        // Only a non-null name is parsed; getValue's case 7 reads the parsed waveform.
        if (waveformName != null) {
            waveform = HermiteSpline.parse(waveformName);
        }
    }

    @Override
    public String toString() {
        return "pos =" + Arrays.toString(positions) + " period=" + Arrays.toString(amplitudes);
    }
}
