/*
 * A layer whose paint color follows a keyframe animation and, optionally, a color filter from a
 * value callback. The constructor passes the cap, join, miter, opacity, width and dash settings to
 * the base class. It then registers the color animation on the supplied layer. addValueCallback
 * routes color and color-filter callbacks to their animations, and draw applies the current values
 * to the paint before the base class draws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

public class SolidColorLayer2 extends BaseLayer2 {
	public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;

	public final BaseLayer lottieDrawable;
	public final boolean hidden;
	public final String name;
	public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

	public SolidColorLayer2(
			LottieDrawable lottieDrawable,
			BaseLayer layer,
			StrokeSettings bs) {
		super(
				lottieDrawable,
				layer,
				bs.getCap().toPaintCap(),
				bs.getJoin().toPaintJoin(),
				bs.getMiterLimit(),
				bs.getOpacity(),
				bs.getWidth(),
				bs.getDashPattern(),
				bs.getDashOffset()
		);
		// This field holds the layer argument, not the LottieDrawable.
		this.lottieDrawable = layer;
		this.name = bs.getName();
		this.hidden = bs.isHidden();
		this.colorAnimation = bs.getColor().createAnimation();
		// Registers this layer for updates, so it is notified whenever the animated color changes.
		this.colorAnimation.addUpdateListener(this);
		this.lottieDrawable.addAnimation(colorAnimation);
	}

	@SuppressWarnings("unchecked")
	@Override public <T> void addValueCallback(
			T property,
			AnimatableValueCallback<T> callback) {
		super.addValueCallback(property, callback);
		// Property keys are matched by identity (==), not by equals.
		if (property == ConstantsHolder.INT_TWO) {
			colorAnimation.setValueCallback((AnimatableValueCallback<Integer>) callback);
		} else if (property == ConstantsHolder.colorFilter) {
			if (colorFilterAnimation != null) {
				// The previous filter animation is removed before it is replaced, so the layer no
				// longer tracks it.
				lottieDrawable.removeAnimation(colorFilterAnimation);
			}

			// A null callback drops the filter animation entirely.
			if (callback == null) {
				colorFilterAnimation = null;
			} else {
				colorFilterAnimation = new ValueCallbackAnimation<>(callback);
				colorFilterAnimation.addUpdateListener(this);
				lottieDrawable.addAnimation(colorFilterAnimation);
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
		// Hidden layers draw nothing, and the base draw is skipped as well.
		if (hidden) {
			return;
		}

		paint.setColor(((IntegerKeyframe)colorAnimation).getIntValue());

		if (colorFilterAnimation != null) {
			paint.setColorFilter(colorFilterAnimation.getValue());
		}

		super.draw(canvas, parentMatrix, parentAlpha);
	}
}
