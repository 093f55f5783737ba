/*
 * Moves an object along a Path for property animators: a float fraction becomes a point on the
 * path, which is passed to a wrapped PointF property.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

public class PathAnimationProperty<T> extends Property<T, Float> {

    private float progress;

    private final float[] tempPosition = new float[2];
    private final PointF tempPoint = new PointF();

    private final PathMeasure pathMeasure;
    private final float pathLength;
    private final Property<T, PointF> pointProperty;


    public PathAnimationProperty(Property<T, PointF> pointProperty, Path path) {
        super(Float.class, pointProperty.getName());
        this.pointProperty = pointProperty;
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return progress;
    }

    /**
     * The fraction scales the path length, so 0.25 on a path of length 200 gives the point 50
     * along. One PointF is reused and overwritten on every call.
     */
    @Override
    public void set(T object, Float value) {
        progress = value;
        pathMeasure.getPosTan(pathLength * value, tempPosition, null);
        tempPoint.x = tempPosition[0];
        tempPoint.y = tempPosition[1];
        pointProperty.set(object, tempPoint);
    }
}
