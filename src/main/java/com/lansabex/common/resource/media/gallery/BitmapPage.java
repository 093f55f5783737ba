/*
 * Draws one page image through the view's matrix and reports its visible region to a listener.
 * Each draw derives a scaled size, a translation and an on-screen rectangle from the matrix and
 * compares them with the values cached from the previous call. Only when the offset, the scale or
 * the loading flag differs does it refresh the cache and notify, and then only for the page whose
 * id equals loadCount.
 */
package com.lansabex.common.resource.media.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CachedMatrix;

public class BitmapPage extends PageDrawable {

    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final int pageId;
    public final boolean thumbnail;
    public final int width;
    public final int height;
    public boolean loading = false;
    public Bitmap bitmap;

    public boolean lastLoading = false;
    public final Point lastOffset = new Point();
    public final Point scaledSize = new Point();//이미지의 확대/축소된 크기를 저장
    public final Point offset = new Point(); // 뷰포트 시작 위치
    public final Rect dstRect = new Rect(); // 뷰포트 사각형 범위
    /**
     * Starts at -1 so the first draw with a positive scale always recomputes scaledSize and counts
     * as a change.
     */
    public float lastScale = -1.0f;
    public final Rect bounds = new Rect();

    /**
     * @param pageId 페이지(이미지) 고유 ID, ContentPageView의 로딩 카운트 값이랑 비교 - 다른 페이지는 렌더링 하지 않음.
     * @param width 이미지 원래 크기 폭
     * @param height 이미지 원래 크기 높이
     * @param bitmap 이미지 미리보기
     * @param thumbnail 썸네일 여부
     */
    public BitmapPage(AtomicInteger loadCount, int pageId, int width, int height, Bitmap bitmap, boolean thumbnail) {
        super(loadCount);
        this.pageId = pageId;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.thumbnail = thumbnail;
    }

    @Override
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Nulling the field makes later draws skip both the bitmap draw and the listener call.
            bitmap = null;
        }
    }

    @Override
    public void draw(ContentPageView contentPageView, Canvas canvas, CachedMatrix cacheMatrix) {

        if (contentPageView == null) {
            return;
        }

        canvas.setMatrix(cacheMatrix);

        bounds.set(0, 0, width, height);

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

        final float scale = cacheMatrix.getScaleX();
        offset.set((int) cacheMatrix.getTranslateX(), (int) cacheMatrix.getTranslateY());

        if (scale != lastScale) {
            // scaledSize.x becomes width times scale and y becomes height times scale, since
            // getPageHeight returns width and getPageWidth returns height; 1200 by 800 at scale
            // 0.5 gives 600 by 400.
            scaledSize.set((int) (getPageHeight() * scale), (int) (getPageWidth() * scale));//이미지의 확대/축소된 크기를 저장
        }

        int left = Math.max(0, offset.x);
        int top = Math.max(0, offset.y);
        // Clips the scaled image to the view: offset.x -100 with scaled width 1000 and view width
        // 800 gives left 0 and right 800, while offset.x 50 with scaled width 600 gives left 50
        // and right 650.
        int right = left + (offset.x < 0 ? Math.min(scaledSize.x + offset.x, contentPageView.getWidth()) : Math.min(scaledSize.x, contentPageView.getWidth()));
        int bottom = top + (offset.y < 0 ? Math.min(scaledSize.y + offset.y, contentPageView.getHeight()) : Math.min(scaledSize.y, contentPageView.getHeight()));
        dstRect.set(left, top, right, bottom); //뷰포트 사각형 범위를 저장(이동하지 않음)

        if (!offset.equals(lastOffset) || scale != lastScale || lastLoading != loading) {
            // linked info is changed
            lastOffset.set(offset.x, offset.y);
            lastScale = scale;
            lastLoading = loading;
            // The cache above is updated even when this check fails, so a change seen while the
            // bitmap is missing or the page is not current is not sent again until another change
            // occurs.
            if (listener != null && loadCount.get() == pageId && bitmap != null && !bitmap.isRecycled()) {
                listener.onViewportChanged(scaledSize, offset, dstRect, bitmap);
            }
        }
    }

    @Override
    public int getPageWidth() {
        return height;
    }

    @Override
    public int getPageHeight() {
        return width;
    }

    @Override
    public int getPageIndex() {
        return this.pageId;
    }

    @Override
    public boolean isLoading() {
        return thumbnail;
    }

    @Override
    public boolean isLoaded() {
        return loading;
    }

    @Override
    public void setScrolling(boolean scrolling) {
        // Stored in loading, which isLoaded returns and which draw compares with lastLoading to
        // trigger a listener call.
        this.loading = scrolling;
    }

}
