/*
 * Holds, in final fields, the nine animatable values of a transform: anchor point, position,
 * rotation, scale, skew, skew angle, and overall, start and end opacity. The no-argument
 * constructor sets all nine to null, so any getter may return null. The parameterless
 * createAnimation wraps this holder in an AnimatableTransform2, while the AnimationFactory
 * override returns null.
 */
package unnamed;

import android.graphics.PointF;

public class TransformProperties implements AnimationFactory {
    public final AnimatableKeyframeValue anchorPoint;
    public final PagedSource<PointF, PointF> position;
    public final PointKeyframeAnimation2 rotation;
    public final FloatKeyframeAnimator scale;
    public final IntegerFilter skew;
    public final FloatKeyframeAnimator skewAngle;
    public final FloatKeyframeAnimator opacity;
    public final FloatKeyframeAnimator startOpacity;
    public final FloatKeyframeAnimator endOpacity;

    public TransformProperties() {
        // Delegates with nine nulls, in the same order as the full constructor's parameters.
        this(null, null, null, null, null, null, null, null, null);
    }

    public TransformProperties(
            AnimatableKeyframeValue anchorPoint,
            PagedSource<PointF, PointF> position,
            PointKeyframeAnimation2 rotation,
            FloatKeyframeAnimator scale,
            IntegerFilter skew,
            FloatKeyframeAnimator skewAngle,
            FloatKeyframeAnimator opacity,
            FloatKeyframeAnimator startOpacity,
            FloatKeyframeAnimator endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    /**
     * Returns null for every drawable and layer given.
     */
    @Override
    public NamedTreeNode createAnimation(DrawableHost drawable, RenderLayer layer) {
        return null;
    }

    /**
     * Builds a new AnimatableTransform2 around this holder on each call.
     */
    public AnimatableTransform2 createAnimation() {
        return new AnimatableTransform2(this);
    }

    public AnimatableKeyframeValue getAnchorPoint() {
        return anchorPoint;
    }

    public FloatKeyframeAnimator getOpacity() {
        return opacity;
    }

    public IntegerFilter getSkew() {
        return skew;
    }

    public PagedSource<PointF, PointF> getPosition() {
        return position;
    }

    public FloatKeyframeAnimator getScale() {
        return scale;
    }

    public PointKeyframeAnimation2 getRotation() {
        return rotation;
    }

    public FloatKeyframeAnimator getStartOpacity() {
        return startOpacity;
    }

    public FloatKeyframeAnimator getEndOpacity() {
        return endOpacity;
    }

    public FloatKeyframeAnimator getSkewAngle() {
        return skewAngle;
    }
}
