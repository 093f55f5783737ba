/*
 * Turns a static transform description into live per-property animations and composes their
 * current values into an Android Matrix. The constructor creates an animation for each property
 * the description defines and leaves the rest null. setProgress, addUpdateListener and
 * addAnimationsToLayer then fan out to whichever animations exist. applyValueCallback lets a
 * caller override a property through an identity key. getMatrix and getMatrixForProgress rebuild
 * one shared Matrix from the current values and return that same instance, so a caller that needs
 * the result after the next call must copy it.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Collections;

public class AnimatableTransform2 {
    /**
     * Shared result of both matrix methods; it is reset at the start of each call.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Each animation field may be null when the source lacks that property. The methods that read
     * them check for null first, apart from addAnimationsToLayer, which passes them on as they
     * are.
     */
    public AnimatedProperty<PointF, PointF> anchorPoint;
    public AnimatedProperty<?, PointF> position;
    public AnimatedProperty<FloatSize, FloatSize> scale;
    public AnimatedProperty<Float, Float> rotation;
    public AnimatedProperty<Integer, Integer> opacity;
    public AnimatedProperty<?, Float> startOpacity;
    public AnimatedProperty<?, Float> endOpacity;

    /**
     * Scratch matrices for the skew step. They are allocated in the constructor only when skew
     * exists, and getMatrix touches them only inside its skew != null branch.
     */
    public final Matrix skewMatrixX;
    public final Matrix skewMatrixY;
    public final Matrix skewMatrixResult;
    /**
     * Nine-entry buffer in Matrix.setValues row-major order, refilled for each of the three skew
     * matrices.
     */
    public final float[] matrixValues;

    /**
     * Built from the source's skew angle; getMatrix uses its value to set the direction of the
     * skew.
     */
    public FloatAnimatedProperty rotationKeyframes;
    public FloatAnimatedProperty skew;

    /**
     * Casting the skew and skew-angle animations to FloatAnimatedProperty requires the source's
     * createAnimation to return that type for them; otherwise construction throws
     * ClassCastException.
     */
    public AnimatableTransform2(AnimatableTransform1 animatableTransform) {
        this.anchorPoint = animatableTransform.getAnchorPoint() == null ? null : animatableTransform.getAnchorPoint().createAnimation();
        this.position = animatableTransform.getPosition() == null ? null : animatableTransform.getPosition().createAnimation();
        this.scale = animatableTransform.getScale() == null ? null : animatableTransform.getScale().createAnimation();
        this.rotation = animatableTransform.getRotation() == null ? null : animatableTransform.getRotation().createAnimation();
        this.skew = animatableTransform.getSkew() == null ? null : (FloatAnimatedProperty)animatableTransform.getSkew().createAnimation();
        // the skew matrices are only needed when a skew animation exists
        if (this.skew != null) {
            this.skewMatrixX = new Matrix();
            this.skewMatrixY = new Matrix();
            this.skewMatrixResult = new Matrix();
            this.matrixValues = new float[9];
        } else {
            this.skewMatrixX = null;
            this.skewMatrixY = null;
            this.skewMatrixResult = null;
            this.matrixValues = null;
        }
        this.rotationKeyframes = animatableTransform.getSkewAngle() == null ? null : (FloatAnimatedProperty)animatableTransform.getSkewAngle().createAnimation();
        // Unlike its neighbours, opacity has no else branch and simply keeps its default null.
        if (animatableTransform.getOpacity() != null) {
            this.opacity = animatableTransform.getOpacity().createAnimation();
        }
        if (animatableTransform.getStartOpacity() != null) {
            this.startOpacity = animatableTransform.getStartOpacity().createAnimation();
        } else {
            this.startOpacity = null;
        }
        if (animatableTransform.getEndOpacity() != null) {
            this.endOpacity = animatableTransform.getEndOpacity().createAnimation();
        } else {
            this.endOpacity = null;
        }
    }

    /**
     * Adds all nine animation fields to the layer in a fixed order, null ones included, since
     * nothing here checks them.
     */
    public void addAnimationsToLayer(AnimationLayer baseLayer) {
        baseLayer.addAnimation(this.opacity);
        baseLayer.addAnimation(this.startOpacity);
        baseLayer.addAnimation(this.endOpacity);
        baseLayer.addAnimation(this.anchorPoint);
        baseLayer.addAnimation(this.position);
        baseLayer.addAnimation(this.scale);
        baseLayer.addAnimation(this.rotation);
        baseLayer.addAnimation(this.skew);
        baseLayer.addAnimation(this.rotationKeyframes);
    }

    /**
     * Registers one listener on every non-null animation, so a change to any property reaches the
     * same callback.
     */
    public void addUpdateListener(AnimatedProperty.ValueChangeListener valueChangeListener) {
        AnimatedProperty<Integer, Integer> opacity = this.opacity;
        if (opacity != null) {
            opacity.addListener(valueChangeListener);
        }
        AnimatedProperty<?, Float> startOpacity = this.startOpacity;
        if (startOpacity != null) {
            startOpacity.addListener(valueChangeListener);
        }
        AnimatedProperty<?, Float> endOpacity = this.endOpacity;
        if (endOpacity != null) {
            endOpacity.addListener(valueChangeListener);
        }
        AnimatedProperty<PointF, PointF> anchorPoint = this.anchorPoint;
        if (anchorPoint != null) {
            anchorPoint.addListener(valueChangeListener);
        }
        AnimatedProperty<?, PointF> position = this.position;
        if (position != null) {
            position.addListener(valueChangeListener);
        }
        AnimatedProperty<FloatSize, FloatSize> scale = this.scale;
        if (scale != null) {
            scale.addListener(valueChangeListener);
        }
        AnimatedProperty<Float, Float> rotation = this.rotation;
        if (rotation != null) {
            rotation.addListener(valueChangeListener);
        }
        AnimatedProperty<?, ?> skew = this.skew;
        if (skew != null) {
            skew.addListener(valueChangeListener);
        }
        AnimatedProperty<?, ?> rotationKeyframes = this.rotationKeyframes;
        if (rotationKeyframes != null) {
            rotationKeyframes.addListener(valueChangeListener);
        }
    }

    /**
     * Matches animatable by reference against the ConstantsHolder keys, so only the exact constant
     * objects count. For anchor point, position, scale, rotation and opacity, a missing animation
     * is replaced by a ValueCallbackAnimation seeded with (0, 0), a new FloatSize, 0 or 100
     * respectively. An existing animation just receives the callback, and these keys return true.
     */
    public <T> boolean applyValueCallback(T animatable, ValueHolder2<T> valueHolder2) {
        if (animatable == ConstantsHolder.POINT_A) {
            final AnimatedProperty<PointF, PointF> anchorPoint = this.anchorPoint;
            if (anchorPoint == null) {
                this.anchorPoint = new ValueCallbackAnimation<PointF>((ValueHolder2<PointF>)valueHolder2, new PointF());
            } else {
                anchorPoint.setValueCallback((ValueHolder2<PointF>)valueHolder2);
            }
        } else if (animatable == ConstantsHolder.POINT_B) {
            final AnimatedProperty<?, PointF> position = this.position;
            if (position == null) {
                this.position = new ValueCallbackAnimation<PointF>((ValueHolder2<PointF>)valueHolder2, new PointF());
            }
            else {
                position.setValueCallback((ValueHolder2<PointF>)valueHolder2);
            }
        } else if (animatable == ConstantsHolder.POINT_C) {
            final AnimatedProperty<FloatSize, FloatSize> scale = this.scale;
            if (scale == null) {
                this.scale = new ValueCallbackAnimation<FloatSize>((ValueHolder2<FloatSize>)valueHolder2, new FloatSize());
            } else {
                scale.setValueCallback((ValueHolder2<FloatSize>)valueHolder2);
            }
        } else if (animatable == ConstantsHolder.FLOAT_ONE) {
            final AnimatedProperty<Float, Float> rotation = this.rotation;
            if (rotation == null) {
                this.rotation = new ValueCallbackAnimation<Float>((ValueHolder2<Float>)valueHolder2, 0.0f);
            } else {
                rotation.setValueCallback((ValueHolder2<Float>)valueHolder2);
            }
        } else {
            if (animatable == ConstantsHolder.INT_THREE) {
                final AnimatedProperty<Integer, Integer> opacity = this.opacity;
                if (opacity == null) {
                    this.opacity = new ValueCallbackAnimation<Integer>((ValueHolder2<Integer>)valueHolder2, 100);
                } else {
                    opacity.setValueCallback((ValueHolder2<Integer>)valueHolder2);
                }
                return true;
            }
            // For start and end opacity, skew and the skew-angle animation, the callback is set
            // only on an animation that already exists. When it is null, the remaining checks run
            // and, with no later match, the method returns false, as it does for unknown keys.
            if (animatable == ConstantsHolder.FLOAT_TWELVE) {
                final AnimatedProperty<?, Float> opacity2 = this.startOpacity;
                if (opacity2 != null) {
                    if (opacity2 == null) {
                        this.startOpacity = new ValueCallbackAnimation(valueHolder2, Integer.valueOf(100));
                    }
                    else {
                        opacity2.setValueCallback((ValueHolder2<Float>)valueHolder2);
                    }
                    return true;
                }
            }
            if (animatable == ConstantsHolder.FLOAT_TWELVE_POINT_ONE) {
                final AnimatedProperty<?, Float> endOpacity = this.endOpacity;
                if (endOpacity != null) {
                    if (endOpacity == null) {
                        this.endOpacity = new ValueCallbackAnimation(valueHolder2, Integer.valueOf(100));
                    }
                    else {
                        endOpacity.setValueCallback((ValueHolder2<Float>)valueHolder2);
                    }
                    return true;
                }
            }
            if (animatable == ConstantsHolder.FLOAT_DEFAULT) {
                final FloatAnimatedProperty skew = this.skew;
                if (skew != null) {
                    if (skew == null) {
                        this.skew = new FloatAnimatedProperty(Collections.singletonList(new AnimationFrame<Float>(0.0f)));
                    }
                    this.skew.setValueCallback((ValueHolder2<Float>)valueHolder2);
                    return true;
                }
            }
            if (animatable == ConstantsHolder.FLOAT_DEFAULT_COPY) {
                final FloatAnimatedProperty rotationKeyframes = this.rotationKeyframes;
                if (rotationKeyframes != null) {
                    if (rotationKeyframes == null) {
                        this.rotationKeyframes = new FloatAnimatedProperty(Collections.singletonList(new AnimationFrame<Float>(0.0f)));
                    }
                    this.rotationKeyframes.setValueCallback((ValueHolder2<Float>)valueHolder2);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Zeroes the buffer so that entries a step leaves unwritten, such as the translation and
     * perspective terms, are 0. It needs matrixValues, which exists only when skew was created.
     */
    public final void resetMatrixValues() {
        for (int i = 0; i < 9; ++i) {
            this.matrixValues[i] = 0;
        }
    }

    public AnimatedProperty<?, Float> getEndOpacity() {
        return this.endOpacity;
    }

    /**
     * Every step pre-concatenates, so points are transformed in reverse call order: shifted by the
     * negative anchor point, then scaled, skewed, rotated and finally moved to position. Steps
     * with identity values (zero offset, zero angle, unit scale) are skipped. Example: anchor (50,
     * 50), scale 2, position (100, 100) and no rotation map (60, 50) to (10, 0), then to (20, 0),
     * then to (120, 100).
     */
    public Matrix getMatrix() {
        this.matrix.reset();
        final AnimatedProperty<?, PointF> position = this.position;
        if (position != null) {
            final PointF pointF = position.getValue();
            final float x = pointF.x;
            if (x != 0.0f || pointF.y != 0.0f) {
                this.matrix.preTranslate(x, pointF.y);
            }
        }
        final AnimatedProperty<Float, Float> rotation = this.rotation;
        float currentValue = 0.0f;
        if (rotation != null) {
            float floatValue;
            // A ValueCallbackAnimation is read with getValue; any other rotation animation must be
            // a FloatAnimatedProperty, or this cast throws.
            if (rotation instanceof ValueCallbackAnimation) {
                floatValue = rotation.getValue();
            }
            else {
                floatValue = ((FloatAnimatedProperty)rotation).getCurrentValue();
            }
            if (floatValue != 0.0f) {
                this.matrix.preRotate(floatValue);
            }
        }
        // The skew is built as R·Y·X. With a as the skew-angle value, X is [[sin a, cos a], [−cos
        // a, sin a]], computed as the cos and sin of 90 − a. Y adds x·tan(skew) to y, and R is X's
        // transpose and thus its inverse, so a sets the direction of the shear. At a = 0, or with
        // no skew-angle animation (which yields the same 0 and 1), a point (x, y) becomes (x −
        // tan(skew)·y, y).
        if (this.skew != null) {
            FloatAnimatedProperty rotationKeyframes = this.rotationKeyframes;
            if (rotationKeyframes == null) {
                currentValue = 0.0f;
            }
            else {
                currentValue = (float)Math.cos(Math.toRadians(-rotationKeyframes.getCurrentValue() + 90.0f));
            }
            rotationKeyframes = this.rotationKeyframes;
            float cos;
            if (rotationKeyframes == null) {
                cos = 1.0f;
            }
            else {
                cos = (float)Math.sin(Math.toRadians(-rotationKeyframes.getCurrentValue() + 90.0f));
            }
            final float n = (float)Math.tan(Math.toRadians(this.skew.getCurrentValue()));
            this.resetMatrixValues();
            final float[] matrixValues = this.matrixValues;
            // Indices follow Matrix.setValues: 0 is scale-x, 1 skew-x, 3 skew-y, 4 scale-y and 8
            // the last perspective term, set to 1 so the matrix stays affine.
            matrixValues[0] = currentValue;
            matrixValues[1] = cos;
            matrixValues[3] = -cos;
            matrixValues[4] = currentValue;
            matrixValues[8] = 1.0f;
            this.skewMatrixX.setValues(matrixValues);
            this.resetMatrixValues();
            final float[] matrixValues2 = this.matrixValues;
            matrixValues2[0] = 1.0f;
            matrixValues2[3] = n;
            matrixValues2[4] = 1.0f;
            matrixValues2[8] = 1.0f;
            this.skewMatrixY.setValues(matrixValues2);
            this.resetMatrixValues();
            final float[] matrixValues3 = this.matrixValues;
            matrixValues3[0] = currentValue;
            matrixValues3[1] = -cos;
            matrixValues3[3] = cos;
            matrixValues3[4] = currentValue;
            matrixValues3[8] = 1.0f;
            this.skewMatrixResult.setValues(matrixValues3);
            // skewMatrixY becomes Y·X and skewMatrixResult becomes R·Y·X; the order matters
            // because matrix products do not commute.
            this.skewMatrixY.preConcat(this.skewMatrixX);
            this.skewMatrixResult.preConcat(this.skewMatrixY);
            this.matrix.preConcat(this.skewMatrixResult);
        }
        final AnimatedProperty<FloatSize, FloatSize> scale = this.scale;
        if (scale != null) {
            final FloatSize floatSize = scale.getValue();
            if (floatSize.getWidth() != 1.0f || floatSize.getHeight() != 1.0f) {
                this.matrix.preScale(floatSize.getWidth(), floatSize.getHeight());
            }
        }
        final AnimatedProperty<PointF, PointF> anchorPoint = this.anchorPoint;
        if (anchorPoint != null) {
            final PointF pointF2 = anchorPoint.getValue();
            final float x2 = pointF2.x;
            if (x2 != 0.0f || pointF2.y != 0.0f) {
                this.matrix.preTranslate(-x2, -pointF2.y);
            }
        }
        return this.matrix;
    }

    /**
     * Builds a partial transform for fraction n, ignoring skew and the anchor offset. Translation
     * is scaled linearly, scale is raised to the power n, and rotation is multiplied by n around
     * the anchor point, or around the origin without one. For n = 0.5, position (100, 40) gives a
     * (50, 20) shift, scale 4 gives 2 and 90 degrees gives 45; using pow keeps n = 0 at unit
     * scale.
     */
    public Matrix getMatrixForProgress(float n) {
        final AnimatedProperty<?, PointF> position = this.position;
        PointF value;
        if (position == null) {
            value = null;
        }
        else {
            value = position.getValue();
        }
        final AnimatedProperty<FloatSize, FloatSize> scale = this.scale;
        FloatSize value2;
        if (scale == null) {
            value2 = null;
        }
        else {
            value2 = scale.getValue();
        }
        this.matrix.reset();
        if (value != null) {
            this.matrix.preTranslate(value.x * n, value.y * n);
        }
        if (value2 != null) {
            this.matrix.preScale((float)Math.pow(value2.getWidth(), n), (float)Math.pow(value2.getHeight(), n));
        }
        final AnimatedProperty<Float, Float> rotation = this.rotation;
        if (rotation != null) {
            final float floatValue = rotation.getValue();
            final AnimatedProperty<PointF, PointF> anchorPoint = this.anchorPoint;
            PointF zero;
            if (anchorPoint != null) {
                zero = anchorPoint.getValue();
            }
            else {
                zero = null;
            }
            final Matrix matrix = this.matrix;
            final float n2 = floatValue * n;
            float n3;
            if (zero == null) {
                n3 = 0.0f;
            }
            else {
                n3 = zero.x;
            }
            float y;
            if (zero == null) {
                y = 0.0f;
            }
            else {
                y = zero.y;
            }
            matrix.preRotate(n2, n3, y);
        }
        return this.matrix;
    }

    public AnimatedProperty<?, Integer> getOpacity() {
        return this.opacity;
    }

    public AnimatedProperty<?, Float> getStartOpacity() {
        return this.startOpacity;
    }

    /**
     * Forwards the same progress value to every non-null animation, with no clamping here.
     */
    public void setProgress(float n) {
        final AnimatedProperty<Integer, Integer> opacity = this.opacity;
        if (opacity != null) {
            opacity.setProgress(n);
        }
        final AnimatedProperty<?, Float> startOpacity = this.startOpacity;
        if (startOpacity != null) {
            startOpacity.setProgress(n);
        }
        final AnimatedProperty<?, Float> endOpacity = this.endOpacity;
        if (endOpacity != null) {
            endOpacity.setProgress(n);
        }
        final AnimatedProperty<PointF, PointF> anchorPoint = this.anchorPoint;
        if (anchorPoint != null) {
            anchorPoint.setProgress(n);
        }
        final AnimatedProperty<?, PointF> position = this.position;
        if (position != null) {
            position.setProgress(n);
        }
        final AnimatedProperty<FloatSize, FloatSize> scale = this.scale;
        if (scale != null) {
            scale.setProgress(n);
        }
        final AnimatedProperty<Float, Float> rotation = this.rotation;
        if (rotation != null) {
            rotation.setProgress(n);
        }
        final AnimatedProperty<?, ?> skew = this.skew;
        if (skew != null) {
            skew.setProgress(n);
        }
        final AnimatedProperty<?, ?> rotationKeyframes = this.rotationKeyframes;
        if (rotationKeyframes != null) {
            rotationKeyframes.setProgress(n);
        }
    }
}
