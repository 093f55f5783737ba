/*
 * A keyframe value list for Integer values whose animation is an IntegerKeyframeAnimator built
 * over the inherited keyframes list.
 */
package unnamed;

import java.util.List;

public class IntegerFilter extends KeyframeValueList<Integer, Integer> {

    public IntegerFilter(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimator(keyframes);
    }
}
