/*
 * Holds per-document viewer state for PDF and image viewing: the content description, the current
 * page and page position, the drawing mode, and the caches that rendered pieces are stored in. The
 * content type given to setContentType decides which resources exist. For IMAGE it starts a region
 * decode worker that consumes mImageDecodeQueue and fills mBitmapLruCache, and clearCache later
 * releases the resources that match that same type. Page changes go out through an observable
 * value posted by setChangePage. The current page number lives in an AtomicInteger, so reads and
 * writes from different threads see the latest value.
 */
package com.lansabex.docviewer.view;

import android.graphics.Bitmap;

import com.lansabex.docviewer.image.BitmapLruCache;
import com.lansabex.docviewer.image.BitmapPool;
import com.lansabex.docviewer.image.ImageTile;
import com.lansabex.docviewer.image.RegionDecodeWorker;
import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.PdfContentInfo;
import com.lansabex.docviewer.pdf.SPDFLib;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.util.SPDFTileLruCache;
import com.lansabex.docviewer.util.ScreenNailLruCache;
import com.lansabex.docviewer.util.ThumbnailLruCache;

import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseViewModel;
import unnamed.ObservableLiveData;

/**
 * 해당 Model 은 문서 보기(PDF, 이미지)와 관련된 정보를 관리한다.
 */
public class ViewerInfo extends BaseViewModel {

    /**
     * Width and height in pixels of each screen-nail bitmap; the constructor passes it as both
     * dimensions.
     */
    public static final int THUMBNAIL_BITMAP_SIZE = 800;
    /**
     * screen nail 캐시의 최대 개수
     */
    private static final int THUMBNAIL_CACHE_SIZE = 5;

    // PDF 문서의 정보에 해당하는 Content 정보
    private ContentInfo mContentInfo = null;
    // PDF 문서 변경에 대응하는 PageNo
    private ObservableLiveData<Integer> changePageNo = new ObservableLiveData<>();

    // Ink drawning mode
    private boolean mIsDrawingMode = false;
    /**
     * Set by setContentType, and clearCache branches on it. If it is neither PDF nor IMAGE,
     * including null before any call, clearCache only recycles the drawing bitmap.
     */
    private ContentInfo.ContentType mContentType;
    /**
     * Exists only while the content type is IMAGE; setContentType sets it to null for any other
     * type.
     */
    private RegionDecodeWorker mRegionDecodeWorker;
    // Draw 관련
    // 현재 그려진 Version
    private String mCurrentDrawingVersion = "";
    // 현재 페이지 번호
    private final AtomicInteger mCurrentPageNo = new AtomicInteger(0);
    // 페이지 상태 정보
    private final PagePosition mPagePosition = new PagePosition();
    // PDF 화면 조각에 대한 Tile 캐시
    private final SPDFTileLruCache mTileCache = new SPDFTileLruCache();
    // PDF 의 화면 데이터
    private final ScreenNailLruCache mScreenNailCache = new ScreenNailLruCache();
    // PDF 의 Thumbnail 데이터
    private final ThumbnailLruCache mThumbnailCache = new ThumbnailLruCache();

    /**
     * Cache of decoded image regions for IMAGE content; the region decode worker writes into it,
     * and resizeTileCache resizes it together with the PDF tile cache.
     */
    private final BitmapLruCache mBitmapLruCache = new BitmapLruCache();
    // ViewerInfo 객체 자체의 해쉬 코드
    private final int mInfoKey;
    // Drawing 데이터를 합성할 Bitmap
    private final Bitmap mDrawingBitmap;

    /**
     * Image tiles waiting to be decoded, shared with the region decode worker; clearCache empties
     * it only after the worker is terminated.
     */
    private final LinkedBlockingQueue<ImageTile> mImageDecodeQueue = new LinkedBlockingQueue<>();

