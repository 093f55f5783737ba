package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in the given text color over a rounded box of the background color, as mentions
 * are shown. The text is drawn at the paint's size times textScale; cornerRadius is in pixels.
 */
public final class RoundedBackgroundSpan extends ReplacementSpan {
    public final int backgroundColor;
    public final int textColor;
    public final float textScale;
    public final float cornerRadius;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, float textScale, float cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textScale = textScale;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float size = paint.getTextSize();
        paint.setTextSize(size * textScale);
        int width = Math.round(paint.measureText(text, start, end) + 2 * cornerRadius);
        paint.setTextSize(size);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its color and size are put back after.
        int color = paint.getColor();
        float size = paint.getTextSize();
        paint.setTextSize(size * textScale);
        float width = paint.measureText(text, start, end) + 2 * cornerRadius;

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + cornerRadius, y, paint);

        paint.setColor(color);
        paint.setTextSize(size);
    }
}
