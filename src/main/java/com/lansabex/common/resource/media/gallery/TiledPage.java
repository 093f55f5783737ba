package com.lansabex.common.resource.media.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import androidx.core.view.ViewCompat;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CachedMatrix;
import unnamed.ChatroomLruCache;
import unnamed.DisplayUtils;
import unnamed.RegionDecodeTask;
import unnamed.WorkerRegistry;

/**
 * A page drawn as region-decoded tiles, with the preview bitmap filling any tile not yet in cache.
 * Queue and cache come from WorkerRegistry keyed by loadCount's hashCode, so pages sharing one
 * counter share them.
 */
public class TiledPage extends PageDrawable {
    public static final AtomicInteger idCounter = new AtomicInteger(1);
    public static final String TAG = "c";
    public final int quality;
    public final Rect tileBounds = new Rect();
    public final Rect visibleBounds = new Rect(); // to check tile visibility
    public final Rect scaledBounds = new Rect();
    public final Point fullSize = new Point();
    public final int pageId;
    public final int width;
    public final int height;
    public final BitmapRegionDecoder regionDecoder;
    public final int uniqueId;
    public final LinkedBlockingQueue<RegionDecodeTask> pendingTiles;
    public final ChatroomLruCache tileCache;
    public Bitmap bitmap;
    public boolean lastLoading = false;
    public boolean loading = false;
    public final Point offset = new Point(0, 0);
    public final Point position = new Point();
    public final Point lastPosition = new Point();
    public float lastScale = -1.0f;

    /**
     * @param pageId 페이지(이미지) 고유 ID, ContentPageView의 로딩 카운트 값이랑 비교 - 다른 페이지는 렌더링 하지 않음.
     * @param width 이미지 원래 크기 폭
     * @param height 이미지 원래 크기 높이
     * @param decoder 비트맵 디코드
     * @param bitmap 이미지 미리보기
     */
    public TiledPage(AtomicInteger loadCount, int pageId, int width, int height, BitmapRegionDecoder decoder, Bitmap bitmap, int quality) {
        super(loadCount);
        // Taken from a static counter, so each instance puts its own id into tile cache keys even
        // when pageId values repeat.
        this.uniqueId = idCounter.getAndIncrement();
        this.pendingTiles = WorkerRegistry.getQueue(loadCount.hashCode());
        this.tileCache = WorkerRegistry.getCache(loadCount.hashCode());

        this.pageId = pageId;
        this.regionDecoder = decoder;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.quality = quality;

        fullSize.set(this.width, this.height);
    }

