/*
 * Point keyframe list that supplies its keyframes to a PointFKeyframeAnimation.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeValueList<PointF, PointF> {

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    /**
     * Builds a new animation over the same inherited keyframes on every call.
     */
    @Override
    public BaseKeyframeAnimation<PointF, PointF> getPages() {
        return new PointFKeyframeAnimation(keyframes);
    }
}
