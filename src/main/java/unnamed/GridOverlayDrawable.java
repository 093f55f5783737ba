/*
 * Drawable that dims everything around a crop rectangle and outlines it with a border and
 * two-by-two thirds lines. cropRect follows the bounds through both setBounds overrides, and draw
 * temporarily shrinks it by half a stroke so the border fits inside the original edge, restoring
 * it afterwards. clipBounds is refilled from the canvas on each draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lansabex.squaremessenger.R;

public class GridOverlayDrawable extends Drawable {
    /**
     * Fills the four dimmed bands outside the crop area.
     */
    public final Paint fillPaint = new Paint();
    /**
     * Shared by the border and the grid lines; draw switches its stroke width between them.
     */
    public final Paint borderPaint = new Paint();
    /**
     * Reused buffer filled from the canvas clip at the start of each draw, so draw allocates no
     * Rect.
     */
    public final Rect clipBounds = new Rect();
    public final Rect cropRect = new Rect();
    public final int halfStrokeWidth;
    public final int strokeWidth;

    public GridOverlayDrawable(Context context) {
        // Stroke is 2 dp rounded; at density 1.5 that is 3 px and the half is round(1.5) = 2, at
        // density 2 it is 4 and 2.
        this.strokeWidth = Math.round(context.getResources().getDisplayMetrics().density * 2.0f);
        this.halfStrokeWidth = Math.round(Math.round(context.getResources().getDisplayMetrics().density * 2.0f) / 2.0f);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(ColorUtil.getColor(context, R.color.chat_input_background_color));
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(ColorUtil.getColor(context, R.color.icon_button_checked));
    }

    // Fills the area around the crop rectangle, then draws its border and a 3x3 grid inside it.
    @Override
    public void draw(Canvas canvas) {
        canvas.getClipBounds(this.clipBounds);
        // The four bands share no area: top and bottom span the full clip width, left and right
        // cover only the crop rectangle's height between them.
        canvas.drawRect(0.0f, 0.0f, this.clipBounds.right, this.cropRect.top, this.fillPaint);
        Rect leftBand = this.cropRect;
        canvas.drawRect(0.0f, leftBand.top, leftBand.left, leftBand.bottom, this.fillPaint);
        Rect rightBand = this.cropRect;
        canvas.drawRect(rightBand.right, rightBand.top, this.clipBounds.right, rightBand.bottom, this.fillPaint);
        float cropBottom = this.cropRect.bottom;
        canvas.drawRect(0.0f, cropBottom, this.clipBounds.right, this.clipBounds.bottom, this.fillPaint);
        // inset is the same object as cropRect, so this shrinks cropRect itself by halfStrokeWidth
        // per side. It is grown back at the end of draw.
        Rect inset = this.cropRect;
        inset.left += this.halfStrokeWidth;
        inset.top += this.halfStrokeWidth;
        inset.right -= this.halfStrokeWidth;
        inset.bottom -= this.halfStrokeWidth;
        // The stroke is centred on the shrunken rectangle, so at density 2 a 4 px border spreads 2
        // px each way and its outer edge meets the original crop edge.
        this.borderPaint.setStrokeWidth(this.strokeWidth);
        canvas.drawRect(this.cropRect, this.borderPaint);
        // Grid lines use the thinner half width so they read as lighter than the border.
        this.borderPaint.setStrokeWidth(this.halfStrokeWidth);
        // Thirds of the shrunken rectangle: with left 10 and width 300, the vertical lines land at
        // x = 110 and x = 210.
        float width = this.cropRect.width() / 3.0f;
        float height = this.cropRect.height() / 3.0f;
        Rect firstColumn = this.cropRect;
        float firstColumnLeft = firstColumn.left;
        canvas.drawLine(firstColumnLeft + width, firstColumn.top, firstColumnLeft + width, firstColumn.bottom, this.borderPaint);
        Rect secondColumn = this.cropRect;
        float secondColumnLeft = secondColumn.left;
        float twoThirdsWidth = width * 2.0f;
        canvas.drawLine(secondColumnLeft + twoThirdsWidth, secondColumn.top, secondColumnLeft + twoThirdsWidth, secondColumn.bottom, this.borderPaint);
        Rect firstRow = this.cropRect;
        float firstRowLeft = firstRow.left;
        canvas.drawLine(firstRowLeft, firstRow.top + height, firstRow.right, firstRow.top + height, this.borderPaint);
        Rect secondRow = this.cropRect;
        float secondRowLeft = secondRow.left;
        float twoThirdsHeight = height * 2.0f;
        canvas.drawLine(secondRowLeft, secondRow.top + twoThirdsHeight, secondRow.right, secondRow.top + twoThirdsHeight, this.borderPaint);
        // Without this the crop rectangle would lose half a stroke on every side at each redraw.
        this.cropRect.inset(-this.halfStrokeWidth, -this.halfStrokeWidth);
    }

    @Override
    public int getOpacity() {
        // The crop area is left unfilled, so the overlay is translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Keeps cropRect equal to the bounds.
        super.setBounds(left, top, right, bottom);
        this.cropRect.set(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect rect) {
        // Rect.set copies the values, so cropRect never shares the caller's Rect, which draw's
        // in-place shrinking would otherwise disturb.
        super.setBounds(rect);
        this.cropRect.set(rect);
    }
}