    public ViewerInfo() {
        // Computed once here and stored, so the key does not change for the lifetime of this
        // object.
        mInfoKey = this.hashCode();
        // Allows at most five screen nails, each 800 by 800 pixels.
        mScreenNailCache.setSize(THUMBNAIL_CACHE_SIZE, THUMBNAIL_BITMAP_SIZE, THUMBNAIL_BITMAP_SIZE);
        // A 1x1 ALPHA_8 bitmap is the smallest one createBitmap accepts, because zero sizes are
        // rejected.
        mDrawingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * Releases the resources of the current content type, then recycles the drawing bitmap
     * whatever the type is. The branch taken depends on setContentType having been called first.
     */
    public void clearCache() {
        if (mContentType == ContentInfo.ContentType.PDF) {
            // Tile Cache 삭제.
            mTileCache.evictAll();
            // screen nail 캐시 삭제.
            mScreenNailCache.evictAll();
            // thumbnail 캐시 삭제.
            mThumbnailCache.evictAll();
            // 재사용 Bitmap 회수는 렌더링 큐에서 수행한다.
            SPDFLib.RENDER_BLOCKING_DEQUE.addFirst(new Callable() {
                @Override
                public Object call() {
                    // Polls the shared reuse queue until it is empty and recycles each bitmap that
                    // is non-null and not already recycled. poll can still return null if another
                    // thread empties the queue after the isEmpty check, so the null test is
                    // needed.
                    Bitmap recycleTemp;
                    while (true) {
                        // S_BITMAP_REUSE 삭제.
                        Queue<Bitmap> queue = SPDFLib.S_BITMAP_REUSE;
                        if (!queue.isEmpty()) {
                            recycleTemp = queue.poll();
                            if (recycleTemp != null && !recycleTemp.isRecycled())
                                recycleTemp.recycle();
                        } else
                            break;
                    }
                    // Callable needs a return value; the task is run only for its side effect, so
                    // it returns null.
                    return null;
                }
            });

            // The instanceof test also guards the cast below, and a null mContentInfo fails it, so
            // nothing is removed in that case.
            if (mContentInfo instanceof PdfContentInfo) {
                // Only documents flagged for removal when the view is destroyed are dropped from
                // the shared document cache, keyed by file id; other documents stay in it.
                if (mContentInfo.isRemoveFromCacheWhenDestroyView())
                    SPDFLib.S_DOC_CACHE.remove((((PdfContentInfo) mContentInfo).getFileId()));
            }
        } else if (mContentType == ContentInfo.ContentType.IMAGE) {
            mBitmapLruCache.evictAll();
            // Requires that setContentType(IMAGE) ran earlier, because that is the only place that
            // creates the worker.
            mRegionDecodeWorker.terminate();
            mImageDecodeQueue.clear();
            BitmapPool.getInstance().clear();
        }
        // Runs for every content type, including when no type was set.
        mDrawingBitmap.recycle();
    }

    public BitmapLruCache getBitmapLruCache() {
        return mBitmapLruCache;
    }

    public ObservableLiveData<Integer> getChangePage() {
        return changePageNo;
    }

    public ContentInfo getContentInfo() {
        return mContentInfo;
    }

    public String getCurrentDrawingVersion() {
        return mCurrentDrawingVersion;
    }

    public int getCurrentPageNo() {
        return mCurrentPageNo.get();
    }

    public Bitmap getDrawingBitmap() {
        return mDrawingBitmap;
    }

    public LinkedBlockingQueue<ImageTile> getImageDecodeQueue() {
        return mImageDecodeQueue;
    }

    public int getInfoKey() {
        return mInfoKey;
    }

    public PagePosition getPagePosition() {
        return mPagePosition;
    }

    public ScreenNailLruCache getScreenNailCache() {
        return mScreenNailCache;
    }

    public ThumbnailLruCache getThumbnailCache() {
        return mThumbnailCache;
    }

    public SPDFTileLruCache getTileCache() {
        return mTileCache;
    }

    public boolean isDrawingMode() {
        return mIsDrawingMode;
    }

    /**
     * Gives both the PDF tile cache and the image region cache the same size limit.
     */
    public void resizeTileCache(int newSize) {
        mTileCache.resize(newSize);
        mBitmapLruCache.resize(newSize);
    }

    public void setChangePage(int pageNo) {
        changePageNo.postValue(pageNo);
    }

    public void setContentInfo(final ContentInfo contentInfo) {
        mContentInfo = contentInfo;
    }

    /**
     * Each IMAGE call creates and starts a new worker tied to the shared queue and cache; any
     * other type leaves no worker.
     */
    public void setContentType(ContentInfo.ContentType type) {
        mContentType = type;
        if (mContentType == ContentInfo.ContentType.IMAGE) {
            mRegionDecodeWorker = new RegionDecodeWorker(mImageDecodeQueue, mBitmapLruCache);
            mRegionDecodeWorker.start();
        } else {
            mRegionDecodeWorker = null;
        }
    }

    public void setCurrentDrawingVersion(String currentDrawingVersion) {
        this.mCurrentDrawingVersion = currentDrawingVersion;
    }

    public void setCurrentPageNo(int pageNo) {
        mCurrentPageNo.set(pageNo);
    }

    public void setOffDrawingMode() {
        mIsDrawingMode = false;
    }

    public void setOnDrawingMode() {
        mIsDrawingMode = true;
    }

    /**
     * 페이지 위치(페이지 번호, scale, 좌표) 정보를 기록하는 객체.
     */
    public static class PagePosition {
        // 최초에는 첫번째 page로 설정.
        public int position = 0;
        // page 내 위치 scale
        // 최초에는 Float.MAX_VALUE로 설정.
        public float scale = Float.MAX_VALUE;
        // page 내 위치 좌표.
        // 최초에는 Float.MAX_VALUE로 설정.
        public float tx = Float.MAX_VALUE;
        public float ty = Float.MAX_VALUE;

        /**
         * Returns to the first page, puts the Float.MAX_VALUE markers back for scale and offsets,
         * then broadcasts a UI event.
         */
        public void clear() {
            position = 0;
            scale = Float.MAX_VALUE;
            tx = Float.MAX_VALUE;
            ty = Float.MAX_VALUE;
            DocEventHandler.sendBroadcastUiEvent(70090);
        }

        /**
         * Moves the offsets to the top-left origin and sets position to Integer.MAX_VALUE, leaving
         * scale as it was, then broadcasts the same UI event as clear.
         */
        public void clearLeftTop() {
            position = Integer.MAX_VALUE;
            tx = 0;
            ty = 0;
            DocEventHandler.sendBroadcastUiEvent(70090);
        }

        /**
         * Same reset as clear, but no event is broadcast.
         */
        public void destroy() {
            position = 0;
            scale = Float.MAX_VALUE;
            tx = Float.MAX_VALUE;
            ty = Float.MAX_VALUE;
        }

        /**
         * Overwrites all four fields together, with no range check.
         */
        public void setPagePosition(int pos, float scale, float tx, float ty) {
            position = pos;
            this.scale = scale;
            this.tx = tx;
            this.ty = ty;
        }
    }
}
