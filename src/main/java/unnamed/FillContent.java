/*
 * Fills the combined sibling paths linked to it with an animated colour and opacity. The
 * constructor builds color and opacity animations from the ShapeFill, hands them to the layer and
 * listens to them, so any value change invalidates the drawable. updateLinks collects PathContent
 * siblings. Both updateBounds and drawOverlay rebuild the shared path field from those siblings
 * under the given matrix before measuring or drawing. dispatch lets callers override color or
 * opacity, or attach a color filter, at runtime.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements AnnotationLayer, BaseKeyframeAnimation.ValueChangeListener, AppCallbacks {

  public final Path path = new Path();
  public final Paint paint = new XfermodePaint(1);
  public final BaseLayer layer;
  public final List<PathContent> pathContents = new ArrayList<>();
  public final String name;
  public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
  public final boolean hidden;
  public final LottieDrawable lottieDrawable;

  public FillContent(LottieDrawable lottieDrawable, BaseLayer layer,
                     ShapeFill shapeFill) {
    this.layer = layer;
    this.name = shapeFill.getName();
    this.hidden = shapeFill.isHidden();
    this.lottieDrawable = lottieDrawable;

    // Without both a color and an opacity, both animations stay null and the fill type is left at
    // its default.
    if (shapeFill.getColor() == null || shapeFill.getOpacity() == null) {
      colorAnimation = null;
      opacityAnimation = null;
      return;
    }

    path.setFillType(shapeFill.getFillType());

    colorAnimation = shapeFill.getColor().createAnimation();
    // The listener makes each value change call onValueChanged, which invalidates the drawable;
    // the layer also receives the animation through addAnimation.
    colorAnimation.addListener(this);
    layer.addAnimation(colorAnimation);

    opacityAnimation = shapeFill.getOpacity().createAnimation();
    opacityAnimation.addListener(this);
    layer.addAnimation(opacityAnimation);
  }

  @Override
  public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void updateLinks(List<NamedTreeNode> oldLinks, List<NamedTreeNode> newLinks) {
    // Only PathContent entries among newLinks are kept, appended in order; oldLinks is ignored, so
    // repeated calls add to the list.
    for (int i = 0; i < newLinks.size(); i++) {
      NamedTreeNode firstContent = newLinks.get(i);
      if (firstContent instanceof PathContent) {
        pathContents.add((PathContent) firstContent);
      }
    }
  }

  @Override
  public void updateBounds(RectF bounds, Matrix boundsMatrix, boolean forDrawCommand) {
    // path is shared with drawOverlay, so it is reset and rebuilt here on each call.
    path.reset();
    for (int i = 0; i < pathContents.size(); i++) {
      path.addPath(pathContents.get(i).getPath(), boundsMatrix);
    }
    path.computeBounds(bounds, false);
    // Pad the bounds by one pixel on each side.
    bounds.set(bounds.left - 1, bounds.top - 1, bounds.right + 1, bounds.bottom + 1);
  }

  @Override
  public <T> void dispatch(T property, ValueHolder2<T> callback) {
    // Properties are matched by identity with ==, so the exact constant objects must be passed.
    if (property == ConstantsHolder.INT_ONE) {
      colorAnimation.setValueCallback((ValueHolder2<Integer>) callback);
    } else if (property == ConstantsHolder.INT_FOUR) {
      opacityAnimation.setValueCallback((ValueHolder2<Integer>) callback);
    } else if (property == ConstantsHolder.colorFilter) {
      // A previous color filter animation is removed from the layer before it is replaced, and a
      // null callback only clears it.
      if (colorFilterAnimation != null) {
        layer.removeAnimation(colorFilterAnimation);
      }
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackAnimation<>((ValueHolder2<ColorFilter>) callback);
        colorFilterAnimation.addListener(this);
        layer.addAnimation(colorFilterAnimation);
      }
    }
  }

  @Override
  public void reorder(KeyPath keyPath, int depth,
                      List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    CurveMathUtils.addMatchingNode(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void drawOverlay(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (hidden) {
      return;
    }
    TraceLogger.beginSection("FillContent#draw");
    // Requires colorAnimation to be an IntegerKeyframe instance to read its int value.
    paint.setColor(((IntegerKeyframe)colorAnimation).getIntValue());

    // Opacity is a percent scaled by the parent alpha; e.g. parentAlpha 255 and opacity 50 give
    // 1.0 * 50 / 100 * 255 = 127.5, truncated to 127, then clamped to 0..255.
    int alpha = (int) ((parentAlpha / 255f) * opacityAnimation.getValue() / 100f * 255f);
    paint.setAlpha(CurveMathUtils.clamp(alpha, 0, 255));
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    // The path is rebuilt with parentMatrix so the fill follows the current transform.
    path.reset();
    for (int i = 0; i < pathContents.size(); i++) {
      path.addPath(pathContents.get(i).getPath(), parentMatrix);
    }
    canvas.drawPath(path, paint);
    TraceLogger.endSection("FillContent#draw");
  }
}
