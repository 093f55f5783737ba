/*
 * Animation layer that fills a rectangle of the model's solid width and height with the model's
 * solid color. Reported bounds map that rectangle through an inherited matrix. Drawing maps the
 * four corners through the parent matrix and builds a closed path from them, so rotation and skew
 * are kept. The paint's alpha combines the color's own alpha, an opacity value and the parent
 * alpha. A color filter can be attached through the property callback handled in f.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class SolidColorLayer extends BaseLayer {
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final LayerModel layer;
    public final Paint paint = new XfermodePaint();
    public final float[] points = new float[8];
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public SolidColorLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        this.layer = layerModel;
        // The paint starts fully transparent; u sets the real alpha before drawing.
        this.paint.setAlpha(0);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(layerModel.getSolidColor());
    }

    @Override
    public void d(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.d(outBounds, parentMatrix, applyParents);
        // The base call's bounds are replaced entirely by the solid rectangle with its origin at
        // zero.
        this.rect.set(0.0f, 0.0f, (float) this.layer.getSolidWidth(), (float) this.layer.getSolidHeight());
        this.m.mapRect(this.rect);
        outBounds.set(this.rect);
    }

    @Override
    public <T> void f(T property, ValueHolder2<T> callback) {
        super.f(property, callback);
        // Only the color-filter property is handled here, and a null callback drops the filter
        // animation.
        if (property != ConstantsHolder.colorFilter) {
            return;
        }
        if (callback == null) {
            this.colorFilterAnimation = null;
        } else {
            this.colorFilterAnimation = new ValueCallbackAnimation<>(callback);
        }
    }

    @Override
    public void u(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A fully transparent solid color skips drawing and leaves the paint unchanged.
        int alpha = Color.alpha(this.layer.getSolidColor());
        if (alpha != 0) {
            // Opacity is 100 when this.v.h() returns null; otherwise it is the integer value of
            // that object's h().
            int opacity = this.v.h() == null ? 100 : this.v.h().h().intValue();
            // All three factors are scaled to 0..1, multiplied and scaled back to 0..255, then
            // truncated. For example, parentAlpha 255, color alpha 255 and opacity 50 give 1 * (1
            // * 0.5) * 255 = 127.5, which becomes 127.
            int paintAlpha = (int) (((float) parentAlpha) / 255.0f * (((float) alpha) / 255.0f * ((float) opacity) / 100.0f) * 255.0f);
            this.paint.setAlpha(paintAlpha);
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.paint.setColorFilter(baseKeyframeAnimation.h());
            }
            // Low opacity or parent alpha can still truncate to 0. In that case nothing is drawn,
            // although the alpha and filter are already set on the paint.
            if (paintAlpha > 0) {
                // Corners are stored as x,y pairs: top-left, top-right, bottom-right, bottom-left.
                // After mapping through parentMatrix they form a possibly rotated or skewed quad
                // rather than an axis-aligned box.
                this.points[0] = 0.0f;
                this.points[1] = 0.0f;
                this.points[2] = (float) this.layer.getSolidWidth();
                this.points[3] = 0.0f;
                this.points[4] = (float) this.layer.getSolidWidth();
                this.points[5] = (float) this.layer.getSolidHeight();
                this.points[6] = 0.0f;
                this.points[7] = (float) this.layer.getSolidHeight();
                parentMatrix.mapPoints(this.points);
                this.path.reset();
                Path startPath = this.path;
                float[] startPoints = this.points;
                // The path visits the four mapped corners in order and returns to the first before
                // closing.
                startPath.moveTo(startPoints[0], startPoints[1]);
                Path topEdgePath = this.path;
                float[] topEdgePoints = this.points;
                topEdgePath.lineTo(topEdgePoints[2], topEdgePoints[3]);
                Path rightEdgePath = this.path;
                float[] rightEdgePoints = this.points;
                rightEdgePath.lineTo(rightEdgePoints[4], rightEdgePoints[5]);
                Path bottomEdgePath = this.path;
                float[] bottomEdgePoints = this.points;
                bottomEdgePath.lineTo(bottomEdgePoints[6], bottomEdgePoints[7]);
                Path leftEdgePath = this.path;
                float[] leftEdgePoints = this.points;
                leftEdgePath.lineTo(leftEdgePoints[0], leftEdgePoints[1]);
                this.path.close();
                canvas.drawPath(this.path, this.paint);
            }
        }
    }
}
