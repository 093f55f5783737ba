/*
 * Draws a horizontal progress track across the bounds: a full-width baseline, a colored segment up
 * to progress percent of the width, and seven evenly spaced dots. Each dot is colored by whether
 * it lies within the filled part. Each setter stores its value and calls invalidateSelf so the
 * host redraws. Colors come from fixed enabled and disabled pairs.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansabex.mysinglesquare.main.global.MainApplication;

public class ProgressDotsDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Copied in onBoundsChange. draw uses only its width, so the track always starts at x = 0
     * rather than at the bounds' left edge.
     */
    public final Rect bounds = new Rect();

    public boolean enabled = true;
    public int progress = 0;

    public final int baselineEnabled = Color.parseColor("#cecece");
    public final int baselineDisabled = Color.parseColor("#dddddd");

    public final int progressEnabled = Color.parseColor("#375592");
    public final int progressDisabled = Color.parseColor("#b4b4b4");

    public final int dotEnabled = Color.parseColor("#bababa");
    public final int dotDisabled = Color.parseColor("#cccccc");

    /**
     * Resolved through the application context when the drawable is built, so that context must
     * already exist.
     */
    public final int dotRadius = UiUtils.dpToPxRounded(MainApplication.getContext(), 3.0F);
    public final float strokeWidth = UiUtils.dpToPxRounded(MainApplication.getContext(), 1.0F);

    public ProgressDotsDrawable() {
        paint.setStrokeWidth(strokeWidth);
        // The paint keeps its default fill style, so the circles are filled discs. One paint
        // serves every shape, and only its color changes between them.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidateSelf();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(enabled) {
            paint.setColor(baselineEnabled);
        } else {
            paint.setColor(baselineDisabled);
        }

        float start = 0;
        float end = bounds.width();
        // The vertical center comes from the canvas height, not the bounds height.
        float yCoord = canvas.getHeight() / 2f;

        canvas.drawLine(start, yCoord, end, yCoord, paint);

        // The fill end below uses integer math: width times progress is divided by 100 before
        // becoming a float. For width 250 and progress 33, that is 8250 / 100 = 82. Progress is
        // not clamped, so 150 would draw past the width.
        paint.setColor(enabled ? progressEnabled : progressDisabled);

        // progress is a percentage of the width
        float progressEnd = bounds.width() * progress / 100;
        canvas.drawLine(start, yCoord, progressEnd, yCoord, paint);

        final int dotCount = 6;
        // Six gaps give seven dots, running from x = 0 to the full width. With a width of 300, a
        // dot sits every 50 px.
        final float distance = bounds.width() / (float) dotCount;

        for(int i = 0; i <= dotCount; i++) {
            float dotPosition = i * distance;
            // A dot exactly at the fill end counts as filled. So at progress 0, the first dot at x
            // = 0 still takes the progress color.
            if(dotPosition <= progressEnd) {
                paint.setColor(enabled ? progressEnabled : progressDisabled);
            } else {
                paint.setColor(enabled ? dotEnabled : dotDisabled);
            }

            canvas.drawCircle(dotPosition, yCoord, dotRadius, paint);
        }

    }

    /**
     * Alpha and color filters are ignored, and getOpacity always reports translucent.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
    }
}
