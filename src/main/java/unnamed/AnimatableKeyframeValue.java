/*
 * Wraps a list of point keyframes and builds the animation for them from the first keyframe: a
 * static first keyframe gives a PointFKeyframeAnimation, otherwise a PathKeyframeAnimation2.
 * hasMore is true only for exactly one static keyframe, and the list must not be empty.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * Holds point keyframes and creates the matching animation for them.
 */
public class AnimatableKeyframeValue implements PagedSource<PointF, PointF> {
    public final List<Keyframe<PointF>> keyframes;

    public AnimatableKeyframeValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> getPages() {
        if (keyframes.get(0).isStatic()) {
            return new PointFKeyframeAnimation(keyframes);
        }
        return new PathKeyframeAnimation2(keyframes);
    }

    @Override
    public List<Keyframe<PointF>> getKeys() {
        return keyframes;
    }

    @Override
    public boolean hasMore() {
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }
}
