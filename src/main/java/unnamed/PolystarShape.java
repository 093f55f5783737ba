/*
 * Holds the animated parameters of a star or polygon shape: point count, position, rotation, and
 * inner and outer radius and roundedness, each as a keyframe animator, plus a name, a type and a
 * hidden flag. Every field is final and set once by the constructor, and the getters return the
 * fields unchanged. createAnimation turns this description into drawable content by building a
 * PolystarContent from the drawable, the layer and this shape.
 */
package unnamed;

import android.graphics.PointF;

public class PolystarShape implements AnimationFactory {
  public final String name;
  public final FloatKeyframeAnimator points;
  public final PagedSource<PointF, PointF> position;
  public final FloatKeyframeAnimator rotation;
  public final FloatKeyframeAnimator outerRadius;
  public final FloatKeyframeAnimator outerRoundedness;
  public final FloatKeyframeAnimator innerRadius;
  public final FloatKeyframeAnimator innerRoundedness;
  public final PolystarShape.PolystarType type;
  public final boolean hidden;

  /**
   * Arguments are stored exactly as given, with no null checks.
   */
  public PolystarShape(String name, PolystarShape.PolystarType type, FloatKeyframeAnimator points, PagedSource<PointF, PointF> position, FloatKeyframeAnimator rotation, FloatKeyframeAnimator outerRadius, FloatKeyframeAnimator outerRoundedness, FloatKeyframeAnimator innerRadius, FloatKeyframeAnimator innerRoundedness, boolean hidden) {
    this.name = name;
    this.type = type;
    this.points = points;
    this.position = position;
    this.rotation = rotation;
    this.outerRadius = outerRadius;
    this.outerRoundedness = outerRoundedness;
    this.innerRadius = innerRadius;
    this.innerRoundedness = innerRoundedness;
    this.hidden = hidden;
  }

  public FloatKeyframeAnimator getOuterRadius() {
    return this.outerRadius;
  }

  public FloatKeyframeAnimator getInnerRadius() {
    return this.innerRadius;
  }

  public String getName() {
    return this.name;
  }

  public FloatKeyframeAnimator getOuterRoundedness() {
    return this.outerRoundedness;
  }

  public FloatKeyframeAnimator getInnerRoundedness() {
    return this.innerRoundedness;
  }

  public FloatKeyframeAnimator getPoints() {
    return this.points;
  }

  public PagedSource<PointF, PointF> getPosition() {
    return this.position;
  }

  public FloatKeyframeAnimator getRotation() {
    return this.rotation;
  }

  public PolystarShape.PolystarType getType() {
    return this.type;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  @Override
  public NamedTreeNode createAnimation(LottieDrawable drawable, BaseLayer layer) {
    return new PolystarContent(drawable, layer, this);
  }

  /**
   * Each type carries a numeric code, STAR 1 and POLYGON 2, and fromValue reverses that mapping.
   */
  public static enum PolystarType {
    STAR(1),
    POLYGON(2);

    public final int value;

    private PolystarType(int value) {
      this.value = value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches, so
     * fromValue(2) gives POLYGON; any other number, such as 0 or 3, returns null, and callers must
     * handle that.
     */
    public static PolystarShape.PolystarType fromValue(int v) {
      PolystarShape.PolystarType[] types = values();
      int count = types.length;

      for(int index = 0; index < count; ++index) {
        PolystarShape.PolystarType type = types[index];
        if (type.value == v) {
          return type;
        }
      }

      return null;
    }
  }
}
