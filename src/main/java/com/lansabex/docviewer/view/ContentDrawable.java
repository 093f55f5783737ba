/*
 * Abstract contract for content drawn by a PdfPageView: content size, page number, a thumbnail
 * flag, drawing through an AccMatrix, per-zoom saving and clearing of render tiles, and a scaling
 * flag.
 */
package com.lansabex.docviewer.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.lansabex.docviewer.pdf.AccMatrix;
import com.lansabex.docviewer.pdf.PDFTile;
import com.lansabex.docviewer.pdf.PdfPageView;

public abstract class ContentDrawable {
    /**
     * Callbacks implementations report to: a start and end pair around initialization, touches
     * with tile and scale data, and failures as an Exception.
     */
    public interface OnContentDrawableListener {
        void onStartInitialization();

        void onEndInitialization(Point maxPageSize, Point tileSize, Rect resizedPageSize);

        void onTouched(Point point, Point tileSize, boolean skipSecondClick, float scale, Rect resizedPageSize, PDFTile tile);

        void onError(Exception ex);
    }

    public abstract void detach();

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    public abstract boolean isThumbnail();

    public abstract int getPageNum();

    public abstract void draw(PdfPageView pagePageView, Canvas canvas, AccMatrix accurateMatrix);
    public abstract void saveRenderTilesForZoom(PdfPageView pagePageView);
    public abstract void clearRenderTilesForZoom(int zoom);

    public abstract boolean onScale();
    public abstract void setOnScale(boolean isOnScale);
}
