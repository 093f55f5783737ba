/*
 * Freehand pen stroke of type 1 whose width comes from the draw size, taken from the DrawData size
 * when built from received data.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

public final class Pen extends DiagramImpl {
    private static final int THICK = 9;

    private Pen(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
        // Only this constructor sets the draw size; the id-and-color constructor leaves it unset
        // here.
        setDrawSize(legacy.getSize());
    }

    public static Pen create(DrawData legacy) {
        return new Pen(legacy);
    }

    public int getThick() {
        return THICK;
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        super.drawing(canvas, scaleFactor);
        // Width scales with the view, e.g. size 4 at scale 2 gives 8.
        pPaint.setStrokeWidth(getDrawSize() * mScaleFactor);
        super.drawPen(canvas);
    }

    private Pen(String userId, long objectId, int color) {
        super(userId, objectId, 1, color);
    }

    public static Pen create(String userId, long objectId, int color) {
        return new Pen(userId, objectId, color);
    }
}
