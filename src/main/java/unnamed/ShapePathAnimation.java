/*
 * Produces a Path for a keyframe and progress by interpolating the keyframe's b and c shapes into
 * a shared PathShape, then writing its curves into a shared Path.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class ShapePathAnimation extends pj<PathShape, Path> {
  public final PathShape tempShape = new PathShape();
  /**
   * The same Path instance is returned by every i() call, so a caller keeping one frame must copy
   * it before the next call.
   */
  public final Path pathResult = new Path();

  public ShapePathAnimation(List<dj3<PathShape>> keyframes) {
    super(keyframes);
  }

  @Override
  public Path i(dj3<PathShape> keyframe, float keyframeProgress) {
    PathShape startPathShape = keyframe.b;
    PathShape endPathShape = keyframe.c;

    tempShape.interpolate(startPathShape, endPathShape, keyframeProgress);
    CurveMathUtils.appendCurves(tempShape, pathResult);
    return pathResult;
  }
}
