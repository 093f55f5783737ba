/*
 * Produces a size for a point within a keyframe: a registered valueCallback may supply it,
 * otherwise width and height are each interpolated between the keyframe's start and end sizes by
 * keyframeProgress.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeAnimation extends GenericListAdapter<FloatSize> {
  // Reused to prevent allocations.
  public final FloatSize shapeResult = new FloatSize();

  public ShapeKeyframeAnimation(List<Keyframe<FloatSize>> keyframes) {
    super(keyframes);
  }

  @Override
  public FloatSize getValueForKeyframe(Keyframe<FloatSize> keyframe, float keyframeProgress) {
    // Both ends are required; a keyframe missing either one cannot be interpolated.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    FloatSize startSize = keyframe.startValue;
    FloatSize endSize = keyframe.endValue;

    if (valueCallback != null) {
      FloatSize value = valueCallback.computeValue(
          keyframe.startFrame, keyframe.endFrame,
          startSize, endSize,
          keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
      // A null callback result falls back to the interpolation below.
      if (value != null) {
        return value;
      }
    }

    // Writes into the shared shapeResult, so the returned object changes on the next call; callers
    // must copy it to hold a value.
    shapeResult.setSize(
        CurveMathUtils.lerpFloat(startSize.getWidth(), endSize.getWidth(), keyframeProgress),
        CurveMathUtils.lerpFloat(startSize.getHeight(), endSize.getHeight(), keyframeProgress));
    return shapeResult;
  }
}
