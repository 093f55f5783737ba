/*
 * Draws a page's bitmap stretched to the page's content size under the viewer matrix, then works
 * out which part of the page view the page covers on screen. When translation, scale or the
 * scaling flag differ from the previous draw and this page is current, it passes them, that
 * visible rectangle and a tile wrapping the bitmap to the listener. The zoom tile hooks are empty.
 */
package com.lansabex.docviewer.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.lansabex.docviewer.pdf.AccMatrix;
import com.lansabex.docviewer.pdf.PDFTile;
import com.lansabex.docviewer.pdf.PdfPageView;
import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

public class ImageDrawable extends ContentDrawable {
    private static final String TAG = "ImageDrawable";

    private final ViewerInfo mViewerInfo;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mContentWidth;
    private final int mContentHeight;
    private final boolean mIsMesengerThumbnail;
    private final ContentDrawable.OnContentDrawableListener mListener;
    private final int mPageIndex;
    private Bitmap mThumbnail;
    private final PDFTile mThumbnailTile;
    private boolean mOnScale = false;
    /**
     * Values from the previous draw, compared with the current ones so each change is reported
     * only once.
     */
    private boolean lastOnScale = false;

    //scale
    private final Point mLastTranslate = new Point();
    private final Point mCurrentPageSize = new Point();
    private final Point mCurrentTranslate = new Point();
    private final Rect VISIBLE_AREA_RECT = new Rect();
    /**
     * Starts at -1 so the first draw always computes the page size and counts as a change.
     */
    private float lastScale = -1f;
    private final Rect TILE_RECT = new Rect();

    public ImageDrawable(ViewerInfo viewerInfo, int pageIndex, int contentWidth, int contentHeight, Bitmap thumbnail, boolean isMesengerThumbnail, ContentDrawable.OnContentDrawableListener listener) {
        this.mViewerInfo = viewerInfo;
        this.mPageIndex = pageIndex;
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        this.mThumbnail = thumbnail;
        // The thumbnail must be non-null here, since its width and height are read to build the
        // tile.
        this.mThumbnailTile = PDFTile.createBitmap(thumbnail, thumbnail.getWidth(), thumbnail.getHeight());
        this.mIsMesengerThumbnail = isMesengerThumbnail;
        this.mListener = listener;
    }

    @Override
    public void detach() {
        // After recycling, draw skips the bitmap and no longer notifies the listener.
        if (this.mThumbnail != null && !this.mThumbnail.isRecycled()) {
            this.mThumbnail.recycle();
            this.mThumbnail = null;
        }
    }

    @Override
    public boolean isThumbnail() {
        return this.mIsMesengerThumbnail;
    }

    @Override
    public boolean onScale() {
        return this.mOnScale;
    }

    @Override
    public void setOnScale(boolean onScale) {
        this.mOnScale = onScale;
    }


    @Override
    public void draw(final PdfPageView pdfPageView, Canvas canvas, AccMatrix mat) {
        if (pdfPageView == null) return;
        canvas.setMatrix(mat);

        TILE_RECT.set(0, 0, mContentWidth, mContentHeight);
        if (mThumbnail != null && !mThumbnail.isRecycled()) {
            // A null source rect stretches the whole bitmap over the content bounds, which the
            // matrix then maps to the screen.
            canvas.drawBitmap(mThumbnail, null, TILE_RECT, mPaint);
        }

        //update
        float scale = mat.getScale();
        this.mCurrentTranslate.set(
                (int) mat.getTranslationX(),
                (int) mat.getTranslationY()
        );
        // The on-screen page size is recomputed only when the scale changes, since the content
        // size is fixed.
        if (scale != lastScale) {
            this.mCurrentPageSize.set(
                    (int) (getContentWidth() * scale),
                    (int) (getContentHeight() * scale)
            );
        }

        //getVisibleRect
        int left = Math.max(0, mCurrentTranslate.x);
        int top = Math.max(0, mCurrentTranslate.y);
        int right = mCurrentTranslate.x < 0 ? Math.min(mCurrentPageSize.x + mCurrentTranslate.x, pdfPageView.getWidth()) : Math.min(mCurrentPageSize.x, pdfPageView.getWidth());
        int bottom = mCurrentTranslate.y < 0 ? Math.min(mCurrentPageSize.y + mCurrentTranslate.y, pdfPageView.getHeight()) : Math.min(mCurrentPageSize.y, pdfPageView.getHeight());
        right = Math.min(right + left, pdfPageView.getWidth());
        bottom = Math.min(bottom + top, pdfPageView.getHeight());

        VISIBLE_AREA_RECT.set(left, top, right, bottom);

        // The previous values are updated before the listener check, so a change seen while
        // another page is current is never reported later.
        if (!this.mCurrentTranslate.equals(mLastTranslate) || scale != lastScale || lastOnScale != mOnScale) {
            mLastTranslate.set(mCurrentTranslate.x, mCurrentTranslate.y);
            lastScale = scale;
            lastOnScale = mOnScale;
            if (mListener != null && this.mViewerInfo.getCurrentPageNo() == this.mPageIndex && this.mThumbnail != null && !this.mThumbnail.isRecycled()) {
                mListener.onTouched(this.mCurrentTranslate, this.mCurrentPageSize, this.mOnScale, scale, VISIBLE_AREA_RECT, this.mThumbnailTile);
            }
        }

    }

    @Override
    public float getContentHeight() {
        return this.mContentHeight;
    }

    @Override
    public float getContentWidth() {
        return this.mContentWidth;
    }

    @Override
    public int getPageNum() {
        return this.mPageIndex;
    }

    @Override
    public void saveRenderTilesForZoom(PdfPageView pdfPageView) {

    }

    @Override
    public void clearRenderTilesForZoom(int zoom) {

    }
}
