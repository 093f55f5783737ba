/*
 * Interpolator that samples a path, either given or built by createCubicPath as a cubic Bézier
 * from (0,0) to (1,1), into x and y tables at construction. getInterpolation answers by binary
 * search on x, with linear interpolation between neighbouring samples.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public class PathInterpolatorCompat implements Interpolator {
    public final float[] xValues;
    public final float[] yValues;

    public PathInterpolatorCompat(float controlX1, float controlY1, float controlX2, float controlY2) {
        this(createCubicPath(controlX1, controlY1, controlX2, controlY2));
    }

    public PathInterpolatorCompat(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // Takes about 500 samples per unit of path length, plus one, spaced evenly by distance
        // along the path. The x values must rise along the path for the search in getInterpolation
        // to work.
        int steps = ((int) (pathLength / 0.002f)) + 1;

        xValues = new float[steps];
        yValues = new float[steps];

        float[] position = new float[2];

        for (int i = 0; i < steps; i++) {
            float distance = (i * pathLength) / (steps - 1);
            pathMeasure.getPosTan(distance, position, null);

            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) return 0f;
        if (input >= 1f) return 1f;

        int startIndex = 0;
        int endIndex = xValues.length - 1;

        // Narrows to an adjacent pair with xValues[startIndex] <= input < xValues[endIndex], then
        // interpolates linearly. A zero-width pair returns the start y, which avoids dividing by
        // zero.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;

            if (input < xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }

        float xDiff = xValues[endIndex] - xValues[startIndex];

        return (xDiff == 0)
                ? yValues[startIndex]
                : yValues[startIndex] + ((input - xValues[startIndex]) / xDiff)
                * (yValues[endIndex] - yValues[startIndex]);
    }

    public static Path createCubicPath(float controlX1, float controlY1, float controlX2, float controlY2) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1f, 1f);

        return path;
    }
}
