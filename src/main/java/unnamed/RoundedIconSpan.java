/*
 * An image span that keeps its drawable vertically centred on the text line, both when reserving
 * line height in getSize and when drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class RoundedIconSpan extends ImageSpan {

	public RoundedIconSpan(Drawable b) {
		super(b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int descent = fm.descent;
		// centre the drawable vertically on the text line
		int transY = y + descent - (descent - fm.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;

		// For example, a baseline y of 100, ascent -20, descent 5 and drawable height 10 give
		// 100+5-12-5 = 88, so the drawable spans 88 to 98 around the text centre.
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if(fm != null) {
			Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
			final int fontHeight = textFm.descent - textFm.ascent;
			final int drHeight = rect.bottom - rect.top;
			final int centerY = textFm.ascent + fontHeight / 2;
			// Resizes the line metrics to fit the drawable. Ascent -20 and descent 5 give a
			// centerY of -8, so a 30-high drawable sets top and ascent to -23, and bottom and
			// descent to 7.
			fm.ascent = fm.top = centerY - drHeight / 2;
			fm.bottom = fm.descent = centerY + drHeight / 2;
		}
		// The reported width is the right edge of the drawable's bounds.
		return rect.right;
	}
}
