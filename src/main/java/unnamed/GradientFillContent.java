/*
 * Fills a shape with a linear or radial gradient whose colors, start point and end point each come
 * from a keyframe animation. The constructor registers this object as a listener on the three
 * animations and adds them to the layer. draw skips hidden content, picks a shader by type, maps
 * it through the parent matrix and lets the superclass draw with it. Shaders are looked up by a
 * hash of each animation's progress quantized into cacheSteps, so frames with the same rounded
 * progress reuse a gradient built earlier.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class GradientFillContent extends BaseLayer2 {
	public final androidx.collection.LongSparseArray<LinearGradient> linearCache = new androidx.collection.LongSparseArray<>();
	public final androidx.collection.LongSparseArray<RadialGradient> radialCache = new androidx.collection.LongSparseArray<>();
	public final RectF boundsRect = new RectF();
	public final String name;
	public final GradientType gradientType;
	public final boolean hidden;
	/**
	 * The division is truncated, so a duration of 1000 gives 31 steps (1000 / 32 = 31.25). A
	 * duration under 32 gives 0; every progress then rounds to 0, and all frames share hash 17.
	 */
	public final int cacheSteps;
	public final BaseKeyframeAnimation<Gradient, Gradient> colorAnimation;
	public final BaseKeyframeAnimation<PointF, PointF> startAnimation;
	public final BaseKeyframeAnimation<PointF, PointF> endAnimation;

	public GradientFillContent(LottieDrawable lottieDrawable, BaseLayer baseLayer, GradientFill gradientFill) {
		super(lottieDrawable, baseLayer, gradientFill.getCapType().toPaintCap(), gradientFill.getJoinType().toPaintJoin(), gradientFill.getMiterLimit(),
				gradientFill.getOpacity(), gradientFill.getWidth(), gradientFill.getLineDashPattern(), gradientFill.getDashOffset());
		name = gradientFill.getName();
		gradientType = gradientFill.getGradientType();
		hidden = gradientFill.isHidden();
		// number of gradient cache steps, derived from the composition duration
		cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / 32.0f);

		colorAnimation = gradientFill.getGradientColor().createAnimation();
		colorAnimation.addListener(this);
		baseLayer.addAnimation(colorAnimation);

		startAnimation = gradientFill.getStartPoint().createAnimation();
		startAnimation.addListener(this);
		baseLayer.addAnimation(startAnimation);

		endAnimation = gradientFill.getEndPoint().createAnimation();
		endAnimation.addListener(this);
		baseLayer.addAnimation(endAnimation);
	}


	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
		if (hidden) {
			return;
		}
		getBounds(boundsRect, parentMatrix, false);

		Shader gradient;
		if (gradientType == GradientType.LINEAR) {
			gradient = createLinearGradient();
		} else {
			gradient = createRadialGradient();
		}

		// The shader gets the parent matrix so the gradient coordinates are transformed the same
		// way when drawn.
		gradient.setLocalMatrix(parentMatrix);
		paint.setShader(gradient);
		super.draw(canvas, parentMatrix, parentAlpha);
	}

	public ValueCallbackAnimation valueCallback;

	/**
	 * With no valueCallback the colors pass through untouched. Otherwise the callback's Integer[]
	 * replaces them: it is copied into the given array when the lengths match, or into a new array
	 * when they differ.
	 */
	public final int[] resolveColors(int[] colors) {
		if (valueCallback != null) {
			Integer[] callbackColors = (Integer[]) valueCallback.getValue();
			if (colors.length == callbackColors.length) {
				for (int i = 0; i < colors.length; i++) {
					colors[i] = callbackColors[i];
				}
			} else {
				colors = new int[callbackColors.length];
				for (int i = 0; i < callbackColors.length; i++) {
					colors[i] = callbackColors[i];
				}
			}
		}
		return colors;
	}

	/**
	 * Each progress value is scaled by cacheSteps and rounded, and only nonzero terms are
	 * multiplied in. Example with cacheSteps 31, start progress 0.5, end 0 and color 1.0: the
	 * terms are 16, skipped and 31, so 17 * 31 * 16 = 8432, then 8432 * 31 * 31 = 8,103,152.
	 */
	public final int computeHash() {
		int startPointProgress = Math.round(startAnimation.getProgress() * cacheSteps);
		int endPointProgress = Math.round(endAnimation.getProgress() * cacheSteps);
		int colorProgress = Math.round(colorAnimation.getProgress() * cacheSteps);

		int hash = 17;
		if (startPointProgress != 0) {
			hash = hash * 31 * startPointProgress;
		}
		if (endPointProgress != 0) {
			hash = hash * 31 * endPointProgress;
		}
		if (colorProgress != 0) {
			hash = hash * 31 * colorProgress;
		}
		return hash;
	}

	public final LinearGradient createLinearGradient() {
		int hash = computeHash();
		// A hit returns the gradient built earlier for the same hash without reading the
		// animations again.
		LinearGradient gradient = linearCache.get(hash);
		if (gradient != null) {
			return gradient;
		}

		PointF startPoint = startAnimation.getValue();
		PointF endPoint = endAnimation.getValue();
		Gradient gradientColor = colorAnimation.getValue();
		int[] colors = resolveColors(gradientColor.getColors());
		float[] positions = gradientColor.getPositions();

		gradient = new LinearGradient(
				startPoint.x, startPoint.y, endPoint.x, endPoint.y,
				colors, positions, Shader.TileMode.CLAMP);
		linearCache.k(hash, gradient);
		return gradient;
	}

	public final RadialGradient createRadialGradient() {
		int hash = computeHash();
		RadialGradient gradient = radialCache.get(hash);
		if (gradient != null) {
			return gradient;
		}

		PointF startPoint = startAnimation.getValue();
		PointF endPoint = endAnimation.getValue();
		Gradient gradientColor = colorAnimation.getValue();
		int[] colors = resolveColors(gradientColor.getColors());
		float[] positions = gradientColor.getPositions();

		float x = startPoint.x;
		float y = startPoint.y;
		// The radius is the distance from the start point to the end point; start (0, 0) and end
		// (3, 4) give 5.
		float r = (float) Math.hypot(endPoint.x - x, endPoint.y - y);
		gradient = new RadialGradient(x, y, r, colors, positions,
				Shader.TileMode.CLAMP);
		radialCache.k(hash, gradient);
		return gradient;
	}

	@Override
	public <T> void addValueCallback(T property, ValueHolder2<T> callback) {
		super.addValueCallback(property, callback);
		// Only a property that is the very same object as ConstantsHolder.EMPTY_INTEGER_ARRAY,
		// compared by reference, affects the colors. Any previous callback animation is removed
		// from the layer first. A null callback just clears it; otherwise the new one is wrapped,
		// listened to and added to the layer.
		if (property == ConstantsHolder.EMPTY_INTEGER_ARRAY) {
			if (valueCallback != null) {
				layer.removeAnimation(valueCallback);
			}
			if (callback == null) {
				valueCallback = null;
			} else {
				valueCallback = new ValueCallbackAnimation<>(callback);
				valueCallback.addListener(this);
				layer.addAnimation(valueCallback);
			}
		}
	}
}
