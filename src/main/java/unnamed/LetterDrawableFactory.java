/*
 * Builds a round letter avatar as a Drawable. create upper-cases the given string and wraps it
 * with a colour in a LetterDrawable, which paints a filled circle and then the string centred on
 * it each time it is drawn. The circle's radius and the text size are both worked out from the
 * current bounds on every draw, so one drawable scales to whatever size its host gives it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Makes the profile image of a user who has none: the first letter of the name, in white, on a
 * circle of the given colour.
 */
public class LetterDrawableFactory {
    public static LetterDrawableFactory instance;

    /**
     * Created lazily on first call; synchronized so two threads calling at once still end up with
     * one shared factory.
     */
    public static synchronized LetterDrawableFactory getInstance() {
        if (instance == null) {
            instance = new LetterDrawableFactory();
        }
        return instance;
    }

    /**
     * The whole string passed in is drawn, not just its first character, upper-cased in the
     * default locale; a null letter throws NullPointerException here.
     */
    public Drawable create(String letter, int color) {
        return new LetterDrawable(letter.toUpperCase(), color);
    }

    public static class LetterDrawable extends Drawable {
        public final String letter;
        public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public LetterDrawable(String letter, int color) {
            this.letter = letter;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Half the shorter side, so bounds of 100 by 60 give a radius of 30 and a circle
            // centred with blank space left and right.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            // Set on each draw because the bounds, and so the radius, can change between draws;
            // the letter's size stays in proportion to the circle.
            textPaint.setTextSize(radius);
            // The baseline is moved down by half the text height so the letter sits in the middle.
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(letter, bounds.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Both paints get the alpha so the circle and the letter fade together.
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are never painted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
