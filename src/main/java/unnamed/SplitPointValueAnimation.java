/*
 * Animates a point as two separate float animations. The parent gets no keyframes. setProgress
 * drives both children, merges their values into one shared PointF and notifies listeners.
 * getValue returns that same mutable instance, so callers must copy it to keep a value.
 */
package unnamed;

import android.graphics.PointF;

import java.util.Collections;

public class SplitPointValueAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public final BaseKeyframeAnimation<Float, Float> xAnimation;
    public final BaseKeyframeAnimation<Float, Float> yAnimation;
    public final PointF currentPoint = new PointF();

    public SplitPointValueAnimation(BaseKeyframeAnimation<Float, Float> xAnimation, BaseKeyframeAnimation<Float, Float> yAnimation) {
        super(Collections.<Keyframe<PointF>>emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;

        // Fills currentPoint from the children at the inherited progress before first use.
        setProgress(getProgress());
    }

    @Override
    public void setProgress(float progress) {
        xAnimation.setProgress(progress);
        yAnimation.setProgress(progress);
        currentPoint.set(xAnimation.getValue(), yAnimation.getValue());
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public PointF getValue() {
        return getValueForKeyframe(null, 0f);
    }

    @Override
    public PointF getValueForKeyframe(Keyframe<PointF> keyframe, float keyframeProgress) {
        return currentPoint;
    }
}
