/*
 * Wraps a freehand pen stroke as a drawable shape. It is built either from received DrawData or
 * from a user id, object id and color with type 16. Drawing sets the shared paint's color and
 * width, then hands off to the inherited pen drawing.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

public class AlphaPen extends DiagramImpl {
    private static final int THICK = 15;

    private AlphaPen(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
    }

    public static AlphaPen create(DrawData legacy) {
        return new AlphaPen(legacy);
    }

    public int getThick() {
        return THICK;
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        super.drawing(canvas, scaleFactor);
        // Color is set on every draw because getColor here returns the raw drawColor field.
        pPaint.setColor(getColor());
        pPaint.setStrokeWidth(getDrawSize() * mScaleFactor);
        drawPen(canvas);
    }

    private AlphaPen(String userId, long objectId, int color) {
        super(userId, objectId, 16, color);
    }

    public static AlphaPen create(String userId, long objectId, int color) {
        return new AlphaPen(userId, objectId, color);
    }

    @Override
    public int getColor() {
        return drawColor;
    }
}
