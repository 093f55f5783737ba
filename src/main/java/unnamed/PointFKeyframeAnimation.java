/*
 * Produces the point for a keyframe at a given progress. An optional value callback can override
 * the result; otherwise the point is interpolated linearly between the start and end values.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointFKeyframeAnimation extends GenericListAdapter<PointF> {
    /**
     * A single instance is reused and returned by every interpolated call, so a caller that keeps
     * the result sees it change on the next call.
     */
    public final PointF point = new PointF();

    public PointFKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValueForKeyframe(Keyframe<PointF> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PointF startPoint = keyframe.startValue;
        PointF endPoint = keyframe.endValue;

        //noinspection ConstantConditions
        if (valueCallback != null) {
            // A non-null callback result wins and leaves the shared point untouched. A null result
            // falls through to interpolation.
            PointF value = valueCallback.computeValue(keyframe.startFrame, keyframe.endFrame, startPoint,
                    endPoint, keyframeProgress, getLinearCurrentKeyframeProgress(),
                    getProgress());
            if (value != null) {
                return value;
            }
        }

        // Interpolates each axis separately. For example, start (0,10), end (20,30) and progress
        // 0.25 give (5,15). Progress outside 0..1 is not clamped and extrapolates.
        point.set(startPoint.x + (endPoint.x - startPoint.x) * keyframeProgress,
                startPoint.y + keyframeProgress * (endPoint.y - startPoint.y));
        return point;
    }
}
