/*
 * Holds static math helpers for clamping, interpolation and floored integer division, plus a
 * builder that turns a shape's vertices and control points into an Android Path. appendCurves
 * walks the shape's segments in order. It draws a straight line when a segment's control points
 * sit on its end points and a cubic otherwise, and a shared static point holds the previous vertex
 * between segments.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class CurveMathUtils {
  public static PointF addPoints(PointF p1, PointF p2) {
    return new PointF(p1.x + p2.x, p1.y + p2.y);
  }
  
  public static float clampFloat(float value, float min, float max) {
    // If min exceeds max, min wins: clampFloat(5, 10, 0) gives min(0, 5) = 0, then max(10, 0) =
    // 10.
    return Math.max(min, Math.min(max, value));
  }
  
  public static double lerp(double a0, double a1, double t) {
    return a0 + t * (a1 - a0);
  }
  
  public static float lerpFloat(float a0, float a1, float t) {
    return a0 + t * (a1 - a0);
  }
  
  public static int lerpInt(int a0, int a1, float t) {
    // The cast truncates toward zero, so lerpInt(0, 10, 0.25f) gives 2 rather than 3.
    return (int)(a0 + t * (a1 - a0));
  }
  
  public static int floorMod(int x, int y) {
    return x - y * floorDiv(x, y);
  }
  
  public static int floorDiv(int x, int y) {
    int r = x / y;
    boolean sameSign = ((x ^ y) >= 0);
    // Plain division truncates toward zero, so when the signs differ and there is a remainder one
    // is subtracted: floorDiv(-7, 2) gets r = -3 and returns -4, and floorMod(-7, 2) is then -7 -
    // 2 * -4 = 1. A zero y throws ArithmeticException.
    return (sameSign || r * y == x) ? r : (r - 1);
  }
  
  public static int floorModFloat(float x, float y) {
    // Both arguments are truncated to int first, so floorModFloat(-7.5f, 2.9f) computes
    // floorMod(-7, 2) = 1.
    return floorMod((int)x, (int)y);
  }
  
  public static int clampInt(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }
  
  public static PointF tmpPoint = new PointF();
  
  public static void appendCurves(PathShape pathShape, Path path) {
    path.reset();
    PointF moveToPoint = pathShape.getInitialPoint();
    path.moveTo(moveToPoint.x, moveToPoint.y);
    tmpPoint.set(moveToPoint.x, moveToPoint.y);
    for (int i = 0; i < pathShape.getCurves().size(); i++) {
      CurveSegment curveSegment = (CurveSegment)pathShape.getCurves().get(i);
      PointF in = curveSegment.getControlPoint1();
      PointF out = curveSegment.getControlPoint2();
      moveToPoint = curveSegment.getVertex();
      // PointF.equals compares x and y, so a segment whose first control point is the previous
      // vertex and whose second is its own vertex is drawn as a line.
      if (in.equals(tmpPoint) && out.equals(moveToPoint)) {
        path.lineTo(moveToPoint.x, moveToPoint.y);
      } else {
        path.cubicTo(in.x, in.y, out.x, out.y, moveToPoint.x, moveToPoint.y);
      } 
      tmpPoint.set(moveToPoint.x, moveToPoint.y);
    } 
    if (pathShape.isClosed())
      path.close(); 
  }
  
  public static void addMatchingNode(LayerKeyPath keyPath, int depth, List<LayerKeyPath> accumulator, LayerKeyPath currentPartialKeyPath, AppCallbacks node) {
    if (keyPath.matches(node.getName(), depth))
      accumulator.add(currentPartialKeyPath.addKey(node.getName()).resolve(node)); 
  }
  
  public static boolean inRange(float value, float min, float max) {
    return (value >= min && value <= max);
  }
}
