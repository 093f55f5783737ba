/*
 * Draws one PDF page as a stretched thumbnail with a grid of 270-pixel tiles on top.
 * openPdfPageDrawable checks its arguments and submits an OpenPageRunnable to the page-handling
 * thread. That runnable opens the page, reuses or renders an 800-pixel screen nail, builds the
 * drawable and hands it to the parent view on the UI thread. On each draw the drawable reads scale
 * and translation from the AccMatrix and paints the thumbnail. Then, only for the current page and
 * outside a scale gesture, it draws cached tiles, queues missing ones on the shared render deque,
 * and invalidates the view until every visible tile is present. Tiles saved before a zoom are
 * stretched to the new scale in the meantime.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.model.PdfContentInfo;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PdfFileDrawable extends ContentDrawable {

    private static final boolean DEBUG_RECT = false;

    private static final String TAG = "[PDF_DRAWABLE] ";

    private static final int ZERO = 0;

    /**
     * Part of every tile key, so tiles rendered at another rotation never match.
     */
    private final int mRotation;
    private final ViewerInfo mViewerInfo;
    private final SPDFDoc mDoc;
    private final SPDFPage mPage;
    private final float mContentWidth, mContentHeight;
    /**
     * Screen-nail cache key in the form documentId#page#rotateIndex, as built by OpenPageRunnable.
     */
    private final String mThumbnailKey;

    // Reusable rects. Allocations are expensive!
    private final Rect SRC_TILE_RECT = new Rect();
    /**
     * Reused for the thumbnail destination and for each tile destination, and read by drawTile
     * when sizing a new request, so it must be set right before each use.
     */
    private final Rect TILE_RECT = new Rect();
    /**
     * Part of the view covered by the page, in view coordinates; it is also handed to the
     * listener.
     */
    private final Rect VISIBLE_AREA_RECT = new Rect();
    /**
     * Source area inside the thumbnail bitmap, taken from the cached screen nail's draw rect.
     */
    private final Rect THUMBNAIL_SRC_RECT;

    private final Paint debugPaint = new Paint();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final OnContentDrawableListener mListener;

    /**
     * True during a scale gesture, set through setOnScale; while it is set, no tiles are drawn or
     * queued.
     */
    private boolean mOnScale = false;

    /**
     * Starts at -1 so that the first draw counts as a scale change, which recomputes the page size
     * and notifies the listener.
     */
    private float lastScale = -1;
    private boolean lastOnScale = false;

    private float mCurrentScale = 1.0f;

    // Imagine a line across the non-rotated, unscaled bitmap. mCurrentTranslate
    // gives the distance from the start of the bitmap (top or left,
    // whatever is smaller) to the start of the non-rotated, scaled
    // bitmap (ie the start of the line so leftwards and up are
    // negative)
    private final Point mCurrentTranslate = new Point();
    /**
     * Translation from the previous draw of the current page; it decides whether to clear the
     * render queue and notify the listener.
     */
    private final Point mLastTranslate = new Point();
    // The current size of the bitmap (rotated and scaled)
    private final Point mCurrentPageSize = new Point();

    /**
     * Extra tile columns and rows tried beyond the first visible one, fixed on the first draw;
     * e.g. a 1080-pixel-wide canvas gives ceil(1080/270)+2 = 6.
     */
    private int horizontalTiles = ZERO;
    private int verticalTiles = ZERO;

    /**
     * Set by drawTile when any visible tile was missing, so draw keeps invalidating until all
     * tiles are rendered.
     */
    private boolean mCacheMiss = false;

    /**
     * Becomes true on the first draw, which computes the tile counts and posts the initialization
     * callback once.
     */
    private boolean attached = false;

    /**
     * Tiles kept from before a zoom, drawn stretched to the current scale until the new tiles are
     * all cached.
     */
    private final List<SPDFTile> scaleTileList = new ArrayList<SPDFTile>();

    /**
     * A null listener only logs and returns; every later failure is reported through
     * listener.onError.
     */
    public static void openPdfPageDrawable(final PdfPageView parentView,
            final ViewerInfo viewerInfo, final int contentIndex, final int pageNum, final int rotate,
            final OnContentDrawableListener listener) {

        if (listener == null) {
            Log.d(TAG, "openPdfPageDrawable::listener is null");
            return;
        }

        if (parentView == null) {
            Log.d(TAG, "openPdfPageDrawable::parentView is null");
            listener.onError(new PDFException(PDFError.OPERATION_FAILED));
            return;
        }

        // Called before the rotation and page checks, so the listener may receive onError after
        // this start signal.
        listener.onStartInitialization();

        // The page is opened with an index from 0 to 3 rather than degrees; e.g. 270 becomes 3,
        // and any other value fails.
        final int rotateIndex;
        switch (rotate) {
            case 0:
                rotateIndex = 0;
                break;
            case 90:
                rotateIndex = 1;
                break;
            case 180:
                rotateIndex = 2;
                break;
            case 270:
                rotateIndex = 3;
                break;
            default:
                Log.e(TAG, "openPdfPageDrawable::UNKNOWN : rotate : " + rotate);
                listener.onError(new PDFException(PDFError.OPERATION_FAILED));
                return;
        }

        if (pageNum < 0) {
            Log.e(TAG, "openPdfPageDrawable::minimumPage : pageNum : " + pageNum);
            listener.onError(new PDFException(PDFError.OPERATION_FAILED));
            return;
        }

        final ContentInfo contentInfo = ContentsManager.getInstance()
                .getContents(contentIndex);
        final SPDFDoc spdfDoc;
        if (contentInfo instanceof PdfContentInfo) {
            spdfDoc = ((PdfContentInfo) contentInfo).getSPDFDoc();
        } else {
            spdfDoc = null;
        }
        if (spdfDoc == null) {
            Log.e(TAG, "spdfDoc is null");
            listener.onError(new PDFException(PDFError.OPERATION_FAILED));
            return;
        }

        // Drops tile requests still waiting from the previous page before the new page is opened.
        SPDFLib.RENDER_BLOCKING_DEQUE.clear();

        Log.d(TAG, "openPdfPageDrawable::pageNum : " + pageNum);

        // The runnable checks the current page again before doing any work.
        SPDFLib.PAGE_HANDLE_THREAD.submit(new OpenPageRunnable(parentView,
                viewerInfo, spdfDoc, pageNum, rotateIndex, listener));
    }

    /**
     * The initial page size is the unscaled PDF size, rounded; draw replaces it whenever the scale
     * changes.
     */
    public PdfFileDrawable(SPDFDoc doc, ViewerInfo viewerInfo, SPDFPage page, String key,
            Rect thumbnailRect, OnContentDrawableListener listener) {

        Log.d(TAG, "PdfFileDrawable::getPdfPageNum() " + page.getPdfPageNum());

        mDoc = doc;
        mViewerInfo = viewerInfo;
        mPage = page;
        mContentWidth = page.getPdfWidth();
        mContentHeight = page.getPdfHeight();
        mRotation = page.getRotate();

        mThumbnailKey = key;
        mListener = listener;
        THUMBNAIL_SRC_RECT = thumbnailRect;

        mCurrentPageSize.set(Math.round(page.getPdfWidth()),
                Math.round(page.getPdfHeight()));
    }

    @Override
    public void draw(PdfPageView view, Canvas canvas, AccMatrix matrix) {

        try {
            final int VIEW_PAGE_NUMBER = mViewerInfo.getCurrentPageNo();

            // AccMatrix serves these values from its cache unless it was changed since the last
            // read.
            mCurrentScale = matrix.getScale();
            mCurrentTranslate.set((int) matrix.getTranslationX(),
                    (int) matrix.getTranslationY());

            // translation 변경 시 마다 render queue 초기화
            final boolean isCurrentPage = VIEW_PAGE_NUMBER == mPage.getPdfPageNum();
            // A scale change resizes the page; e.g. a 600x800 page at scale 1.5 becomes 900x1200.
            // For the current page, a scale or translation change also clears queued requests, so
            // only tiles asked for in this pass remain.
            if (mCurrentScale != lastScale) {
                if (isCurrentPage) {
                    SPDFLib.RENDER_BLOCKING_DEQUE.clear();
                }
                mCurrentPageSize.set(
                        (int) (mContentWidth * mCurrentScale),
                        (int) (mContentHeight * mCurrentScale));
            } else if (isCurrentPage && !mCurrentTranslate.equals(mLastTranslate)) {
                SPDFLib.RENDER_BLOCKING_DEQUE.clear();
            }

            // calculate visible rect
            final int pageLeft = Math.max(
                    0,
                    mCurrentTranslate.x);
            // The visible area starts at the page edge when the page is shifted right or down, and
            // at the view edge otherwise.
            final int pageTop = Math.max(
                    0,
                    mCurrentTranslate.y);

            // Takes the page width still showing after a negative shift, adds pageLeft, and clamps
            // to the view. E.g. page width 1200, x -300, view 1080: min(900, 1080) + 0 = 900.
            final int pageRight = Math.min((mCurrentTranslate.x < 0 ? Math.min(
                    mCurrentPageSize.x + mCurrentTranslate.x, view.getWidth())
                    : Math.min(mCurrentPageSize.x, view.getWidth()))
                    + pageLeft, view.getWidth());

            final int pageBottom = Math.min((mCurrentTranslate.y < 0 ? Math
                    .min(mCurrentPageSize.y + mCurrentTranslate.y,
                            view.getHeight()) : Math.min(mCurrentPageSize.y,
                    view.getHeight()))
                    + pageTop, view.getHeight());

            VISIBLE_AREA_RECT.set(pageLeft, pageTop, pageRight, pageBottom);

            // draw thumbnail
            final PDFTile thumbnail = mViewerInfo.getScreenNailCache().getCacheBitmap(mThumbnailKey);
            if (thumbnail == null) {
                Log.w(TAG, "thumbnail is null. maybe doc is closed!");
            }

            // On the first draw only, the tile counts come from the canvas size with two spare
            // rows and columns. The listener also hears about initialization on the UI thread, and
            // gets onTouched too if this page was current when the draw began.
            if (!attached) {
                attached = true;
                horizontalTiles = (int) Math.ceil(
                        canvas.getWidth() / 270.0f) + 2;
                verticalTiles = (int) Math.ceil(
                        canvas.getHeight() / 270.0f) + 2;
                DocEventHandler.UI_MAIN_HANDLER.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onEndInitialization(mCurrentTranslate,
                                    mCurrentPageSize, VISIBLE_AREA_RECT);
                            if (VIEW_PAGE_NUMBER == mPage.getPdfPageNum()) {
                                mListener.onTouched(mCurrentTranslate,
                                        mCurrentPageSize, mOnScale,
                                        mCurrentScale, VISIBLE_AREA_RECT,
                                        thumbnail);
                            }
                        }
                    }
                });
            }

            // draw thumbnail
            TILE_RECT.set(0, 0, mCurrentPageSize.x, mCurrentPageSize.y);
            TILE_RECT.offset(mCurrentTranslate.x, mCurrentTranslate.y);

            // The thumbnail is stretched over the whole page rectangle at the current scale and
            // position, so the page shows something while tiles load; a missing thumbnail only
            // skips this step.
            if (thumbnail != null) {
                canvas.drawBitmap(thumbnail.getBitmap(), THUMBNAIL_SRC_RECT,
                        TILE_RECT, mPaint);
            }

            // Neighbouring pages stop here with only the thumbnail, because tiles are drawn and
            // requested for the current page alone.
            if (VIEW_PAGE_NUMBER != mPage.getPdfPageNum()) {
                return;
            }

            // The listener is told only when translation, scale or the gesture state changed since
            // the last draw of the current page.
            if (!mCurrentTranslate.equals(mLastTranslate)
                    || mCurrentScale != lastScale || lastOnScale != mOnScale) {
                mLastTranslate.set(mCurrentTranslate.x, mCurrentTranslate.y);
                lastScale = mCurrentScale;
                lastOnScale = mOnScale;
                if (mListener != null) {
                    mListener.onTouched(mCurrentTranslate, mCurrentPageSize,
                            mOnScale, mCurrentScale, VISIBLE_AREA_RECT,
                            thumbnail);
                }
            }

            Iterator<SPDFTile> iterate = scaleTileList.iterator();
            while (iterate.hasNext()) {
                SPDFTile tile = iterate.next();
                if (tile.isScalingCacheTile()) {
                    SRC_TILE_RECT.set(0, 0, tile.getWidth(), tile.getHeight());

                    // Places each pre-zoom tile where it sat on the page. E.g. a tile saved at
                    // scale 1.0 with tx -270 and width 270, drawn at 2.0, gets ratio 2 and spans
                    // 540 to 1080 before the translation is added.
                    final float ratio = mCurrentScale / tile.getScale();

                    TILE_RECT.left = (int) (ratio * -tile.getTx());
                    TILE_RECT.top = (int) (ratio * -tile.getTy());
                    TILE_RECT.right = TILE_RECT.left
                            + (int) (ratio * tile.getWidth());
                    TILE_RECT.bottom = TILE_RECT.top
                            + (int) (ratio * tile.getHeight());

                    TILE_RECT.offset(mCurrentTranslate.x, mCurrentTranslate.y);
                    if (tile.getBitmap() != null) {
                        canvas.drawBitmap(tile.getBitmap(), SRC_TILE_RECT,
                                TILE_RECT, mPaint);
                    }
                } else {
                    // Tiles whose scaling-cache flag is no longer set are dropped from the list.
                    iterate.remove();
                }
            }

            // the rest of this method handles the rendering of the
            // actual page(s)
            if (mOnScale) {
                // During a gesture only the thumbnail and stretched old tiles are drawn, so no
                // tiles are requested at intermediate scales.
                return;
            }

            // Reset so that it reflects only the tiles of this pass.
            mCacheMiss = false;

            // The first column is the number of whole tiles scrolled off to the left; e.g. x -600
            // gives 600/270 = 2. Any shift above -270 starts at column 0.
            final int minHorizontalTiles = mCurrentTranslate.x <= -270 ? -mCurrentTranslate.x
                    / 270 : 0;
            final int minVerticalTiles = mCurrentTranslate.y <= -270 ? -mCurrentTranslate.y
                    / 270 : 0;

            // Both bounds are inclusive; drawTile ignores cells outside the visible area.
            for (int x = minHorizontalTiles; x <= (minHorizontalTiles + horizontalTiles); x++) {
                for (int y = minVerticalTiles; y <= (minVerticalTiles + verticalTiles); y++) {
                    drawTile(canvas, x, y);
                }
            }

            // A miss keeps redrawing until the render thread fills the cache. Once every visible
            // tile is cached, the pre-zoom tiles are released and one last redraw shows the page
            // without them.
            if (mCacheMiss) {
                view.invalidate();
            } else if (!scaleTileList.isEmpty()) {
                clearRenderTilesForZoom(1);
                view.invalidate();
            }
        } catch (Exception e) {
            Log.d(TAG, "onDraw error!", e);
        }
    }

    /**
     * Draws one grid cell from the tile cache, or queues a render request when the cell is visible
     * but not cached.
     */
    private void drawTile(Canvas canvas, int tileX, int tileY) {
        // tile size : 270 x 270
        // tile rect : left, top, right, bottom
        final int band = tileX * 270;
        // The last column and row are cut at the page edge; e.g. page width 900 and tileX 3 give
        // band 810 and right 900, so the tile is 90 pixels wide.
        final int right = Math.min(band + 270,
                mCurrentPageSize.x);
        final int section = tileY * 270;
        final int bottom = Math.min(section + 270,
                mCurrentPageSize.y);

        TILE_RECT.set(band, section, right, bottom);
        TILE_RECT.offset(mCurrentTranslate.x, mCurrentTranslate.y);

        // The key includes the scale, so tiles from another zoom level never match and are
        // requested again.
        if (Rect.intersects(VISIBLE_AREA_RECT, TILE_RECT)) {
            // DOCUMENT_ID#PAGE_NUM#ROTATION#TILE_X#TILE_Y#SCALE
            final String key = mDoc.getDocumentId() + "#" + mPage.getPdfPageNum()
                    + "#" + mRotation + "#" + tileX + "#" + tileY + "#"
                    + mCurrentScale;

            final SPDFTile tile = mViewerInfo.getTileCache().getCacheTile(key);

            if (tile != null) {
                SRC_TILE_RECT.set(
                        0,
                        0, tile.getWidth(), tile.getHeight());

                // render cached tile
                if (tile.getBitmap() != null) {
                    canvas.drawBitmap(tile.getBitmap(), SRC_TILE_RECT,
                            TILE_RECT, mPaint);
                }
            } else {
                mCacheMiss = true;

                final SPDFTile createTile = mViewerInfo.getTileCache().createTile(key,
                        mViewerInfo);

                // A request already waiting in the deque is not added a second time.
                if (!SPDFLib.RENDER_BLOCKING_DEQUE.contains(createTile)) {
                    createTile.setDoc(mDoc);

                    createTile.setDocumentId(mDoc.getDocumentId());
                    createTile.setPdfPageNum(mPage.getPdfPageNum());
                    createTile.setCurrentPageWidth(mCurrentPageSize.x);
                    createTile.setCurrentPageHeight(mCurrentPageSize.y);
                    createTile.setRotation(mRotation);
                    createTile.setScale(mCurrentScale);

                    // The request takes the clipped cell size, and tx/ty hold the negated cell
                    // origin in page pixels, e.g. -270 for the second column; the stretched redraw
                    // in draw depends on this sign.
                    createTile.setWidth(TILE_RECT.width());
                    createTile.setHeight(TILE_RECT.height());

                    createTile.setTx(-(TILE_RECT.left - mCurrentTranslate.x));
                    createTile.setTy(-(TILE_RECT.top - mCurrentTranslate.y));

                    SPDFLib.RENDER_BLOCKING_DEQUE.addLast(createTile);
                }
            }
        }
    }

    @Override
    public void clearRenderTilesForZoom(int rangeZoom) {
        // Drops every saved tile, whatever rangeZoom is.
        scaleTileList.clear();
    }

    @Override
    public void detach() {
    }

    @Override
    public float getContentHeight() {
        return mContentHeight;
    }

    @Override
    public float getContentWidth() {
        return mContentWidth;
    }

    @Override
    public int getPageNum() {
        return mPage.getPdfPageNum();
    }

    @Override
    public boolean isThumbnail() {
        return false;
    }

    @Override
    public boolean onScale() {
        return mOnScale;
    }

    @Override
    public void saveRenderTilesForZoom(PdfPageView parentView) {
        // Replaces the saved list with cached tiles of this page, rotation and document whose
        // scale is within 0.5 of the current one. E.g. at 2.0, tiles at 1.6 qualify but tiles at
        // 1.4 do not.
        clearRenderTilesForZoom(6);

        // 현재 페이지가 아닌 상태에서 tile 을 생성하지 못하도록 한다.
        if (mViewerInfo.getCurrentPageNo() != mPage.getPdfPageNum()) {
            return;
        }

        // Works over a snapshot so the live cache can change meanwhile; each match is fetched
        // again so that only tiles still cached are flagged and kept.
        final Map<String, SPDFTile> workingMap = mViewerInfo.getTileCache()
                .snapshot();

        for (final String tileKey : workingMap.keySet()) {
            final SPDFTile tile = workingMap.get(tileKey);

            if (Math.abs(tile.getScale() - mCurrentScale) < 0.5f
                    && tile.getPdfPageNum() == mPage.getPdfPageNum()
                    && tile.getRotation() == mRotation
                    && tile.getDocumentId() == mDoc.getDocumentId()) {
                final SPDFTile cacheTile = mViewerInfo.getTileCache()
                        .getCacheTile(tileKey);

                if (cacheTile != null) {
                    cacheTile.setScalingCacheTile();
                    scaleTileList.add(cacheTile);
                }
            }
        }
    }

    @Override
    public void setOnScale(boolean isOnScale) {
        mOnScale = isOnScale;
    }

    /**
     * Runs on the page-handling thread; only the final attach is posted to the UI thread.
     */
    public static class OpenPageRunnable implements Runnable {

        private static final String TAG = "SPDF_OpenPageRunnable";

        private static final int PAGE_ADJACENT_THRESHOLD = 1;

        private final PdfPageView mParentView;
        private final ViewerInfo mViewerInfo;
        private final SPDFDoc mDoc;
        private final int mPageNum;
        private final int mRotate;
        private final OnContentDrawableListener mListener;

        public OpenPageRunnable(PdfPageView parentView, ViewerInfo viewerInfo,
                SPDFDoc doc, int pageNum, int rotate, OnContentDrawableListener listener) {
            mParentView = parentView;
            mViewerInfo = viewerInfo;
            mDoc = doc;
            mPageNum = pageNum;
            mListener = listener;
            mRotate = rotate;
        }

        @Override
        public void run() {
            // 페이지가 이전/이후 페이지가 아닐 경우 open page를 schedule하지 않음
            final int pageDiff = Math.abs(mPageNum - mViewerInfo.getCurrentPageNo());
            // E.g. with current page 5, only pages 4 to 6 get past this check; the others return
            // without calling the listener.
            if (pageDiff > PAGE_ADJACENT_THRESHOLD) {
                return;
            }

            // 페이지/파일을 닫은 상태, 현재 페이지가 변경된 상태에서는 처리하지 않음.
            if (mDoc == null) {
                Log.w(TAG, "PdfFileDrawable::run mDoc is NULL");
                mListener.onError(new PDFException(PDFError.ERROR_DOCUMENT_OPEN));
                return;
            }

            final SPDFPage page;
            try {
                // mRotate is the 0 to 3 index, not degrees.
                page = mDoc.openPage(mPageNum, mRotate);
            } catch (PDFException e) {
                mListener.onError(e);
                return;
            }

            // A null page ends the run and is reported to the listener.
            if (page == null) {
                Log.w(TAG, "PdfFileDrawable::mPage is NULL" + mPageNum);
                mListener.onError(new PDFException(PDFError.OPERATION_FAILED));
                return;
            }

            // 현재 페이지 중심 양 옆 페이지만 드로우 함
            final int pageDiff2 = Math.abs(mPageNum - mViewerInfo.getCurrentPageNo());
            // Checked again because opening the page may take long enough for the current page to
            // change.
            if (pageDiff2 > PAGE_ADJACENT_THRESHOLD) {
                Log.w(TAG, "PdfFileDrawable::run SKIP + " + mPageNum + "/"
                        + mViewerInfo.getCurrentPageNo());
                return;
            }

            // The key leaves out the scale, so one screen nail serves every zoom level of the
            // page.
            final String key = mDoc.getDocumentId() + "#" + mPageNum + "#" + mRotate;
            PDFTile pdfTile = mViewerInfo.getScreenNailCache().getCacheBitmap(key);

            if (pdfTile == null) {
                // The longer side is fitted to 800 pixels; e.g. 600x800 stays 600x800, and
                // 1200x900 becomes 800x600.
                final float ratio = 800.0f
                        / Math.max(page.getPdfWidth(),
                        page.getPdfHeight());
                final int width = Math.round(page.getPdfWidth() * ratio);
                final int height = Math.round(page.getPdfHeight() * ratio);

                // A zero or negative size, such as one from a page with no area, is reported as a
                // document-open error.
                if (width <= 0 || height <= 0) {
                    Log.d(TAG, "InitializationTask::doInBackground::pageNum/width/height : "
                            + mPageNum + "/" + width + "/" + height);
                    mListener.onError(new PDFException(PDFError.ERROR_DOCUMENT_OPEN));
                    return;
                }

                try {
                    pdfTile = page.decodeScreenNail(mViewerInfo, width, height);
                } catch (PDFException e) {
                    mListener.onError(e);
                    return;
                }

                mViewerInfo.getScreenNailCache().putCacheBitmap(key, pdfTile);
            }

            // The screen nail's draw rect becomes the thumbnail source rectangle used by draw.
            final PdfFileDrawable pdfDrawable = new PdfFileDrawable(mDoc, mViewerInfo, page,
                    key, pdfTile.getDrawRect(), mListener);

            // attach the drawable on the UI thread
            DocEventHandler.UI_MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "ATTACH : " + mPageNum + " mParentView:" + mParentView.hashCode());
                    // Hands the drawable to the view, which then starts calling draw on it.
                    mParentView.setImageDrawable(pdfDrawable);
                }
            });
        }
    }
}
