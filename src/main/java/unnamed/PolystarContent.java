/*
 * Builds and caches an android Path for a star or polygon outline. The constructor reads per-shape
 * values from polystarShape (inner radius and roundedness only for STAR), passes each to layer.j
 * and registers this object on each with a(this). a() clears pathValid and calls invalidateSelf on
 * lottieDrawable. c() returns the cached path while pathValid holds; otherwise it rebuilds the
 * path with createStarPath or buildPolygonPath, closes it and passes it to trimPaths.b. f() routes
 * a callback to the field matching the av3 key.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class PolystarContent implements jr4, pj.b_2, xi3 {
  public final Path path = new Path();
  public final uu3 lottieDrawable;
  public final String name;
  public final tv4.a_2 polystarType;
  public final pj<?, Float> points;
  public final pj<?, PointF> position;
  public final pj<?, Float> rotation;
  public final pj<?, Float> outerRadius;
  public final pj<?, Float> outerRoundedness;
  // Only set for stars, null for polygons.
  public final pj<?, Float> innerRadius;
  public final pj<?, Float> innerRoundedness;

  public final boolean hidden;
  /**
   * False until the first c(), set true after each rebuild, and cleared again by invalidatePath.
   */
  public boolean pathValid;
  /**
   * Receives, through b(), the gp6 children whose j() is SIMULTANEOUSLY.
   */
  public h21 trimPaths = new h21();

  public PolystarContent(uu3 lottieDrawable, qj layer, tv4 polystarShape) {
    this.lottieDrawable = lottieDrawable;
    this.name = polystarShape.d();
    this.polystarType = polystarShape.j();
    this.hidden = polystarShape.k();
    points = polystarShape.g().a();
    position = polystarShape.h().a();
    rotation = polystarShape.i().a();
    outerRadius = polystarShape.e().a();
    outerRoundedness = polystarShape.f().a();
    // For a non-STAR type both inner fields stay null, so code that reads them must check the type
    // or null first.
    if (polystarType == tv4.a_2.STAR) {
      innerRadius = polystarShape.b().a();
      innerRoundedness = polystarShape.c().a();
    } else {
      innerRadius = null;
      innerRoundedness = null;
    }

    layer.j(points);
    layer.j(position);
    layer.j(rotation);
    layer.j(outerRadius);
    layer.j(outerRoundedness);
    if (polystarType == tv4.a_2.STAR) {
      layer.j(innerRadius);
      layer.j(innerRoundedness);
    }

    points.a(this);
    position.a(this);
    rotation.a(this);
    outerRadius.a(this);
    outerRoundedness.a(this);
    if (polystarType == tv4.a_2.STAR) {
      innerRadius.a(this);
      innerRoundedness.a(this);
    }
  }

  @Override
  public void a() {
    invalidatePath();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void g(vi3 keyPath, int depth, List<vi3> accumulator, vi3 currentPartialKeyPath) {
    a84.l(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public <T> void f(T property, ev3<T> callback) {
    // Inner keys are ignored when the inner field is null, and unmatched keys are ignored.
    if (property == av3.s) {
      points.m((ev3<Float>) callback);
    } else if (property == av3.t) {
      rotation.m((ev3<Float>) callback);
    } else if (property == av3.j) {
      position.m((ev3<PointF>) callback);
    } else if (property == av3.u && innerRadius != null) {
      innerRadius.m((ev3<Float>) callback);
    } else if (property == av3.v) {
      outerRadius.m((ev3<Float>) callback);
    } else if (property == av3.w && innerRoundedness != null) {
      innerRoundedness.m((ev3<Float>) callback);
    } else if (property == av3.x) {
      outerRoundedness.m((ev3<Float>) callback);
    }
  }

  @Override
  public void b(List<yb1> childNodes, List<yb1> nodes) {
    for (int i = 0; i < childNodes.size(); i++) {
      yb1 childNode = childNodes.get(i);
      // Only gp6 children in SIMULTANEOUSLY mode are collected and get e(this); all others are
      // skipped.
      if (childNode instanceof gp6) {
        gp6 trimPathContent = (gp6) childNode;
        if (trimPathContent.j() == wz5.a_2.SIMULTANEOUSLY) {
          trimPaths.a(trimPathContent);
          trimPathContent.e(this);
        }
      }
    }
  }

  @Override
  public Path c() {
    // Returns the same Path object every time, so callers share one instance.
    if (pathValid) {
      return path;
    }

    path.reset();

    // A hidden shape is marked valid with an empty path, so no rebuild happens until the next
    // invalidation.
    if (hidden) {
      pathValid = true;
      return path;
    }

    switch (polystarType) {
      case STAR:
        createStarPath();
        break;
      case POLYGON:
        buildPolygonPath();
        break;
    }

    path.close();
    trimPaths.b(path);

    pathValid = true;
    return path;
  }

  public final void buildPolygonPath() {
    // The value is floored: 5.7 gives 5 sides.
    int points = (int) Math.floor(this.points.h());

    double currentAngle = rotation == null ? 0L : rotation.h();
    // A null rotation counts as 0. Subtracting 90° puts the first vertex at (0, -radius), which is
    // the top in Android's y-down coordinates.
    currentAngle -= 90;
    currentAngle = Math.toRadians(currentAngle);

    // Six points give π/3, about 1.047 rad or 60° per step.
    double anglePerPoint = (float) (2.0 * Math.PI / points);
    // Roundedness is a percentage: 50 becomes 0.5.
    float roundedness = outerRoundedness.h() / 100;

    float radius = outerRadius.h();

    float x;
    float y;
    float previousX;
    float previousY;

    x = (float) (radius * Math.cos(currentAngle));
    y = (float) (radius * Math.sin(currentAngle));

    path.moveTo(x, y);
    currentAngle += anglePerPoint;

    // For polygons, the number of points can not be fractional.
    int pointCount = (int) Math.ceil(points);
    // Runs once per side. With 6 points the vertices fall at -30°, 30°, 90°, 150°, 210° and 270°,
    // so the last one returns to the start.
    for (int i = 0; i < pointCount; i += 1) {
      previousX = x;
      previousY = y;
      x = (float) (radius * Math.cos(currentAngle));
      y = (float) (radius * Math.sin(currentAngle));

      if (roundedness != 0) {
        // Each control point lies along the tangent (radius angle minus π/2). Its distance is
        // radius × roundedness × 0.25, so radius 100 with 0.5 gives 12.5.
        double angle1 = (float) (Math.atan2(previousY, previousX) - Math.PI / 2F);
        float cp1x = (float) Math.cos(angle1);
        float cp1y = (float) Math.sin(angle1);

        double angle2 = (float) (Math.atan2(y, x) - Math.PI / 2F);
        float cp2x = (float) Math.cos(angle2);
        float cp2y = (float) Math.sin(angle2);

        float cpRadius = radius * roundedness * 0.25F;

        float cp1x1 = previousX - cp1x * cpRadius;
        float cp1y1 = previousY - cp1y * cpRadius;
        float cp2x1 = x + cp2x * cpRadius;
        float cp2y1 = y + cp2y * cpRadius;

        path.cubicTo(cp1x1, cp1y1, cp2x1, cp2y1, x, y);
      } else {
        path.lineTo(x, y);
      }

      currentAngle += anglePerPoint;
    }
    // The shape is built around the origin and then shifted to position.
    PointF position = this.position.h();
    path.offset(position.x, position.y);
    path.close();
  }

  public final void createStarPath() {
    float points = this.points.h();
    double currentAngle =
        this.rotation == null ? 0L : this.rotation.h();
    // Start pointing upwards.
    currentAngle -= 90;
    currentAngle = Math.toRadians(currentAngle);

    float anglePerPoint = (float) (2.0 * Math.PI / points);
    float halfAnglePerPoint = anglePerPoint / 2.0F;
    // The fractional part of the point count: 5.5 gives 0.5, and the start angle then moves by
    // half a step times (1 - 0.5).
    float partialPointAmount = points - (int) points;
    if (partialPointAmount != 0) {
      currentAngle += halfAnglePerPoint * (1.0F - partialPointAmount);
    }

    float outerRadius = this.outerRadius.h();
    float innerRadius = this.innerRadius.h();
    float innerRoundedness = 0;
    if (this.innerRoundedness != null) {
      innerRoundedness = this.innerRoundedness.h() / 100f;
    }
    float outerRoundedness = 0;
    if (this.outerRoundedness != null) {
      outerRoundedness = this.outerRoundedness.h() / 100f;
    }

    float x;
    float y;
    float previousX;
    float previousY;

    // Radius of the partial point; stays 0 when the point count is whole.
    float partialPointRadius = 0;

    if (partialPointAmount != 0) {
      // Linear blend between the radii: inner 40, outer 100 and amount 0.5 give 70.
      partialPointRadius = innerRadius + (outerRadius - innerRadius) * partialPointAmount;

      x = (float) (partialPointRadius * Math.cos(currentAngle));
      y = (float) (partialPointRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += anglePerPoint * partialPointAmount / 2f;
    } else {
      x = (float) (outerRadius * Math.cos(currentAngle));
      y = (float) (outerRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += halfAnglePerPoint;
    }

    // Points alternate: every "odd" point is an inner point and every even point is an outer point.

    // For stars, the number of points can be fractional. Then the last 2 points interpolate
    // between inner and outer points.
    double numPoints = Math.ceil(points) * 2;
    // Starts false, so the first vertex in the loop uses innerRadius; radii then alternate.
    boolean longSegment = false;

    int i = 0;

    while (i < numPoints) {
      float radius = longSegment ? outerRadius : innerRadius;
      float dTheta = halfAnglePerPoint;
      // For a partial point, the second-to-last step turns by a shortened angle and the last
      // vertex uses partialPointRadius.
      if (partialPointRadius != 0 && i == numPoints - 2) {
        dTheta = anglePerPoint * partialPointAmount / 2.0F;
      }
      if (partialPointRadius != 0 && i == numPoints - 1) {
        radius = partialPointRadius;
      }

      previousX = x;
      previousY = y;

      x = (float) (radius * Math.cos(currentAngle));
      y = (float) (radius * Math.sin(currentAngle));

      if (innerRoundedness == 0 && outerRoundedness == 0) {
        path.lineTo(x, y);
      } else {
        float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2.0);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);

        float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2.0);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        // Each handle uses the radius and roundedness of its own vertex's kind. When longSegment
        // is true the previous vertex was inner, so cp1 takes the inner values.
        float cp1Roundedness = longSegment ? innerRoundedness : outerRoundedness;
        float cp2Roundedness = longSegment ? outerRoundedness : innerRoundedness;
        float cp1Radius = longSegment ? innerRadius : outerRadius;
        float cp2Radius = longSegment ? outerRadius : innerRadius;

        float cp1x = cp1Radius * cp1Roundedness * 0.47829f * cp1Dx;
        float cp1y = cp1Radius * cp1Roundedness * 0.47829f * cp1Dy;
        float cp2x = cp2Radius * cp2Roundedness * 0.47829f * cp2Dx;
        float cp2y = cp2Radius * cp2Roundedness * 0.47829f * cp2Dy;

        // The first and last handles are scaled down by the partial amount so that they match the
        // partial point.
        if (partialPointAmount != 0) {
          if (i == 0) {
            cp1x *= partialPointAmount;
            cp1y *= partialPointAmount;
          } else if (i == numPoints - 1) {
            cp2x *= partialPointAmount;
            cp2y *= partialPointAmount;
          }
        }

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      }

      currentAngle += dTheta;
      longSegment = !longSegment;
      ++i;
    }
    PointF position = this.position.h();
    path.offset(position.x, position.y);
    path.close();
  }

  /**
   * The next c() rebuilds the path; invalidateSelf asks the drawable to redraw.
   */
  public final void invalidatePath() {
    pathValid = false;
    lottieDrawable.invalidateSelf();
  }


}
