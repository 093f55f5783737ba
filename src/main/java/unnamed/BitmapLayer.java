/*
 * Draws a layer as a bitmap image asset, which the drawable looks up by the layer model's
 * reference id, scaled by the global factor from FloatValueFactory. getBounds and drawLayer each
 * fetch the bitmap again on every call. When it is absent, getBounds keeps the base bounds and
 * drawLayer draws nothing. drawLayer also skips a recycled bitmap. A color filter can be attached
 * through addValueCallback and is applied to the shared paint on each draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapLayer extends BaseLayer {
    /**
     * One paint serves every draw; alpha is set on it each time, and the filter whenever an
     * animation is present.
     */
    public final Paint paint = new XfermodePaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on each draw: src spans the whole bitmap in pixels, and dst is the same box scaled.
     */
    public final Rect src = new Rect();
    public final Rect dst = new Rect();

    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public BitmapLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
    }

    public final Bitmap loadBitmap() {
        String refId = layerModel.getRefId();
        return lottieDrawable.getImageAsset(refId);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            // The bounds become the bitmap size times the scale, then go through boundsMatrix. For
            // example, a 100x50 bitmap at scale 2 gives 0,0,200,100 before mapping.
            outBounds.set(0, 0, bitmap.getWidth() * FloatValueFactory.getScale(), bitmap.getHeight() * FloatValueFactory.getScale());
            boundsMatrix.mapRect(outBounds);
        }
    }

    @Override
    public <T> void addValueCallback(T property, ValueHolder2<T> callback) {
        super.addValueCallback(property, callback);
        // Only the colorFilter property is handled here; a null callback removes the filter
        // animation.
        if (property == ConstantsHolder.colorFilter) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackAnimation<>(callback);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int alpha) {
        Bitmap bitmap = loadBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final float scale = FloatValueFactory.getScale();
        paint.setAlpha(alpha);
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        canvas.save();
        canvas.concat(parentMatrix);

        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The int cast truncates. A 101-pixel width at scale 1.5 gives 151.5, which draws as 151.
        dst.set(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.restore();
    }
}
