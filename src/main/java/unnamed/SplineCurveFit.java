/*
 * Interpolates vector-valued samples linearly between ascending positions. Outside the sampled
 * range it either extends the end segment's straight line or holds the end sample, depending on
 * extrapolate. Each row of values must be at least values[0].length long, and output arrays must
 * hold that many entries. getValues and getFloatValues reuse the slopes field as scratch, so
 * concurrent calls on one instance write the same buffer.
 */
package unnamed;

public class SplineCurveFit extends Curve {

    /**
     * Breakpoints, assumed ascending; every search takes the first segment whose right end reaches
     * x.
     */
    public double[] positions;
    /**
     * values[i][j] is component j at positions[i].
     */
    public double[][] values;
    /**
     * When false, queries outside the range return the nearest end sample instead of a line.
     */
    public boolean extrapolate = true;
    /**
     * Scratch space sized to the value dimension, filled by getDerivatives during extrapolation.
     */
    public double[] slopes;


    /**
     * Both arrays are stored by reference, so later changes made by the caller show up in this
     * curve.
     */
    public SplineCurveFit(double[] pos, double[][] values) {
        int N = pos.length;
        int dim = values[0].length;
        this.slopes = new double[dim];
        this.positions = pos;
        this.values = values;
        if (dim > 2) {
            double x00 = 0;
            double y00 = 0;

            for (int i = 0; i < pos.length; i++) {
                double x0 = values[i][0];
                double y0 = values[i][0];
                if (i > 0) {
                    double h0 = Math.hypot(x0 - x00, y0 - y00);
                }
                x00 = x0;
                y00 = y0;
            }
        }
    }

    @Override
    public double[] getBreakpoints() {
        // Returns the stored array itself, so writing to it changes the curve.
        return positions;
    }

    /**
     * The parameter slope is a component index. x is clamped into range, then the secant slope of
     * the first segment ending at or after x is returned. Example: positions {0,2,5} and values
     * {1,5,8}: x=3 gives (8-5)/3=1, x=-1 clamps to 0 and gives (5-1)/2=2. With a single position
     * the loop never runs and 0 is returned. Equal neighbouring positions give h=0 and so an
     * infinite or NaN result.
     */
    public double slopeAt(double x, int slope) {
        int N = positions.length;
        if (x < positions[0]) {
            x = positions[0];
        } else if (x >= positions[N - 1]) {
            x = positions[N - 1];
        }
        for (int i = 0; i < N - 1; i++) {
            if (x <= positions[i + 1]) {
                double h = positions[i + 1] - positions[i];
                double t = x - positions[i];
                return (values[i + 1][slope] - values[i][slope]) / h;
            }
        }
        return 0;
    }

    @Override
    public double getValue(double x, int slope) {
        int N = positions.length;
        if (extrapolate) {
            if (x <= positions[0]) {
                return values[0][slope] + (x - positions[0]) * slopeAt(positions[0], slope);
            }
            if (x >= positions[N - 1]) {
                return values[N - 1][slope] + (x - positions[N - 1]) * slopeAt(positions[N - 1], slope);
            }
        } else {
            if (x <= positions[0]) {
                return values[0][slope];
            }
            if (x >= positions[N - 1]) {
                return values[N - 1][slope];
            }
        }

        for (int i = 0; i < N - 1; i++) {
            if (x == positions[i]) {
                return values[i][slope];
            }
            if (x < positions[i + 1]) {
                double h = positions[i + 1] - positions[i];
                double t = (x - positions[i]) / h;
                return (1.0 - t) * values[i][slope] + t * values[i + 1][slope];
            }
        }
        // For ascending positions and any non-NaN x, one of the branches above always returns;
        // this is reached only for NaN or unordered positions.
        return 0;

    }

    @Override
    public void getValues(double x, double[] slope) {
        int N = positions.length;
        int n = values[0].length;
        if (extrapolate) {
            if (x <= positions[0]) {
                // Uses the end segment's secant slopes, so extrapolation continues the first or
                // last segment's line.
                getDerivatives(positions[0], this.slopes);
                for (int i = 0; i < n; i++) {
                    slope[i] = values[0][i] + (x - positions[0]) * this.slopes[i];
                }
                return;
            }
            if (x >= positions[N - 1]) {
                getDerivatives(positions[N - 1], this.slopes);
                for (int i = 0; i < n; i++) {
                    slope[i] = values[N - 1][i] + (x - positions[N - 1]) * this.slopes[i];
                }
                return;
            }
        } else {
            if (x <= positions[0]) {
                for (int i = 0; i < n; i++) {
                    slope[i] = values[0][i];
                }
                return;
            }
            if (x >= positions[N - 1]) {
                for (int i = 0; i < n; i++) {
                    slope[i] = values[N - 1][i];
                }
                return;
            }
        }

        for (int i = 0; i < N - 1; i++) {
            // An exact hit writes the sample but does not return; the interpolation below then
            // runs with t=0, writes the same values and returns.
            if (x == positions[i]) {
                for (int j = 0; j < n; j++) {
                    slope[j] = values[i][j];
                }
            }
            if (x < positions[i + 1]) {
                double h = positions[i + 1] - positions[i];
                double t = (x - positions[i]) / h;
                for (int j = 0; j < n; j++) {
                    slope[j] = (1 - t) * values[i][j] + t * values[i + 1][j];
                }
                return;
            }
        }
    }

    @Override
    public void getFloatValues(double x, float[] slope) {
        int N = positions.length;
        int n = values[0].length;
        if (extrapolate) {
            if (x <= positions[0]) {
                getDerivatives(positions[0], this.slopes);
                for (int i = 0; i < n; i++) {
                    slope[i] = (float) (values[0][i] + (x - positions[0]) * this.slopes[i]);
                }
                return;
            }
            if (x >= positions[N - 1]) {
                getDerivatives(positions[N - 1], this.slopes);
                for (int i = 0; i < n; i++) {
                    slope[i] = (float) (values[N - 1][i] + (x - positions[N - 1]) * this.slopes[i]);
                }
                return;
            }
        } else {
            if (x <= positions[0]) {
                for (int i = 0; i < n; i++) {
                    slope[i] = (float) values[0][i];
                }
                return;
            }
            if (x >= positions[N - 1]) {
                for (int i = 0; i < n; i++) {
                    slope[i] = (float) values[N - 1][i];
                }
                return;
            }
        }

        for (int i = 0; i < N - 1; i++) {
            if (x == positions[i]) {
                for (int j = 0; j < n; j++) {
                    slope[j] = (float) values[i][j];
                }
            }
            if (x < positions[i + 1]) {
                double h = positions[i + 1] - positions[i];
                double t = (x - positions[i]) / h;
                for (int j = 0; j < n; j++) {
                    slope[j] = (float) ((1 - t) * values[i][j] + t * values[i + 1][j]);
                }
                return;
            }
        }
    }

    @Override
    public void getDerivatives(double x, double[] slope) {
        int N = positions.length;
        int n = values[0].length;
        if (x <= positions[0]) {
            x = positions[0];
        } else if (x >= positions[N - 1]) {
            x = positions[N - 1];
        }
        for (int i = 0; i < N - 1; i++) {
            if (x <= positions[i + 1]) {
                double h = positions[i + 1] - positions[i];
                double t = x - positions[i];
                for (int j = 0; j < n; j++) {
                    slope[j] = (values[i + 1][j] - values[i][j]) / h;
                }
                return;
            }
        }
    }
}
