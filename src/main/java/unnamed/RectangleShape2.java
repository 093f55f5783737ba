/*
 * Immutable description of a rectangle shape: name, animated position and size, corner radius and
 * a reversed flag. createAnimation passes this object, together with the given drawable and layer,
 * to a new RectangleContent.
 */
package unnamed;

import android.graphics.PointF;

public class RectangleShape2 implements AnimationFactory {
  public final String name;
  public final PagedSource<PointF, PointF> position;
  public final PointKeyframeAnimation size;
  public final FloatKeyframeAnimator cornerRadius;
  public final boolean reversed;

  public RectangleShape2(
      String name,
      PagedSource<PointF, PointF> position,
      PointKeyframeAnimation size,
      FloatKeyframeAnimator cornerRadius,
      boolean reversed) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.reversed = reversed;
  }

  public String getName() {
    return name;
  }

  @Override
  public NamedTreeNode createAnimation(LottieDrawable drawable, BaseLayer layer) {
    return new RectangleContent(drawable, layer, this);
  }

  public PagedSource<PointF, PointF> getPosition() {
    return position;
  }

  public PointKeyframeAnimation getSize() {
    return size;
  }

  public FloatKeyframeAnimator getCornerRadius() {
    return cornerRadius;
  }

  public boolean isReversed() {
    return reversed;
  }

  @Override
  public String toString() {
    // The string shows only position and size; name, cornerRadius and reversed are left out.
    return "RectangleShape{"
        + "position="
        + position
        + ", size="
        + size
        + '}';
  }
}
