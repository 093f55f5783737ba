/*
 * Draws a ring-colored circle with a small dot-colored circle at its center, but draws nothing
 * until visible is true and the view has a width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorCircleView extends View {

    public final Paint paint = new Paint();
    public boolean visible = false;

    public int centerX, centerY, radius;
    public boolean initialized, isCentered;
    public float radiusRatio, offsetRatio;
    public int dotColor, ringColor;

    public ColorCircleView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() == 0 || !visible) return;

        // Geometry is computed once and cached, so later size changes keep the old values while
        // initialized stays true. For example, a 200x100 view with radiusRatio 0.8 gives radius
        // 40; with offsetRatio 0.5 the offset is 20, which moves centerY from 50 to 35.
        if (!initialized) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;

            radius = (int) (Math.min(centerX, centerY) * radiusRatio);
            if (!isCentered) {
                int offsetY = (int) (radius * offsetRatio);
                centerY -= offsetY * 0.75;
            }
            initialized = true;
        }

        paint.setColor(ringColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(dotColor);
        canvas.drawCircle(centerX, centerY, 8, paint);
    }
}
