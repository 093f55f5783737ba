package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws the bitmap through a clamped shader into an oval that fills the bounds.
 */
public class CircleBitmapDrawable extends Drawable {


    /**
     * The rectangle we draw the bitmap to.
     */
    public final RectF imageRect;

    /**
     * The paint we use for drawing on the canvas.
     */
    public final Paint paint;

    /**
     * The {@link Bitmap} we are drawing.
     */
    public Bitmap bitmap;

    /**
     * The width of the {@link #bitmap} drawn to the {@link Canvas}.
     */
    public final int bitmapWidth;
    /**
     * The height of the {@link #bitmap} drawn to the {@link Canvas}.
     */
    public final int bitmapHeight;

    /**
     * Diameter to be used for the intrinsic diameter of the {@link Drawable}.
     */
    public final int diameter;


    public CircleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // With a null bitmap there is no shader and all sizes are 0, so the intrinsic size is 0 by
        // 0.
        if (this.bitmap != null) {
            paint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
            // The diameter is the shorter side, so a 200x120 bitmap gives 120.
            diameter = Math.min(bitmapWidth, bitmapHeight);
        } else {
            bitmapWidth = bitmapHeight = diameter = 0;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(imageRect, paint);
    }


    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }


    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }


    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The oval is drawn into the drawable's bounds.
        imageRect.set(bounds);
        // Square bitmaps skip the matrix. This also keeps the null-bitmap case, where 0 equals 0,
        // from touching the missing shader.
        if (bitmapWidth != bitmapHeight) {
            // pick the smallest square
            RectF source;
            RectF destination = new RectF(imageRect);
            // determine whether to zoom for landscape or portrait bitmap
            if (bitmapWidth > bitmapHeight) {
                source = new RectF((bitmapWidth - diameter) / 2f, 0f, (bitmapWidth + diameter) / 2f, diameter);
            } else {
                source = new RectF(0f, (bitmapHeight - diameter) / 2f, diameter, (bitmapHeight + diameter) / 2f);
            }
            Matrix matrix = new Matrix();
            matrix.setRectToRect(source, destination, Matrix.ScaleToFit.CENTER);
            paint.getShader().setLocalMatrix(matrix);
        }
    }


    @Override
    public int getOpacity() {
        // Translucent because the area outside the oval stays transparent.
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public void setAlpha(int alpha) {
        // Redraws only when the alpha actually changes.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }


    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }


    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }


    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
