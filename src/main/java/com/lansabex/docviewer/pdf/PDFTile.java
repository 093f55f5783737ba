/*
 * Pairs a bitmap with a draw rectangle and a rotation value. The factory that takes an existing
 * bitmap sizes the draw rectangle to the given width and height. The factory that allocates a new
 * bitmap leaves the rectangle empty until setDrawSize is called. Calls to recycle skip a null or
 * already recycled bitmap, so repeating them does nothing.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class PDFTile {
    private final Bitmap bitmap;
    private final Rect drawRect = new Rect();

    private int rotation = 0;

    public static PDFTile createBitmap(int width, int height,
            Bitmap.Config config) {
        return new PDFTile(width, height, config);
    }

    public static PDFTile createBitmap(Bitmap bitmap, int width, int height) {
        return new PDFTile(bitmap, width, height);
    }

    private PDFTile(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        drawRect.set(0, 0, width, height);
    }

    private PDFTile(int width, int height, Bitmap.Config config) {
        bitmap = Bitmap.createBitmap(width, height, config);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getDrawRect() {
        return drawRect;
    }

    public int getRotation() {
        return rotation;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setDrawSize(int width, int height) {
        drawRect.set(0, 0, width, height);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
