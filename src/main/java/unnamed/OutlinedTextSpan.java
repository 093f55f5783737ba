/*
 * Draws its range twice at the same origin: first stroked in strokeColor at strokeWidth, then
 * filled in the paint's own color, so the fill is painted over the outline.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Span that draws its text with an outline of the given color and width.
 */
public final class OutlinedTextSpan extends ReplacementSpan {
  public final int strokeColor;
  public final float strokeWidth;

  public OutlinedTextSpan(int strokeColor, float strokeWidth) {
    this.strokeColor = strokeColor;
    this.strokeWidth = strokeWidth;
  }

  @Override
  public void draw(
      Canvas canvas,
      CharSequence text,
      int start,
      int end,
      float x,
      int top,
      int y,
      int bottom,
      Paint paint) {
    // Saved so the fill pass uses the color the text would have had.
    int textColor = paint.getColor();

    // Draw border
    paint.setColor(strokeColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    canvas.drawText(text, start, end, x, y, paint);

    // Draw text
    paint.setColor(textColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawText(text, start, end, x, y, paint);
  }

  @Override
  public int getSize(
      Paint paint,
      CharSequence text,
      int start,
      int end,
      Paint.FontMetricsInt fm) {
    // Only top, bottom, descent and leading are copied from the paint; ascent keeps whatever the
    // caller left in fm.
    if (fm != null && paint.getFontMetricsInt() != null) {
      fm.bottom = paint.getFontMetricsInt().bottom;
      fm.top = paint.getFontMetricsInt().top;
      fm.descent = paint.getFontMetricsInt().descent;
      fm.leading = paint.getFontMetricsInt().leading;
    }
    // The width is measureText on the plain range, with no extra room added for strokeWidth.
    return (int) paint.measureText(text.toString().substring(start, end));
  }
}
