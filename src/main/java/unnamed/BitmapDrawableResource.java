/*
 * Wraps one decoded bitmap as a non-animating drawable: the constructor fixes its intrinsic size
 * from the bitmap's density and the display's, draw scales the bitmap into the current bounds, and
 * alpha and colour filter go through one shared Paint. The playback methods of the base type
 * report no activity and ignore frame changes.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * A still picture in the loader's drawable type: draws its bitmap at the screen's density, scaled
 * into its bounds. It does not animate, so start and stop do nothing.
 */
public class BitmapDrawableResource extends AnimatedDrawableBase {
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public final Rect destRect = new Rect();
    public final int width;
    public final int height;

    public BitmapDrawableResource(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        // Without Resources the size is computed for the default 160 dpi; for example a
        // 100-pixel-wide bitmap of density 160 measures 300 on a 480 dpi display.
        int targetDensity = res != null ? res.getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_DEFAULT;
        this.width = bitmap.getScaledWidth(targetDensity);
        this.height = bitmap.getScaledHeight(targetDensity);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean isPlaybackActive() {
        return false;
    }

    @Override
    public void setFrameIndex(int frameIndex) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Gravity.FILL stretches the intrinsic size to the whole bounds, so destRect ends up equal
        // to getBounds and the bitmap is drawn stretched regardless of its aspect ratio.
        Gravity.apply(Gravity.FILL, width, height, getBounds(), destRect);
        canvas.drawBitmap(bitmap, null, destRect, paint);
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
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return bitmap.hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
}
