/*
 * Draws a thin freehand stroke, 3 units times mScaleFactor. The sampled points become a chain of
 * quadratic curves in pPath, and a lone point becomes a dot. drawing() runs the base step first,
 * then sets the width, builds the path and strokes it.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lansabex.docviewer.annotation.Diagram;

import java.util.Iterator;

public final class Pen extends Diagram {

    /**
     * Unscaled width; mScaleFactor 1.5 gives a 4.5-unit stroke.
     */
    private final int thick = 3;

    public Pen(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 1, drawColor);
    }

    /**
     * Only a one-point stroke becomes a dot, at the start point that drawing() has already scaled.
     */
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
            Iterator iterator = drawPointList.iterator();
            if (iterator.hasNext()) {
                // Taking two points for an even count and one for an odd count leaves an even
                // remainder, which the loop below consumes two at a time without running out.
                if ((drawPointList.size() & 1) == 0) {
                    PointF point = (PointF)iterator.next();
                    PointF point2 = (PointF)iterator.next();

                    prevX = point.x;
                    prevY = point.y;
                    nowX = point2.x;
                    nowY = point2.y;

                    pPath.quadTo(prevX * mScaleFactor, prevY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);
                } else {
                    PointF point = (PointF)iterator.next();
                    nowX = point.x;
                    nowY = point.y;
                }

                while (iterator.hasNext()) {
                    PointF point = (PointF)iterator.next();
                    prevX = point.x;
                    prevY = point.y;
                    // Each curve uses a sample as its control point and ends halfway to the next
                    // sample, which smooths corners. Samples (0,0) and (10,0) at scale 1 give a
                    // curve ending at (5,0).
                    pPath.quadTo(nowX * mScaleFactor, nowY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);

                    point = (PointF)iterator.next();
                    nowX = point.x;
                    nowY = point.y;
                    pPath.quadTo(prevX * mScaleFactor, prevY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);
                }
                // Closes the path with a zero-length curve ending on the final sample, since the
                // midpoint curves stop short of it.
                pPath.quadTo(nowX * mScaleFactor, nowY * mScaleFactor, nowX * mScaleFactor, nowY * mScaleFactor);
            }

            canvas.drawPath(pPath, pPaint);
        }
    }

    public int getThick() {
        return this.thick;
    }

}
