/*
 * Draws a straight segment from the path's current point to the second sampled point, scaled by
 * mScaleFactor and 3 units times the scale wide. A lone point becomes a dot.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lansabex.docviewer.annotation.Diagram;

public final class StraightLine extends Diagram {

    private final int thick = 3;

    public StraightLine(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 8, drawColor);
    }

    private void drawPoint(Paint paint, Canvas canvas, float mScaleFactor) {
        if (drawPointList.size() == 1) {
            if (screenWidth == 0 || screenHeight == 0)
                canvas.drawPoint(startX, startY, paint);
            else
                canvas.drawPoint(startX, startY, paint);
        }
    }

    @Override
    public void drawing(Canvas canvas, int screenWidth, int screenHeight, float moveFactor) {
        super.drawing(canvas, screenWidth, screenHeight, moveFactor);

        pPaint.setStrokeWidth(mScaleFactor * this.thick);

        if (drawPointList.size() > 0) {
            drawPoint(pPaint, canvas, mScaleFactor);
            // Only the second point is used. Any later samples are ignored, so the segment stays
            // straight.
            if (drawPointList.size() > 1) {
                endX = drawPointList.get(1).x * mScaleFactor;
                endY = drawPointList.get(1).y * mScaleFactor;
                // lineTo appends to pPath from its current point, and the segment's end is scaled
                // here like the other coordinates.
                pPath.lineTo(endX, endY);
                canvas.drawPath(pPath, pPaint);
            }
        }
    }

    public int getThick() {
        return this.thick;
    }

}
