/*
 * Holds integer keyframes through its base class; each getPages call builds a new IntegerKeyframe
 * over the same keyframes.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeValueList<Integer, Integer> {
    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> getPages() {
        return new IntegerKeyframe(keyframes);
    }
}