    @Override
    public void recycle() {
        Log.d(TAG, "detach");
        if (regionDecoder != null) {
            synchronized (regionDecoder) {
                if (!regionDecoder.isRecycled()) {
                    regionDecoder.recycle();
                }
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void draw(ContentPageView contentPageView, Canvas canvas, CachedMatrix cacheMatrix) {
        canvas.drawColor(Color.BLACK);
        if (tileCache == null || pendingTiles == null) {
            return;
        }

        // Data update

        int cw = contentPageView.getWidth();
        int ch = contentPageView.getHeight();

        canvas.setMatrix(cacheMatrix);
        float scale = cacheMatrix.getScaleX();
        position.set((int) cacheMatrix.getTranslateX(), (int) cacheMatrix.getTranslateY());//허용 오차가 -+ 1인데, 로딩될때까지 변화가 발생하면 pending이 clear 될것임.
        // Any pan or zoom drops queued tile requests, so stale regions are not decoded.
        // Translation is compared as int, so sub-pixel moves keep the queue.
        if (!position.equals(lastPosition) || cacheMatrix.getScaleX() != lastScale) {
            pendingTiles.clear();
        }

        // Drawing

        if (pageId != loadCount.get() || regionDecoder == null) {
            tileBounds.set(0, 0, width, height);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, tileBounds, null);
            }
            lastPosition.set(position.x, position.y);
            lastScale = scale;
            return;
        }

        boolean pending = false;

        // Sample size
        float fitScale = Math.min(cw / (float) width, ch / (float) height);
        // Example: a 4000x3000 image in a 1080x1920 view gives fitScale min(0.27, 0.64) = 0.27 and
        // a ratio of about 3.7. sampleSize is at least 1 here.
        int sampleSize = Math.max(1, DisplayUtils.ceilLog2((width) / (width * fitScale)));//실제이미지화면의 원래 이미지크기:실제화면의 실 픽셀 크기

        // Tile size
        int tileSize;
        // Clamped to 0..sampleSize-1, so the fit-to-screen level always stays below the first
        // value.
        sampleSize = DisplayUtils.clamp(DisplayUtils.floorLog2(1 / scale), 0, sampleSize - 1); //이미지를 화면의 스케일로 보여줬을때의 원본(sampleSize1) 대비 1/2사이즈(sampleSize 2)의 실 메모리 이미지의 scale 차은 1/2(2배), 즉 눈으로는 절반의 해상도가 보이지만 렌더링 연산은 단순화 됨.(2배 이하의 해상도)
        // Tile edge in image pixels: 384 at level 0, 768 at level 1, 1536 at level 2.
        tileSize = (1 << sampleSize) * 384;
        // Example: width 4000 with 768-pixel tiles gives ceil(5.2) = 6 columns.
        int numCols = (int) Math.ceil(width / (float) tileSize);
        int numRows = (int) Math.ceil(height / (float) tileSize);

        // 이미지 - 뷰포트 교차 영역 scale 변환 및 보정
        int minX = Math.max(0, (int) (-cacheMatrix.getTranslateX() / cacheMatrix.getScaleX()));//이미지&뷰포트 공통된 부분이면서 이미지에서 자를 부분의 좌상단 좌표
        int minY = Math.max(0, (int) (-cacheMatrix.getTranslateY() / cacheMatrix.getScaleX()));
        int maxX = Math.min(width, Math.round((-cacheMatrix.getTranslateX() + cw) / cacheMatrix.getScaleX()));//이미지&뷰포트 공통된 부분이면서 이미지에서 자를 부분의 우하단 좌표
        int maxY = Math.min(height, Math.round((-cacheMatrix.getTranslateY() + ch) / cacheMatrix.getScaleX()));
        visibleBounds.set(minX, minY, maxX, maxY);

        // changed Listener

        if (!position.equals(lastPosition) || scale != lastScale || lastLoading != loading) {
            // linked info is changed
            lastLoading = loading;
            if (listener != null && loadCount.get() == pageId) {
                // Sends fullSize and offset, which stays (0,0), rather than scaled values.
                listener.onViewportChanged(fullSize, offset, visibleBounds, bitmap);
            }
        }

        lastPosition.set(position.x, position.y);
        lastScale = scale;

        // Drawing tile
        for (int row = 0; row < numCols; row++) {
            for (int col = 0; col < numRows; col++) {

                int left = row * tileSize;
                int top = col * tileSize;
                int right = (row + 1) * tileSize; if (right > width) right = width;//맨오른쪽 타일이면 width로 변경
                int bottom = (col + 1) * tileSize; if (bottom > height) bottom = height;//맨아래 타일이면 height로 변경
                tileBounds.set(left, top, right, bottom);//원본이미지의 타일별로 사각형 좌표 저장
                if (!Rect.intersects(visibleBounds, tileBounds)) {//교차판단. 이미지와 뷰포트의 교차 영역(좌표)와 원본 이미지에서 분할된 각각 타일의 좌표가 교차하는가
                    // cull: out of viewport
                    continue;
                }

                RegionDecodeTask tile = tileCache.get(RegionDecodeTask.computeKey(uniqueId, row, col, sampleSize));
                if (tile != null) {
                    canvas.drawBitmap(tile.getBitmap(), tile.getOutRect(), tileBounds, null);
                } else {
                    // While loading is set through setScrolling, no decode is requested and only
                    // the preview is drawn.
                    if (!loading) {
                        // tile load
                        RegionDecodeTask task = new RegionDecodeTask(
                                uniqueId, width, height, tileBounds, row, col, sampleSize, pageId, regionDecoder, loadCount, quality
                        );
                        // The check and add share one lock, so concurrent draws do not queue the
                        // same task twice.
                        synchronized (pendingTiles) {
                            if (!pendingTiles.contains(task)) {
                                //큐에 타일을 추가.
                                pendingTiles.add(task);
                            }
                        }
                    }
                    // draw background thumbnail/preview
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Maps tile edges to preview pixels: tile x 768..1536 of width 4000 on a
                        // 1000-wide preview gives 192..384.
                        scaledBounds.set(//타일넓이 대비 bitmap 사이즈 비율로 현재의 미리보기 버퍼의 이미지를 잘라서 그리기
                                Math.round((float)(left * bitmap.getWidth()) / (float)width),
                                Math.round((float)(top * bitmap.getHeight()) / (float)height),
                                Math.round((float)(right * bitmap.getWidth()) / (float)width),
                                Math.round((float)(bottom * bitmap.getHeight()) / (float)height)
                        );
                        canvas.drawBitmap(bitmap, scaledBounds, tileBounds, null);
                    }

                    pending = true;
                }
            }
        }

        // Reached only when some visible tile was missing from cache this frame.
        if (pending) {
            ViewCompat.postInvalidateOnAnimation(contentPageView);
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
        return false;
    }

    @Override
    public boolean isLoaded() {
        return loading;
    }

    @Override
    public void setScrolling(boolean scrolling) {
        this.loading = scrolling;
    }
}
