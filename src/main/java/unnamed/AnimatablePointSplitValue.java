/*
 * Combines two separate float keyframe sources, one for x and one for y, into a single point
 * source. getPages pairs their animations in a SplitPointValueAnimation, and asking for a combined
 * keyframe list throws instead.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class AnimatablePointSplitValue implements PagedSource<PointF, PointF> {
    public final FloatKeyframeAnimator xAnimatable;
    public final FloatKeyframeAnimator yAnimatable;

    public AnimatablePointSplitValue(FloatKeyframeAnimator xAnimatable,
                                     FloatKeyframeAnimator yAnimatable) {
        this.xAnimatable = xAnimatable;
        this.yAnimatable = yAnimatable;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> getPages() {
        return new SplitPointValueAnimation(xAnimatable.getPages(), yAnimatable.getPages());
    }

    @Override
    public List<Keyframe<PointF>> getKeys() {
        throw new UnsupportedOperationException(
                "Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    /**
     * True only when both the x and the y source return true.
     */
    @Override
    public boolean hasMore() {
        return xAnimatable.hasMore() && yAnimatable.hasMore();
    }
}
