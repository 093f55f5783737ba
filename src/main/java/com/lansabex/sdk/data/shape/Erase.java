/*
 * Clears a rectangular region of the canvas instead of painting on it, built only from received
 * DrawData.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;
import com.lansabex.sdk.util.PaaSLog;

public class Erase extends DiagramImpl {
    private static final String TAG = Erase.class.getSimpleName();

    private Erase(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
    }

    public static Erase create(DrawData legacy) {
        return new Erase(legacy);
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        // At least two points are needed, as with the other box shapes; otherwise nothing is
        // cleared.
        if (drawPointList == null || drawPointList.size() < 2) {
            return;
        }
        super.drawing(canvas, scaleFactor);

        // type 6 erases the dragged area, any other type erases everything
        if (getDrawType() == 6) {
            PaaSLog.d(TAG + ": Erase drawing");
            endX = (int) ((float) drawPointList.get(drawPointList.size()
                    - 1).getX() * mScaleFactor);
            endY = (int) ((float) drawPointList.get(drawPointList.size()
                    - 1).getY() * mScaleFactor);
        } else {
            PaaSLog.d(TAG + ": Erase ALL drawing");
            // The far corner is fixed at 10000,10000, so the cleared box runs from the start point
            // to there rather than to a dragged point.
            endX = 10000;
            endY = 10000;
        }

        // CLEAR mode with a fill style wipes every pixel inside the rectangle to transparent
        // instead of drawing a color.
        pPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        pPaint.setStyle(Paint.Style.FILL);
        pPath.addRect(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY), Path.Direction.CW);
        canvas.drawPath(pPath, pPaint);

        // The paint is put back to no transfer mode and stroke style so later drawing with the
        // same pPaint outlines again instead of erasing.
        if (pPaint.getXfermode() != null) {
            pPaint.setXfermode(null);
            pPaint.setStyle(Paint.Style.STROKE);
        }
    }
}
