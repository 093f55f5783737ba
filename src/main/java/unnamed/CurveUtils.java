package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.view.animation.PathInterpolator;

import java.util.Objects;

/**
 * Class that holds the utility methods for the Curve
 */
public final class CurveUtils {

    /**
     * Computes control points given knots K, this is the brain of the operation
     *
     * @param points points
     * @return control points
     */
    public static CurvePoint[] computeControlPoints(final CurvePoint[] points) {
        // One control point per segment, so n knots give n - 1 points. Needs at least two knots;
        // createLookupTable enforces this.
        CurvePoint[] result = new CurvePoint[points.length - 1];
        //Calculate first Bezier control points
        //Right hand side values need to be calculated
        final int n = result.length;
        // With a single segment the control point sits a third of the way from the first knot to
        // the second, e.g. (0,0),(255,255) gives (85,85).
        if (n == 1) {
            // Special case: Bezier curve should be a straight line.
            result[0] = new CurvePoint((2 * points[0].x + points[1].x) / 3f, (2 * points[0].y + points[1].y) / 3f);
        } else {
            // Right hand sides for the tridiagonal system. The first, interior and last rows match
            // the 2, 4 and 3.5 diagonal in solveTridiagonal.
            final float[] rhs = new float[n];
            //x values
            // Set right hand side values
            for (int i = 1; i < n - 1; ++i) {
                rhs[i] = 4 * points[i].x + 2 * points[i + 1].x;
            }
            rhs[0] = points[0].x + 2 * points[1].x;
            // Last row is halved to match the 3.5 diagonal, e.g. knots x 100 and 200 give (800 +
            // 200) / 2 = 500.
            rhs[n - 1] = (8 * points[n - 1].x + points[n].x) / 2.0F;

            //Solve it with tridiagonal
            float[] x = solveTridiagonal(rhs);

            //y values, set right hand side values
            for (int i = 1; i < n - 1; ++i) {
                // rhs can be reused for y because solveTridiagonal only reads its input and
                // returns a new array.
                rhs[i] = 4 * points[i].y + 2 * points[i + 1].y;
            }
            rhs[0] = points[0].y + 2 * points[1].y;
            rhs[n - 1] = (8 * points[n - 1].y + points[n].y) / 2.0F;

            //Solve it with tridiagonal
            float[] y = solveTridiagonal(rhs);

            for (int i = 0; i < n; ++i) {
                // Assume format of input and output is the same
                result[i] = new CurvePoint(x[i], y[i]);
            }
        }
        return result;
    }

