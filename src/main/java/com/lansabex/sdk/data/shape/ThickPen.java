/*
 * Freehand pen stroke of type 2 whose width comes from the draw size scaled to the view, drawn by
 * the inherited pen drawing.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

public final class ThickPen extends DiagramImpl {
    private static final int THICK = 9;

    private ThickPen(DrawData legacy) {
        // Unlike Pen, this constructor ignores the DrawData size, so the draw size is not set
        // here.
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
    }

    public static ThickPen create(DrawData legacy) {
        return new ThickPen(legacy);
    }

    public int getThick() {
        return THICK;
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        super.drawing(canvas, scaleFactor);
        // Width is the draw size times mScaleFactor, not the scaleFactor argument.
        pPaint.setStrokeWidth(getDrawSize() * mScaleFactor);
        super.drawPen(canvas);
    }

    private ThickPen(String userId, long objectId, int color) {
        super(userId, objectId, 2, color);
    }

    public static ThickPen create(String userId, long objectId, int color) {
        return new ThickPen(userId, objectId, color);
    }
}
