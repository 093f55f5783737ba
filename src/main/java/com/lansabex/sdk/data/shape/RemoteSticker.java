/*
 * Holds sticker data received from others: type, color, points, subtype, draw size, screen size
 * and scale, with type 21 as the default when none is given. Its drawing does nothing, so it only
 * carries data and puts nothing on the canvas.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawData;
import com.synono.doc.vcmsg.model.DrawPoint;
import com.lansabex.sdk.data.DiagramImpl;

import unnamed.DrawObject;

public final class RemoteSticker extends DiagramImpl {
    private static final int THICK = 9;

    private RemoteSticker(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
        setDrawSize(legacy.getSize());
        setSubType(legacy.getSubType());
        // The scale factor from the DrawData is stored as the sticker's XY scale.
        setScaleXY(legacy.getScaleFactor());
    }

    public static RemoteSticker create(DrawData legacy) {
        return new RemoteSticker(legacy);
    }

    public int getThick() {
        return THICK;
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        // Leaves the canvas untouched and skips super.drawing.
        return;
    }

    private RemoteSticker(String userId, long objectId, int dataType, int color) {
        super(userId, objectId, dataType, color);
    }

    public static RemoteSticker create(String userId, long objectId, int dataType, int color) {
        return new RemoteSticker(userId, objectId, dataType, color);
    }

    public static RemoteSticker create(String userId, long objectId, int color) {
        return new RemoteSticker(userId, objectId, 21, color);
    }

    /**
     * Copies screen width and height, every point in list order and the XY scale from drawObject;
     * subtype and draw size are not set by this path.
     */
    public static RemoteSticker create(String userId, long objectId, int dataType, int color, DrawObject drawObject) {
        RemoteSticker sticker = new RemoteSticker(userId, objectId, dataType, color);
        sticker.setScreenWidth(drawObject.getScreenWidth());
        sticker.setScreenHeight(drawObject.getScreenHeight());
        for (DrawPoint point : drawObject.getDrawPointList()) {
            sticker.addNewPoint(point.getX(), point.getY());
        }
        sticker.setScaleXY(drawObject.getScaleXY());

        return sticker;
    }
}
