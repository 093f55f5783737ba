/*
 * Turns each keyframe's Path into a point by measuring the path and sampling it at the keyframe
 * progress. A value callback can supply the point instead. The PathMeasure is reset only when the
 * keyframe changes, and one PointF is reused for every result.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

/**
 * Keyframe animation that moves a point along the path of the current keyframe.
 */
public class PathKeyframeAnimation2 extends GenericListAdapter<PointF> {
  /**
   * Each call returns this same instance, so a caller holding a result sees it change on the next
   * call.
   */
  public final PointF tempPoint = new PointF();
  public final float[] tempFloats = new float[2];

  public PathMeasure pathMeasure = new PathMeasure();
  public PathFrame lastPath;

  public PathKeyframeAnimation2(List<? extends AnimationFrame<PointF>> keyframes) {
    super(keyframes);
  }

  @Override public PointF getValueForKeyframe(AnimationFrame<PointF> keyframe, float keyframeProgress) {
    PathFrame keyframePath = (PathFrame) keyframe;
    Path path = keyframePath.getPath();
    // A keyframe without a path yields its start value unchanged.
    if (path == null) {
      return keyframe.startValue;
    }

    if (valueCallback != null) {
      PointF pointValue =
          (PointF) valueCallback.computeValue(keyframePath.startFrame, keyframePath.endFrame,
              keyframePath.startValue, keyframePath.endValue, getLinearProgress(), keyframeProgress,
              getProgress());
      if (pointValue != null) {
        return pointValue;
      }
    }

    // Re-measure only when the keyframe changes.
    if (lastPath != keyframePath) {
      pathMeasure.setPath(path, false);
      lastPath = keyframePath;
    }
    // The distance is the path length times the progress; a 200-pixel path at progress 0.25
    // samples the point 50 pixels along it. The tangent is not requested.
    pathMeasure.getPosTan(pathMeasure.getLength() * keyframeProgress, tempFloats, null);
    tempPoint.set(tempFloats[0], tempFloats[1]);
    return tempPoint;
  }
}
