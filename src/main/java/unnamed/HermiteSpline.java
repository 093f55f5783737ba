/*
 * Monotone cubic Hermite spline over sorted knots with one or more value dimensions. The
 * constructor derives a tangent per knot from neighbouring secant slopes, then limits the tangents
 * so no segment overshoots; each evaluator finds the segment holding t by a linear scan and
 * applies hermiteValue or hermiteDerivative. Outside the knot range the curve either holds the end
 * value or, when extrapolate is true (the default), continues in a straight line with the end
 * slope. parse and fromValues build a padded curve from a plain list of numbers. tangentBuffer is
 * scratch space shared by getValues and getFloatValues, so concurrent extrapolating calls on one
 * instance write to the same array.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public class HermiteSpline extends Curve {
    /**
     * Knot times, which must strictly increase: the code divides by the gap between neighbours and
     * the scans assume ascending order. Kept by reference, so outside writes change the curve.
     */
    public double[] knots;

    /**
     * values[k][dim] is the curve's value at knots[k]; every row needs at least values[0].length
     * entries.
     */
    public double[][] values;

    /**
     * Limited tangent per knot and dimension, in value units per unit of knot time.
     */
    public double[][] derivatives;

    /**
     * Scratch row of length dimensions that extrapolating getValues and getFloatValues fill with
     * end slopes.
     */
    public double[] tangentBuffer;

    /**
     * When false, a t outside the knots returns the nearest end value instead of continuing
     * linearly.
     */
    public boolean extrapolate = true;

    // Reads a list such as "(a, b, c)"; 40, 44 and 41 are '(', ',' and ')'
    public static HermiteSpline parse(String str) {
        // Each number takes at least one character plus a separator, so length / 2 slots bound the
        // count: "(0.5, 1)" has length 8, gives 4 slots and fills two.
        double[] parsed = new double[(str.length() / 2)];
        // Without '(' indexOf gives -1 and parsing starts at index 0; without a ')' after the last
        // comma, substring throws StringIndexOutOfBoundsException.
        int start = str.indexOf(40) + 1;
        int count = 0;
        int comma = str.indexOf(44, start);
        while (comma != -1) {
            parsed[count] = Double.parseDouble(str.substring(start, comma).trim());
            count++;
            start = comma + 1;
            comma = str.indexOf(44, start);
        }
        // For "(0.5, 1)" the loop reads 0.5 and this line reads " 1" up to ')', trimmed to 1, so
        // count + 1 = 2 values reach fromValues.
        parsed[count] = Double.parseDouble(str.substring(start, str.indexOf(41, start)).trim());
        return fromValues(Arrays.copyOf(parsed, count + 1));
    }

    // Spreads the values evenly over [0, 1] and pads them with shifted copies on both sides
    public static HermiteSpline fromValues(double[] input) {
        // With n values there are n - 1 copies on each side: for [a, b, c], size 7 and step 0.5
        // give knots -1, -0.5, 0, 0.5, 1, 1.5, 2 with values b - 1.5, c - 1.5, a, b, c, b + 1, c +
        // 1. One value gives a single knot, which makes the constructor throw
        // ArrayIndexOutOfBoundsException.
        int size = (input.length * 3) - 2;
        int last = input.length - 1;
        double step = 1.0d / ((double) last);
        double[][] points = (double[][]) Array.newInstance(Double.TYPE, size, 1);
        double[] times = new double[size];
        for (int i = 0; i < input.length; i++) {
            double value = input[i];
            points[i + last][0] = value;
            double time = ((double) i) * step;
            times[i + last] = time;
            if (i > 0) {
                points[(last * 2) + i][0] = value + 1.0d;
                times[last * 2 + i] = time + 1.0d;
                points[i - 1][0] = (value - 1.0d) - step;
                times[i - 1] = (time - 1.0d) - step;
            }
        }
        return new HermiteSpline(times, points);
    }

    public HermiteSpline(double[] knots, double[][] values) {
        // At least two knots are needed, since the last tangent reads slopes[count - 2].
        int count = knots.length;
        int dimensions = values[0].length;
        this.tangentBuffer = new double[dimensions];
        int segments = count - 1;
        double[][] slopes = (double[][]) Array.newInstance(Double.TYPE, segments, dimensions);
        double[][] tangents = (double[][]) Array.newInstance(Double.TYPE, count, dimensions);
        // Ends take one-sided slopes and interior knots the mean of both neighbouring slopes:
        // knots 0, 1, 2 with values 0, 1, 11 give slopes 1 and 10 and tangents 1, 5.5, 10.
        for (int dim = 0; dim < dimensions; dim++) {
            int k = 0;
            while (k < segments) {
                int next = k + 1;
                double span = knots[next] - knots[k];
                slopes[k][dim] = (values[next][dim] - values[k][dim]) / span;
                if (k == 0) {
                    tangents[k][dim] = slopes[k][dim];
                } else {
                    tangents[k][dim] = 0.5d * (slopes[k - 1][dim] + slopes[k][dim]);
                }
                k = next;
            }
            tangents[segments][dim] = slopes[count - 2][dim];
        }
        // Flattens or scales down tangents so that each segment stays monotonic
        for (int k = 0; k < segments; k++) {
            for (int dim = 0; dim < dimensions; dim++) {
                // A flat segment forces both of its tangents to zero so it stays flat; because
                // segments are handled left to right, this also changes the starting tangent the
                // next segment sees.
                if (slopes[k][dim] == 0.0d) {
                    tangents[k][dim] = 0.0d;
                    tangents[k + 1][dim] = 0.0d;
                } else {
                    double alpha = tangents[k][dim] / slopes[k][dim];
                    double beta = tangents[k + 1][dim] / slopes[k][dim];
                    double hypot = Math.hypot(alpha, beta);
                    // Continuing the example, segment 0 has alpha 1 and beta 5.5, hypot about
                    // 5.59, so both tangents shrink by 3 / 5.59 to about 0.54 and 2.95; segment 1
                    // then sees alpha 0.295 and beta 1 and keeps them.
                    if (hypot > 3.0d) {
                        double scale = 3.0d / hypot;
                        tangents[k][dim] = alpha * scale * slopes[k][dim];
                        tangents[k + 1][dim] = scale * beta * slopes[k][dim];
                    }
                }
            }
        }
        // The given arrays are kept, not copied; only the tangent table is built here.
        this.knots = knots;
        this.values = values;
        this.derivatives = tangents;
    }

    @Override
    public double getValue(double t, int dim) {
        double[] knots = this.knots;
        int count = knots.length;
        double result = 0.0d;
        // Extrapolation follows the end tangent in a straight line: with last knot 1, value 2 and
        // end slope 3, t = 1.5 gives 3.5.
        if (this.extrapolate) {
            double first = knots[0];
            if (t <= first) {
                return this.values[0][dim] + ((t - knots[0]) * derivativeAt(first, dim));
            }
            double last = knots[count - 1];
            if (t >= last) {
                return this.values[count - 1][dim] + ((t - knots[count - 1]) * derivativeAt(last, dim));
            }
        } else {
            double first = knots[0];
            if (t <= first) {
                return this.values[0][dim];
            }
            double last = knots[count - 1];
            if (t >= last) {
                return this.values[count - 1][dim];
            }
        }
        // Linear scan for the segment with knots[k] <= t < knots[k + 1]; a NaN t fails every test
        // and falls through to the 0 default.
        int k = 0;
        while (k < count - 1) {
            if (t == this.knots[k]) {
                return this.values[k][dim];
            }
            int next = k + 1;
            if (t < this.knots[next]) {
                double span = this.knots[next] - this.knots[k];
                // fraction runs from 0 at the left knot towards 1; hermiteValue multiplies the
                // tangents by span to match this normalised parameter.
                double fraction = (t - this.knots[k]) / span;
                double[][] values = this.values;
                double[][] tangents = this.derivatives;
                return hermiteValue(span, fraction, values[k][dim], values[next][dim], tangents[k][dim], tangents[next][dim]);
            }
            k = next;
        }
        return result;
    }

    @Override
    public void getValues(double t, double[] out) {
        double[] knots = this.knots;
        int count = knots.length;
        // out needs at least values[0].length slots; after extrapolation tangentBuffer is left
        // holding the end slopes.
        int dimensions = this.values[0].length;
        if (this.extrapolate) {
            if (t <= knots[0]) {
                getDerivatives(knots[0], this.tangentBuffer);
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = this.values[0][dim] + ((t - this.knots[0]) * this.tangentBuffer[dim]);
                }
                return;
            } else if (t >= knots[count - 1]) {
                getDerivatives(knots[count - 1], this.tangentBuffer);
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = this.values[count - 1][dim] + ((t - this.knots[count - 1]) * this.tangentBuffer[dim]);
                }
                return;
            }
        } else if (t <= knots[0]) {
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = this.values[0][dim];
            }
            return;
        } else if (t >= knots[count - 1]) {
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = this.values[count - 1][dim];
            }
            return;
        }
        int k = 0;
        while (k < count - 1) {
            // An exact knot match writes the stored values but does not return; the test below
            // then interpolates at fraction 0, which yields the same values.
            if (t == this.knots[k]) {
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = this.values[k][dim];
                }
            }
            int next = k + 1;
            if (t < this.knots[next]) {
                double span = this.knots[next] - this.knots[k];
                double fraction = (t - this.knots[k]) / span;
                for (int dim = 0; dim < dimensions; dim++) {
                    double[][] values = this.values;
                    double start = values[k][dim];
                    double end = values[next][dim];
                    double[][] tangents = this.derivatives;
                    out[dim] = hermiteValue(span, fraction, start, end, tangents[k][dim], tangents[next][dim]);
                }
                return;
            }
            k = next;
        }
    }

    @Override
    public void getFloatValues(double t, float[] out) {
        double[] knots = this.knots;
        int count = knots.length;
        // Same path as getValues; each result is computed in double and narrowed to float only
        // when stored.
        int dimensions = this.values[0].length;
        if (this.extrapolate) {
            if (t <= knots[0]) {
                getDerivatives(knots[0], this.tangentBuffer);
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = (float) (this.values[0][dim] + ((t - this.knots[0]) * this.tangentBuffer[dim]));
                }
                return;
            } else if (t >= knots[count - 1]) {
                getDerivatives(knots[count - 1], this.tangentBuffer);
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = (float) (this.values[count - 1][dim] + ((t - this.knots[count - 1]) * this.tangentBuffer[dim]));
                }
                return;
            }
        } else if (t <= knots[0]) {
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = (float) this.values[0][dim];
            }
            return;
        } else if (t >= knots[count - 1]) {
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = (float) this.values[count - 1][dim];
            }
            return;
        }
        int k = 0;
        while (k < count - 1) {
            if (t == this.knots[k]) {
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = (float) this.values[k][dim];
                }
            }
            int next = k + 1;
            if (t < this.knots[next]) {
                double span = this.knots[next] - this.knots[k];
                double fraction = (t - this.knots[k]) / span;
                for (int dim = 0; dim < dimensions; dim++) {
                    double[][] values = this.values;
                    double start = values[k][dim];
                    double end = values[next][dim];
                    double[][] tangents = this.derivatives;
                    out[dim] = (float) hermiteValue(span, fraction, start, end, tangents[k][dim], tangents[next][dim]);
                }
                return;
            }
            k = next;
        }
    }

    @Override
    public void getDerivatives(double t, double[] out) {
        double[] knots = this.knots;
        int count = knots.length;
        int dimensions = this.values[0].length;
        // t is clamped into the knot range, so outside it the slope is the end slope, matching the
        // straight-line extrapolation.
        double position = t <= knots[0] ? knots[0] : t >= knots[count - 1] ? knots[count - 1] : t;
        int k = 0;
        while (true) {
            if (k >= count - 1) {
                break;
            }
            int next = k + 1;
            // With <= an interior knot falls into its left segment at fraction 1, where the
            // derivative reduces to that knot's stored tangent.
            if (position <= this.knots[next]) {
                double span = this.knots[next] - this.knots[k];
                double fraction = (position - this.knots[k]) / span;
                for (int dim = 0; dim < dimensions; dim++) {
                    double[][] values = this.values;
                    double start = values[k][dim];
                    double end = values[next][dim];
                    double[][] tangents = this.derivatives;
                    // hermiteDerivative is per unit of fraction, so dividing by span gives the
                    // slope per unit of t.
                    out[dim] = hermiteDerivative(span, fraction, start, end, tangents[k][dim], tangents[next][dim]) / span;
                }
                break;
            } else {
                k = next;
            }
        }
    }

    @Override
    public double[] getBreakpoints() {
        // Returns the live knot array, not a copy.
        return this.knots;
    }

    public double derivativeAt(double t, int dim) {
        double[] knots = this.knots;
        int count = knots.length;
        // Same lookup as getDerivatives for one dimension; at the ends this returns the first or
        // last stored tangent, which getValue uses for extrapolation.
        if (t < knots[0]) {
            t = knots[0];
        } else if (t >= knots[count - 1]) {
            t = this.knots[count - 1];
        }
        int k = 0;
        while (true) {
            if (k >= count - 1) {
                break;
            }
            int next = k + 1;
            if (t <= this.knots[next]) {
                double span = this.knots[next] - this.knots[k];
                double fraction = (t - this.knots[k]) / span;
                double[][] values = this.values;
                double start = values[k][dim];
                double end = values[next][dim];
                double[][] tangents = this.derivatives;
                return hermiteDerivative(span, fraction, start, end, tangents[k][dim], tangents[next][dim]) / span;
            }
            k = next;
        }
        // Reached only when no segment matches, as with a NaN t.
        return 0.0d;
    }

    // Cubic Hermite value over a segment of length h at fraction t, from end values p0, p1 and tangents m0, m1
    public static double hermiteValue(double h, double t, double p0, double p1, double m0, double m1) {
        // Expanded basis form: with h = 2, t = 0.5, p0 = 0, p1 = 1 and zero tangents it gives
        // -0.25 + 0.75 = 0.5; tangents are multiplied by h because t is normalised.
        double t2 = t * t;
        double t3 = t2 * t;
        double threeT2 = 3.0d * t2;
        double hm1 = h * m1;
        double hm0 = h * m0;
        return -2.0d * t3 * p1 + threeT2 * p1 + t3 * 2.0d * p0 - threeT2 * p0 + p0 + hm1 * t3 + t3 * hm0 - hm1 * t2
                - h * 2.0d * m0 * t2 + hm0 * t;
    }

    // Derivative of hermiteValue with respect to t
    public static double hermiteDerivative(double h, double t, double p0, double p1, double m0, double m1) {
        // At t = 0 this gives h * m0 and at t = 1 it gives h * m1, so callers divide by h to
        // recover the stored tangents.
        double t2 = t * t;
        double sixT = t * 6.0d;
        double threeH = 3.0d * h;
        return -6.0d * t2 * p1 + sixT * p1 + 6.0d * t2 * p0 - sixT * p0 + threeH * m1 * t2 + threeH * m0 * t2
                - 2.0d * h * m1 * t - 4.0d * h * m0 * t + h * m0;
    }
}
