/*
 * Draws an outlined rectangle between the start point and the last recorded point, built from
 * received DrawData whose size is kept as the stroke thickness.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;
import com.lansabex.sdk.util.PaaSLog;

public final class Rectangle extends DiagramImpl {
    private static final String TAG = Rectangle.class.getSimpleName();

    private final int thick;

    private Rectangle(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
        this.thick = legacy.getSize();
    }

    public static Rectangle create(DrawData legacy) {
        return new Rectangle(legacy);
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        // Fewer than two points give no second corner, so drawing stops before super.drawing.
        if (drawPointList == null || drawPointList.size() < 2) {
            return;
        }
        super.drawing(canvas, scaleFactor);
        PaaSLog.d(TAG + "::Rectangle drawing");

        endX = (int) ((float) drawPointList.get(drawPointList.size() - 1).getX() * mScaleFactor);
        endY = (int) ((float) drawPointList.get(drawPointList.size() - 1).getY() * mScaleFactor);

        pPaint.setStrokeWidth(thick * mScaleFactor);
        // Min and max order the corners, so dragging up or left still yields a valid rectangle for
        // drawRect.
        canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY), pPaint);
    }
}
