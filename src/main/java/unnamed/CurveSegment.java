/*
 * A plain holder for the three points of a curve segment. Each point can be read back as the live
 * PointF or set in place through the setters.
 */
package unnamed;

import android.graphics.PointF;

/**
 * Class describing curve segment
 */
public class CurveSegment {
    public final PointF p1;
    public final PointF p2;
    public final PointF p3;

    /**
     * Allocates three fresh points at the origin, so the segment owns them outright.
     */
    public CurveSegment() {
        p1 = new PointF();
        p2 = new PointF();
        p3 = new PointF();
    }

    /**
     * Stores the caller's PointF references without copying, so the setters below also move the
     * caller's points.
     */
    public CurveSegment(PointF P1, PointF P2, PointF P3) {
        this.p1 = P1;
        this.p2 = P2;
        this.p3 = P3;
    }

    public PointF getFirstPoint() {
        return p1;
    }

    public PointF getSecondPoint() {
        return p2;
    }

    public PointF getThirdPoint() {
        return p3;
    }

    /**
     * The fields are final, so only the coordinates change and the PointF objects stay the same.
     */
    public void setFirstPoint(float x, float y) {
        p1.set(x, y);
    }

    public void setSecondPoint(float x, float y) {
        p2.set(x, y);
    }

    public void setThirdPoint(float x, float y) {
        p3.set(x, y);
    }
}
