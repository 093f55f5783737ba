/*
 * Draws an outlined ellipse fitted to the box between the start point and the last recorded point,
 * built from received DrawData whose size becomes the fixed stroke thickness.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;
import com.lansabex.sdk.util.PaaSLog;

public class Ellipse extends DiagramImpl {
    private static final String TAG = Ellipse.class.getSimpleName();

    private final int thick;

    public static Ellipse create(DrawData legacy) {
        return new Ellipse(legacy);
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        // Fewer than two points give no box, so nothing is drawn and super.drawing is skipped.
        if (drawPointList == null || drawPointList.size() < 2) {
            return;
        }
        super.drawing(canvas, scaleFactor);
        PaaSLog.d(TAG + "::Ellipse drawing");

        endX = (int) ((float) drawPointList.get(drawPointList.size() - 1).getX() * mScaleFactor);
        endY = (int) ((float) drawPointList.get(drawPointList.size() - 1).getY() * mScaleFactor);

        pPaint.setStrokeWidth(thick * mScaleFactor);
        RectF cRectF = new RectF();
        // Min and max order the corners so any drag direction works, e.g. start (100,50) and end
        // (40,80) give the box 40,50 to 100,80.
        cRectF.set(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY));
        pPath.addOval(cRectF, Path.Direction.CW);

        canvas.drawPath(pPath, pPaint);
    }

    private Ellipse(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
        this.thick = legacy.getSize();
    }
}
