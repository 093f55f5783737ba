/*
 * Draws an animated gradient band across its bounds, configured by a Shimmer. setShimmer sets the
 * paint's transfer mode, rebuilds the shader from the current bounds and replaces the
 * ValueAnimator. onBoundsChange rebuilds the shader and may start the animation automatically.
 * Each animator frame invalidates the drawable, and draw uses the animated fraction to tilt and
 * slide the shader through a shared Matrix before filling the bounds rectangle. Nothing is drawn
 * until both a Shimmer and a shader exist.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.facebook.shimmer.Shimmer;

public final class ShimmerDrawable extends Drawable {
    public final Rect bounds = new Rect();
    public ValueAnimator animator;
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint();
    public Shimmer shimmer;
    /**
     * Each frame only invalidates the drawable; all movement is computed in draw from the
     * animator's fraction.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override // android.animation.ValueAnimator.AnimatorUpdateListener
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            ShimmerDrawable.this.invalidateSelf();
        }
    };

    @Override
    public int getOpacity() {
        Shimmer shimmerVar = this.shimmer;
        // Returns PixelFormat.TRANSLUCENT (-3) when the Shimmer clips to children or shimmers
        // alpha. Otherwise, including when no Shimmer is set, it returns PixelFormat.OPAQUE (-1).
        return (shimmerVar == null || !(shimmerVar.clipToChildren || shimmerVar.alphaShimmer)) ? -1 : -3;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public ShimmerDrawable() {
        this.paint.setAntiAlias(true);
    }

    public boolean isShimmerStarted() {
        ValueAnimator valueAnimator = this.animator;
        return valueAnimator != null && valueAnimator.isStarted();
    }

    public void startShimmer() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null && !valueAnimator.isStarted()) {
            Shimmer shimmerVar = this.shimmer;
            // Starts only when autoStart is set and a callback is attached. Unlike startAnimation,
            // this method respects autoStart.
            if (shimmerVar != null && shimmerVar.autoStart && getCallback() != null) {
                this.animator.start();
            }
        }
    }

    public void setShimmer(Shimmer shimmerVar) {
        this.shimmer = shimmerVar;
        if (shimmerVar != null) {
            // DST_IN keeps the existing pixels scaled by the gradient's alpha. SRC_IN paints the
            // gradient's colours only where pixels already exist.
            this.paint.setXfermode(new PorterDuffXfermode(this.shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
        }
        // The order matters: the shader needs the new Shimmer's colours and shape, and
        // updateAnimator restarts the new animator only if the old one was running.
        updateShader();
        updateAnimator();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.shimmer != null && this.paint.getShader() != null) {
            float tan = (float) Math.tan(Math.toRadians((double) this.shimmer.tilt));
            // The travel distance adds the overhang caused by the tilt. For example, bounds of
            // 100x50 with a tilt of 20° (tan ≈ 0.364) give translateHeight ≈ 50 + 36.4 = 86.4 and
            // translateWidth ≈ 100 + 18.2 = 118.2.
            float translateHeight = ((float) this.bounds.height()) + (((float) this.bounds.width()) * tan);
            float translateWidth = ((float) this.bounds.width()) + (tan * ((float) this.bounds.height()));
            ValueAnimator valueAnimator = this.animator;
            float dx = 0.0f;
            float animatedFraction = valueAnimator != null ? valueAnimator.getAnimatedFraction() : 0.0f;
            int i = this.shimmer.direction;
            float dy;
            // Direction 1 moves down, 2 moves right to left, 3 moves up, and any other value moves
            // left to right. In the default case at fraction 0.5, dx = lerp(-118.2, 118.2, 0.5) =
            // 0.
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        dy = lerp(translateHeight, -translateHeight, animatedFraction);
                    } else {
                        dx = lerp(-translateWidth, translateWidth, animatedFraction);
                        dy = 0.0f;
                    }
                } else {
                    dx = lerp(translateWidth, -translateWidth, animatedFraction);
                    dy = 0.0f;
                }
            } else {
                dy = lerp(-translateHeight, translateHeight, animatedFraction);
            }
            this.matrix.reset();
            // The rotation about the bounds' centre is applied first and the translation after it,
            // so the offset is applied along the canvas axes rather than along the tilted band.
            this.matrix.setRotate(this.shimmer.tilt, ((float) this.bounds.width()) / 2.0f, ((float) this.bounds.height()) / 2.0f);
            this.matrix.postTranslate(dx, dy);
            this.paint.getShader().setLocalMatrix(this.matrix);
            canvas.drawRect(this.bounds, this.paint);
        }
    }

    public final float lerp(float f, float f2, float f3) {
        // Linear interpolation; for example, lerp(-10, 10, 0.25) = -10 + 20 * 0.25 = -5.
        return f + ((f2 - f) * f3);
    }

    public void startAnimation() {
        // Starts regardless of autoStart, but still needs a callback and an animator that is not
        // already started.
        if (this.animator != null && !isShimmerStarted() && getCallback() != null) {
            this.animator.start();
        }
    }

    public void stopAnimation() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null && isShimmerStarted()) {
            this.animator.cancel();
        }
    }

    public final void updateShader() {
        Rect bounds2 = getBounds();
        int width = bounds2.width();
        int height = bounds2.height();
        // A zero width or height leaves any previous shader in place.
        if (width != 0 && height != 0) {
            Shimmer shimmerVar = this.shimmer;
            if (shimmerVar != null) {
                int gradientWidth = shimmerVar.width(width);
                int gradientHeight = this.shimmer.height(height);
                Shimmer shimmerVar2 = this.shimmer;
                int i = shimmerVar2.shape;
                Shader shader;
                if (i == 1) {
                    // The radial shape is centred on the gradient box with radius max(w, h)/√2.
                    // For example, a 100x60 box gives centre (50, 30) and radius ≈ 70.7.
                    shader = new RadialGradient(((float) gradientWidth) / 2.0f, ((float) gradientHeight) / 2.0f, (float) (((double) Math.max(gradientWidth, gradientHeight)) / Math.sqrt(2.0d)), shimmerVar2.colors, this.shimmer.positions, Shader.TileMode.CLAMP);
                } else {
                    int i2 = shimmerVar2.direction;
                    boolean z = true;
                    // Directions 1 and 3 are vertical, so the linear gradient runs from (0,0) to
                    // (0, gradientHeight). All other directions run to (gradientWidth, 0).
                    if (!(i2 == 1 || i2 == 3)) {
                        z = false;
                    }
                    float f = 0.0f;
                    float f2 = z ? 0.0f : (float) gradientWidth;
                    if (z) {
                        f = (float) gradientHeight;
                    }
                    shader = new LinearGradient(0.0f, 0.0f, f2, f, shimmerVar2.colors, this.shimmer.positions, Shader.TileMode.CLAMP);
                }
                this.paint.setShader(shader);
            }
        }
    }

    public final void updateAnimator() {
        if (this.shimmer != null) {
            ValueAnimator valueAnimator = this.animator;
            // The running state is captured before the old animator is cancelled, so a shimmer
            // that was running resumes on the new animator.
            boolean z = valueAnimator != null && valueAnimator.isStarted();
            ValueAnimator valueAnimator2 = this.animator;
            if (valueAnimator2 != null) {
                valueAnimator2.cancel();
                this.animator.removeAllUpdateListeners();
            }
            this.animator = ValueAnimator.ofFloat(0.0f, this.shimmer.repeatDelay / this.shimmer.animationDuration + 1.0f);
            this.animator.setRepeatMode(this.shimmer.repeatMode);
            this.animator.setRepeatCount(this.shimmer.repeatCount);
            ValueAnimator valueAnimator3 = this.animator;
            Shimmer shimmerVar = this.shimmer;
            // Each cycle lasts animationDuration plus repeatDelay milliseconds; for example, 1000
            // + 500 = 1500.
            valueAnimator3.setDuration(shimmerVar.animationDuration + shimmerVar.repeatDelay);
            this.animator.addUpdateListener(this.updateListener);
            if (z) {
                this.animator.start();
            }
        }
    }

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        int width = rect.width();
        int height = rect.height();
        // Stores the size with its origin at (0,0); draw uses this copy for both the travel
        // distances and the filled rectangle.
        this.bounds.set(0, 0, width, height);
        updateShader();
        startShimmer();
    }
}
