/*
 * Float keyframe list built from either the value 0f or a given keyframe list; getPages wraps its
 * keyframes in a new FloatKeyframeAnimation.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimator extends KeyframeValueList<Float, Float> {
    public FloatKeyframeAnimator() {
        super(0f);
    }

    public FloatKeyframeAnimator(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> getPages() {
        return new FloatKeyframeAnimation(keyframes);
    }
}
