/*
 * Fills the whole canvas with a background color, then outlines the same full-canvas rectangle in
 * a border color, reusing one Paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RectDrawer
{
	public static void drawBorderedRect(Canvas canvas, int backgroundColor, int borderColor, float borderSize)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		canvas.drawRect( new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint );
		// A stroke is centered on the rectangle's edge, so only about half of borderSize lands
		// inside the canvas.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderSize);
		paint.setColor(borderColor);
		canvas.drawRect( new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint );
	}
}
