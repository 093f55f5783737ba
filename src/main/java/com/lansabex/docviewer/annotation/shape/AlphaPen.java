/*
 * Draws a freehand stroke through the sampled points as a chain of quadratic curves. The stroke is
 * 7 units wide times mScaleFactor, and its color has the top byte forced to 0x64. drawing() runs
 * the base step, sets color and width on pPaint, dots a one-point stroke, then appends the curves
 * to pPath and strokes it.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lansabex.docviewer.annotation.Diagram;

import java.util.Iterator;

public class AlphaPen extends Diagram {

    /**
     * Unscaled stroke width; at mScaleFactor 2 the stroke is 14 units wide.
     */
    private final int thick = 7;

    public AlphaPen(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 16, drawColor);
    }

    /**
     * A single sampled point has no path segment, so it is drawn as a dot at the start point,
     * which drawing() has already scaled.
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

        pPaint.setColor(getColor());
        pPaint.setStrokeWidth(mScaleFactor * this.thick);

        if (drawPointList.size() > 0) {
            drawPoint(pPaint, canvas, mScaleFactor);
            Iterator iterator = drawPointList.iterator();
            if (iterator.hasNext()) {
                // Parity sets how many points are taken before the loop, so the loop, which takes
                // two per pass, always finds a pair. An even count takes two here, an odd count
                // takes one.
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

                // Each sample is a control point and each curve ends midway between neighbouring
                // samples. For A(0,0), B(10,0), C(20,10) at scale 1 this gives quadTo(A, (5,0)),
                // then quadTo(B, (15,5)).
                while (iterator.hasNext()) {
                    PointF point = (PointF)iterator.next();
                    prevX = point.x;
                    prevY = point.y;
                    pPath.quadTo(nowX * mScaleFactor, nowY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);

                    point = (PointF)iterator.next();
                    nowX = point.x;
                    nowY = point.y;
                    pPath.quadTo(prevX * mScaleFactor, prevY * mScaleFactor, (nowX + prevX) / 2 * mScaleFactor, (nowY + prevY) / 2 * mScaleFactor);
                }
                // Ends the stroke with a degenerate curve that lands exactly on the last sample.
                pPath.quadTo(nowX * mScaleFactor, nowY * mScaleFactor, nowX * mScaleFactor, nowY * mScaleFactor);
            }
            canvas.drawPath(pPath, pPaint);
        }
    }

    public int getThick() {
        return this.thick;
    }
    @Override
    public int getColor() {
        // The top byte is 0x64 and the low three bytes of drawColor come out in reverse order:
        // drawColor 0x00112233 gives 0x64332211.
        byte cAlpha = 0x64;
        int  nAlpha = 0;
        nAlpha = cAlpha << 24;
        return nAlpha | Integer.reverseBytes(drawColor << 8);
    }

}
