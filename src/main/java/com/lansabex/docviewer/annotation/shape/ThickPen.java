/*
 * Draws a thick freehand stroke, 7 units times mScaleFactor. The sampled points become a chain of
 * quadratic curves in pPath, and a single point is drawn as a dot. drawing() runs the base step,
 * sets the width, builds the curves and strokes the path.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lansabex.docviewer.annotation.Diagram;

import java.util.Iterator;

public final class ThickPen extends Diagram {

    /**
     * Unscaled width; at mScaleFactor 2 the stroke is 14 units.
     */
    private final int thick = 7;

    public ThickPen(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 2, drawColor);
    }

    /**
     * The one-point case gets a dot, because the path has no curve to stroke. The start point is
     * already scaled by drawing().
     */
    private void drawPoint(Paint paint, Canvas canvas, float mScaleFactor) {
        if (drawPointList.size() == 1) {
            if (screenWidth == 0 || screenHeight == 0) {
                canvas.drawPoint(startX, startY, paint);
            } else {
                canvas.drawPoint(startX, startY, paint);
            }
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
                // Parity fixes how many points are taken here, so the two-per-pass loop always
                // finds a pair. Two points A, B give quadTo(A, midpoint AB) and then the closing
                // curve.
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
                    // The sample is the control point and the end point is the midpoint with the
                    // next sample. For A(0,0), B(10,0), C(20,10) at scale 1 the curves end at
                    // (5,0) and then (15,5).
                    pPath.quadTo(nowX * mScaleFactor, nowY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);

                    point = (PointF)iterator.next();
                    nowX = point.x;
                    nowY = point.y;
                    pPath.quadTo(prevX * mScaleFactor, prevY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);
                }
                // A final degenerate curve ends the path exactly on the last sample.
                pPath.quadTo(nowX * mScaleFactor, nowY * mScaleFactor, nowX * mScaleFactor, nowY * mScaleFactor);
            }
            canvas.drawPath(pPath, pPaint);
        }
    }

    public int getThick() {
        return this.thick;
    }

}
