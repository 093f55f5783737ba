/*
 * Outlines the box spanned by the start point and the second sampled point, stroked 10 units wide
 * times mScaleFactor. It draws nothing below two points.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.util.Log;

import com.lansabex.docviewer.annotation.Diagram;

public final class Rectangle extends Diagram {

    private final int thick = 10;

    private static final String TAG = Rectangle.class.getSimpleName();

    public Rectangle(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 4, drawColor);
    }

    @Override
    public void drawing(Canvas canvas, int screenWidth, int screenHeight, float moveFactor) {
        if (drawPointList.size() < 2) {
            return;
        }
        super.drawing(canvas, screenWidth, screenHeight, moveFactor);
        Log.d(TAG, "::Rectangle drawing");

        endX = drawPointList.get(1).x * mScaleFactor;
        endY = drawPointList.get(1).y * mScaleFactor;

        pPaint.setStrokeWidth(this.thick * mScaleFactor);

        // Corners are ordered first: a start of (40,90) and an end of (10,30) draw
        // (10,30)-(40,90).
        canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY), pPaint);
    }

}