    /**
     * Method creates a lookup table based on the knots
     *
     * @param knots knots
     * @return lut table
     */
    public static int[] createLookupTable(CurvePoint[] knots) {
        Objects.requireNonNull(knots, "Knots cannot be null");
        // At least two knots are needed to form one curve segment.
        if (knots.length - 1 < 1) {
            throw new IllegalArgumentException("Atleast two points are required");
        }
        // PathInterpolator exists only from Lollipop, so older platforms walk the path with
        // PathMeasure instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return buildLutWithPathInterpolator(knots);
        } else {
            return buildLutWithPathMeasure(knots);
        }
    }

    /**
     * Solves the tridiagonal system (2, 4, ..., 4, 3.5 on the diagonal) used for the control points.
     *
     * @param x vector to equate to
     * @return float array of solutions
     */
    public static float[] solveTridiagonal(final float[] x) {
        int i;
        final int n = x.length;
        final float[] tmp = new float[n];
        float b = 2.0f;
        final float[] result = new float[n];
        result[0] = x[0] / b;

        // Decomposition and forward substitution.
        for (i = 1; i < n; i++) {
            tmp[i] = 1 / b;
            // Off-diagonals are 1. tmp keeps each elimination factor for back substitution. With n
            // = 1 the loop is skipped and result[0] = x[0] / 2.
            b = (i < n - 1 ? 4.0f : 3.5f) - tmp[i];
            result[i] = (x[i] - result[i - 1]) / b;
        }
        // Walks from the last row back to the first, using the factors stored above.
        for (i = 1; i < n; i++) {
            result[n - i - 1] -= tmp[n - i] * result[n - i]; // Backsubstitution.
        }
        return result;
    }

    /**
     * Uses a Path interpolator, available only on Lolipop and above
     *
     * @param knots knots
     * @return rgb lut
     */
    public static int[] buildLutWithPathInterpolator(CurvePoint[] knots) {
        CurvePoint[] controlPoints = CurveUtils.computeControlPoints(knots);// get the control points
        float[] morphTable = new float[256];//create the lut
        Path path = new Path();// set up the Path in a specific sequence
        // Coordinates are divided by 255 so the path runs from (0,0) to (1,1), the unit range
        // PathInterpolator maps over.
        path.moveTo(0f, 0f);
        path.lineTo(knots[0].x / 255.0f, knots[0].y / 255.0f);
        path.moveTo(knots[0].x / 255.0f, knots[0].y / 255.0f);
        for (int i = 1; i < knots.length; i++) { //build the path with the control points and the knots
            path.quadTo(controlPoints[i - 1].x / 255.0f, controlPoints[i - 1].y / 255.0f, knots[i].x / 255.0f, knots[i].y / 255.0f);
            path.moveTo(knots[i].x / 255.0f, knots[i].y / 255.0f);
        }
        path.lineTo(1f, 1f);
        path.moveTo(1f, 1f);

        // Below Lollipop the table stays zero apart from the two endpoints set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Path interpolator should be used only if the Platform is Laliopop and above
            for (int i = 0; i < morphTable.length; i++) {
                // Entry i samples input i / 255 and scales the result back up, e.g. i = 51 samples
                // 0.2.
                morphTable[i] = (new PathInterpolator(path)).getInterpolation(i / 255.0f) * 255.0f;
            }
        }
        //clamp down to the knot values on the edges
        morphTable[0] = knots[0].y;
        // The endpoints are forced to the first and last knot y, whatever the curve gives there.
        morphTable[255] = knots[knots.length - 1].y;
        return clampToBytes(morphTable);
    }


    /**
     * Earlier version of android does not have the PathInterpolation class, hence this method would  work for  them
     */
    public static int[] buildLutWithPathMeasure(CurvePoint[] knots) {
        CurvePoint[] controlPoints = CurveUtils.computeControlPoints(knots);// get the control points
        float[] morphTable = new float[256];//create the lut
        Path path = new Path();// set up the Path in a specific sequence
        path.moveTo(0, 0);
        path.lineTo(knots[0].x, knots[0].y);
        path.moveTo(knots[0].x, knots[0].y);
        for (int i = 1; i < knots.length; i++) {
            path.quadTo(controlPoints[i - 1].x, controlPoints[i - 1].y, knots[i].x, knots[i].y);
            path.moveTo(knots[i].x, knots[i].y);
        }
        path.lineTo(255, 255);
        path.moveTo(255, 255);

        // PathInterpolator may not be used in Androids that have lower than Lolipop versions, hence another approach is required to procure the control point values
        int x1;
        float[] coOrdinates = {0, 0};
        PathMeasure pathMeasure = new PathMeasure(path, false);

        // Eventually the first for loop sets  the lut with  default values of  -1, which is used in the next for loop as a checking criteria
        for (int j = 0; j < morphTable.length; j++) {
            // -1 marks entries the path walk has not reached yet.
            morphTable[j] = -1f;
        }
        x1 = 0;
        // Each moveTo starts a new contour, so every segment is walked. x1 carries across contours
        // and only grows, so each entry is written at most once.
        do {
            // Path length is sampled every 0.08 units.
            float step = .08f;// step size
            float progress = 0.0f;
            float length = pathMeasure.getLength();
            while (progress <= length) {
                pathMeasure.getPosTan(progress, coOrdinates, null);
                // Entry x1 takes the y of the first sample whose truncated x is past x1.
                if ((int) coOrdinates[0] > x1 && x1 < morphTable.length) {// if the x value is a fraction, its ignored
                    morphTable[x1] = coOrdinates[1];
                    x1++;
                }
                progress += step;
                // Stops once all 256 entries are filled.
                if (x1 > 255) {
                    break;
                }
            }
        } while (pathMeasure.nextContour());

        // linear non clipping borders
        morphTable[0] = knots[0].y;

        // fill the morphRgbTable blank entries with last marked entries
        // for eg values like  (0 = 0, 1 = -1, 2 = -1, 3 =-1,   4 = 5) will be interpolated into (0 = 0, 1 = 0, 2 = 0, 3 =0,   4 = 5) etc where 1,2,3 are eventually replaced by the real curve values
        for (int i = 0; i < morphTable.length; i++) if (morphTable[i] == -1f) morphTable[i] = morphTable[i - 1];
        // Entry 0 is set before the fill, so the fill never reads index -1. The last entry is then
        // forced to the final knot y.
        morphTable[255] = knots[knots.length - 1].y;
        return clampToBytes(morphTable);
    }


    //Curve value should be clamped b/w 255 and 0

    /**
     * The calculated values from curves may go beyond 255 as we are working with float values.
     * Clamping the curve values down to byte range
     *
     * @param morphTable table of values
     * @return clamped values
     */
    public static int[] clampToBytes(float[] morphTable) {
        // Always 256 entries; the input must hold at least that many.
        int[] result = new int[256];
        for (int i = 0; i < result.length; i++) {
            if (morphTable[i] > 255f) {
                result[i] = 255;
            } else if (morphTable[i] < 0) {
                result[i] = 0;
            } else {
                // Rounds to nearest, e.g. 127.5 becomes 128. NaN fails both checks and Math.round
                // turns it into 0.
                result[i] = Math.round(morphTable[i]);
            }
        }
        return result;
    }
}
