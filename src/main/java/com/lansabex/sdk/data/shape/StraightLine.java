/*
 * Draws a straight line of type 8 from the path's current point to the last recorded point, with
 * width from the draw size scaled to the view.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

public final class StraightLine extends DiagramImpl {
    private static final int THICK = 3;

    private StraightLine(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
    }

    public static StraightLine create(DrawData legacy) {
        return new StraightLine(legacy);
    }

    public int getThick() {
        return THICK;
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        super.drawing(canvas, scaleFactor);
        pPaint.setStrokeWidth(getDrawSize() * mScaleFactor);

        // Unlike the box shapes there is no null check, so drawPointList must not be null; an
        // empty list draws nothing.
        if (drawPointList.size() > 0) {
            drawPoint(pPaint, canvas, mScaleFactor);

            // A single point stops after drawPoint; two or more add a segment ending at the last
            // point, ignoring points in between.
            if (drawPointList.size() > 1) {
                endX = (int) ((float) drawPointList.get(drawPointList.size()
                        - 1).getX() * mScaleFactor);
                endY = (int) ((float) drawPointList.get(drawPointList.size()
                        - 1).getY() * mScaleFactor);
                pPath.lineTo(endX, endY);
                canvas.drawPath(pPath, pPaint);
            }
        }
    }

    private StraightLine(String userId, long objectId, int dataType, int color) {
        super(userId, objectId, dataType, color);
    }

    public static StraightLine create(String userId, long objectId, int color) {
        return new StraightLine(userId, objectId, 8, color);
    }

}
