/*
 * Clears a rectangle of the canvas by filling it through a CLEAR transfer mode. The rectangle runs
 * from the start point to the second sample or, otherwise, to a far fixed corner. The paint's mode
 * and style are restored afterwards.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.lansabex.docviewer.annotation.Diagram;

public class Erase extends Diagram {

    private static final String TAG = Erase.class.getSimpleName();

    public Erase(String drawId, long actionTime, int drawColor) {
        super(drawId, actionTime, 4, drawColor);
    }

    @Override
    public void drawing(Canvas canvas, int screenWidth, int screenHeight, float moveFactor) {

        if (drawPointList.size() < 2) return;
        super.drawing(canvas, screenWidth, screenHeight, moveFactor);

        // Type 6 takes its opposite corner from the second point. Any other type uses
        // (10000,10000), which stretches the cleared area from the start point out to that corner.
        if (getDrawType() == 6) {
            Log.d(TAG, ": Erase drawing");
            endX = drawPointList.get(1).x * mScaleFactor;
            endY = drawPointList.get(1).y * mScaleFactor;
        } else {    // ERASE-ALL
            Log.d(TAG, ": Erase ALL drawing");
            endX = 10000;
            endY = 10000;
        }

        // PorterDuff CLEAR sets the covered pixels to transparent instead of painting a color, and
        // FILL makes the whole rectangle count, not just its edge.
        pPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        pPaint.setStyle(Paint.Style.FILL);
        pPath.addRect(Math.min(startX, endX), Math.min(startY, endY),
                      Math.max(startX, endX), Math.max(startY, endY), Path.Direction.CW);
        canvas.drawPath(pPath, pPaint);

        // Resets pPaint to no transfer mode and STROKE, so later drawing with this paint strokes
        // normally instead of erasing.
        if(pPaint.getXfermode() != null) {
            pPaint.setXfermode(null);
            pPaint.setStyle(Paint.Style.STROKE);
        }
    }

}
