/*
 * Outlines the ellipse inscribed in the box spanned by the start point and the second sampled
 * point, stroked 10 units wide times mScaleFactor.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.lansabex.docviewer.annotation.Diagram;

public class Ellipse extends Diagram {

    private final int thick = 10;

    private static final String TAG = Ellipse.class.getSimpleName();

    public Ellipse(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 4, drawColor);
    }

    @Override
    public void drawing(Canvas canvas, int screenWidth, int screenHeight, float moveFactor) {

        // With a null list or fewer than two points it draws nothing and skips even the base
        // drawing step.
        if (drawPointList == null || drawPointList.size() < 2) return;

        super.drawing(canvas, screenWidth, screenHeight, moveFactor);
        Log.i(TAG, "::Ellipse drawing");

        endX = drawPointList.get(1).x * mScaleFactor;
        endY = drawPointList.get(1).y * mScaleFactor;

        pPaint.setStrokeWidth(this.thick * mScaleFactor);

        RectF oval = new RectF();

        // Min/max orders the corners, so any drag direction works: a start of (50,80) and an end
        // of (10,20) give the oval box (10,20)-(50,80).
        oval.set(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY));
        pPath.addOval(oval, Path.Direction.CW);

        canvas.drawPath(pPath, pPaint);

    }

}
