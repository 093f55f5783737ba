/*
 * Keyframe list of PathShape values whose animation is a ShapePathAnimation built from these same
 * keyframes.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends KeyframeValueList<PathShape, Path> {
  public PathKeyframeAnimation(List<Keyframe<PathShape>> keyframes) {
    super(keyframes);
  }
  
  @Override
  public BaseKeyframeAnimation<PathShape, Path> createAnimation() {
    return new ShapePathAnimation(keyframes);
  }
}
