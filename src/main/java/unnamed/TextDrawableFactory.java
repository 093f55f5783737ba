/*
 * Makes circular badges with a short text in them. The shared INSTANCE's buildRound wraps each
 * text and colour in a new RoundTextDrawable, an oval ShapeDrawable. Its own paint fills the
 * circle, and a second paint draws the text on top. The text size is worked out again at every
 * draw from the current bounds, so one drawable scales to whatever size it is given.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import androidx.annotation.NonNull;

/** Builds round letter pictures: a filled circle of a colour with a short text in its middle. */
public class TextDrawableFactory {
    public static final TextDrawableFactory INSTANCE = new TextDrawableFactory();

    public static TextDrawableFactory getInstance() {
        return INSTANCE;
    }

    public RoundTextDrawable buildRound(String text, int color) {
        return new RoundTextDrawable(text, color);
    }

    /** A circle of one colour with white bold text centred in it, sized to its bounds. */
    public static class RoundTextDrawable extends ShapeDrawable {
        public final String text;
        public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public RoundTextDrawable(String text, int color) {
            super(new OvalShape());
            this.text = text;
            getPaint().setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            super.draw(canvas);
            Rect r = getBounds();
            int count = canvas.save();
            canvas.translate(r.left, r.top);
            int width = r.width();
            int height = r.height();
            // Half the shorter side, so a 96 x 64 bound gives a 32 px text size.
            textPaint.setTextSize(Math.min(width, height) / 2f);
            // ascent is negative and descent positive, so taking their mean from the vertical
            // middle lowers the baseline until the glyphs sit centred on the middle rather than
            // resting on it.
            canvas.drawText(text, width / 2f, height / 2f - ((textPaint.descent() + textPaint.ascent()) / 2f), textPaint);
            canvas.restoreToCount(count);
        }

        @Override
        public void setAlpha(int alpha) {
            super.setAlpha(alpha);
            // Passes the alpha on to the text paint as well, so the text fades together with the
            // circle.
            textPaint.setAlpha(alpha);
        }
    }
}
