package unnamed;

/**
 * One knot or control point of a tone curve, both coordinates in 0..255.
 */
public class CurvePoint {
    public float x;
    public float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
