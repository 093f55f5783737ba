/*
 * Turns the current keyframe of an integer animation into a value: getCurrentValue takes the
 * interpolated progress and passes it to getKeyframeValue, which offers the value callback the
 * frames, both end values and the interpolated, linear and overall progress, and otherwise blends
 * start and end with CurveMathUtils.lerpInt.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimator extends BaseKeyframeAnimation<Integer> {

    public IntegerKeyframeAnimator(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    public int getCurrentValue() {
        Keyframe<Integer> currentKeyframe = getCurrentKeyframe();
        return getKeyframeValue(currentKeyframe, getInterpolatedCurrentKeyframeProgress());
    }

    public int getKeyframeValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (valueCallback != null) {
            Integer value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame,
                    keyframe.startValue, keyframe.endValue, keyframeProgress,
                    getLinearCurrentKeyframeProgress(), getProgress());
            // A null result means the callback declines, so the default blend is used.
            if (value != null) {
                return value;
            }
        }

        return CurveMathUtils.lerpInt(keyframe.getStartValueInt(), keyframe.getEndValueInt(),
                keyframeProgress);
    }

    @Override
    public Integer getValueForKeyframe(Keyframe<Integer> keyframe, float currentProgress) {
        return getKeyframeValue(keyframe, currentProgress);
    }
}
