/*
 * Draws one image page onto a PdfPageView canvas, either as a stretched thumbnail or as a grid of
 * tiles decoded through a BitmapRegionDecoder. Each draw picks a zoom level from the matrix scale
 * and walks the tiles that overlap the visible area. Tiles found in the shared BitmapLruCache are
 * drawn directly. For a miss, an ImageTile is queued on the shared decode queue and the matching
 * thumbnail region is painted in its place. Pages other than the viewer's current page only get
 * the thumbnail. The decoder is shared with queued tiles, and both detach and ImageTile.decode
 * lock on it.
 */
package com.lansabex.docviewer.image;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import androidx.core.view.ViewCompat;

import com.lansabex.docviewer.pdf.AccMatrix;
import com.lansabex.docviewer.pdf.PDFTile;
import com.lansabex.docviewer.pdf.PdfPageView;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageRenderDrawable extends ContentDrawable {
	private static final String TAG = ImageRenderDrawable.class.getSimpleName();

	// Tile dimensions.
	private static final int TILESIZE_MAX = 270;
	
	/**
	 * Static counter that gives each drawable its own id. The id forms the high part of every tile
	 * cache key, so tiles from different drawables get different keys.
	 */
	private static final AtomicInteger sInstanceIds = new AtomicInteger(1);

	private final LinkedBlockingQueue mDecodeQueue;
	private final BitmapLruCache mBitmapCache;
	private final ViewerInfo mViewerInfo;
	private final BitmapRegionDecoder mDecoder;

	private final int mPageIndex;

	private final int mContentWidth;
	private final int mContentHeight;
	private final OnContentDrawableListener mListener;

	// thumbnail
	private final int mRotation;
	private final PDFTile mThumbnailTile;
	private Bitmap mThumbnail;

	private final Rect TILE_RECT = new Rect();
	private final Rect VISIBLE_AREA_RECT = new Rect();
	private final Rect THUMBNAIL_RECT = new Rect();
	private final Point mCurrentPageSize = new Point();

	private boolean lastOnScale = false;
	private boolean mOnScale = false;
	private final Point mDummyTranslate = new Point(0, 0);
	private final Point mCurrentTranslate = new Point();
	private final Point mLastTranslate = new Point();
	private float mLastScale = -1;

	// DocViewer 현재 page 의 view, page 고유 num
	private final int mInstanceId;

	/**
	 * The thumbnail must be non-null, because its width and height are read here to build
	 * mThumbnailTile.
	 */
	public ImageRenderDrawable(ViewerInfo viewerInfo, int pageIndex, int contentWidth, int contentHeight, BitmapRegionDecoder decoder,
			Bitmap thumbnail, int rotation, OnContentDrawableListener listener) {
		mDecodeQueue = viewerInfo.getImageDecodeQueue();
		mBitmapCache = viewerInfo.getBitmapLruCache();

		mViewerInfo = viewerInfo;

		mPageIndex = pageIndex;

		mInstanceId = sInstanceIds.getAndIncrement();

		mDecoder = decoder;
		mContentWidth = contentWidth;
		mContentHeight = contentHeight;
		mThumbnail = thumbnail;
		mThumbnailTile = PDFTile.createBitmap(mThumbnail, mThumbnail.getWidth(), mThumbnail.getHeight());
		mRotation = rotation;

		mCurrentPageSize.set(contentWidth, contentHeight);
		mListener = listener;
	}

	@Override
	public void detach() {
		Log.d(TAG, "detach");
		if (mDecoder != null) {
            // Locks the decoder the same way ImageTile.decode does. A region decode already in
            // progress finishes before the recycle, and later decodes see isRecycled and skip.
            synchronized (mDecoder) {
                if(!mDecoder.isRecycled()) {
                    mDecoder.recycle();
                }
            }
		}
        if(mThumbnail != null && !mThumbnail.isRecycled()) {
            mThumbnail.recycle();
        }


	}

	@Override
	public void draw(PdfPageView reference, Canvas canvas, AccMatrix matrix) {
		canvas.drawColor(Color.BLACK);
		
		if (mDecodeQueue == null || mBitmapCache == null) {
			return;
		}

		// canvas 좌표	
		final int canvasWidth = reference.getWidth();
		final int canvasHeight = reference.getHeight();
		canvas.setMatrix(matrix);
		
		final float scale = matrix.getScale();
		
		// Compute the translations.
		mCurrentTranslate.set((int) matrix.getTranslationX(), (int) matrix.getTranslationY());
		// Any change in pan or zoom drops all pending decode requests, since they were queued for
		// the previous view. This runs before the current-page check, so drawing a non-current
		// page also clears the queue.
		if (!mCurrentTranslate.equals(mLastTranslate) || matrix.getScale() != mLastScale) {
			mDecodeQueue.clear();
		}

		
		//현재 페이지가 아닌 페이지의 경우 원본 queue에 접근하지 않도록 작업
		boolean isCurrentPage = (mPageIndex == mViewerInfo.getCurrentPageNo());
		// thumbnail
		//tile 이 아닌 thumb만 보이는 경우 혹은 decode를 위한 decoder
		if (mDecoder == null || !isCurrentPage) {
			// -- draw thumbnail
			TILE_RECT.set(0, 0, mContentWidth, mContentHeight);
			// Stretches the whole thumbnail over the full content rect. The draw is skipped once
			// detach has recycled the thumbnail.
			if (mThumbnail != null && !mThumbnail.isRecycled()) {
				canvas.drawBitmap(mThumbnail, null, TILE_RECT, null);
			}
			// Records this frame's pan and zoom so the next draw can detect a change.
			mLastTranslate.set(mCurrentTranslate.x, mCurrentTranslate.y);
			mLastScale = scale;
			return;
		}

		// zoom level
		// 이미지 분할 단위를 선정하기 위한 작업으로 각 레벨에 따른 분할 단위 결정을 위한 로직사용
		// scale은 반비례 레벨은 정비례로 정의
		final float scaleWidth = (canvasWidth / (float)mContentWidth);
		// scaleSelected is the fit-to-canvas scale. maxLevel is at least 1, so the clamp range 0
		// to maxLevel-1 is never empty. currentLevel grows as the matrix scale drops below 1.
		final float scaleHeight = (canvasHeight / (float)mContentHeight);
		final float scaleSelected = Math.min(scaleWidth, scaleHeight);
		final int maxLevel = Math.max(1,  GraphicUtil.ceilLog2(mContentWidth / (mContentWidth * scaleSelected)));
		final int currentLevel = GraphicUtil.clamp(GraphicUtil.floorLog2(1 / scale), 0, maxLevel - 1);

		// tile width + tile height : 270 * 2^level
		final int tileSize = TILESIZE_MAX << currentLevel;

		// make tile cols, rows
		final int cols = (int) Math.ceil(mContentWidth / (float) tileSize);
		// Tile size doubles with each level: level 0 gives 270 and level 2 gives 1080. At level 2,
		// a 4000x3000 image yields ceil(3.7) = 4 columns and ceil(2.8) = 3 rows.
		final int rows = (int) Math.ceil(mContentHeight / (float) tileSize);

		// visible area
		final int vl = Math.max(0, (int) (-matrix.getTranslationX() / matrix.getScale() ));
		// Maps the canvas viewport back into content coordinates by undoing translation and scale,
		// then clamps it to the content bounds. Example: translation x of -500, scale 0.5 and
		// canvas width 1000 give left 1000 and right 3000.
		final int vt = Math.max(0, (int) (-matrix.getTranslationY() / matrix.getScale() ));
		final int vr = Math.min(mContentWidth, Math.round((-matrix.getTranslationX() + canvasWidth) / matrix.getScale() ));
		final int vb = Math.min(mContentHeight, Math.round((-matrix.getTranslationY() + canvasHeight) / matrix.getScale() ));
		VISIBLE_AREA_RECT.set(vl, vt, vr, vb);

		// 상태가 변경되었을때만 event raise
		if (!mCurrentTranslate.equals(mLastTranslate) || scale != mLastScale || lastOnScale != mOnScale) {
			// The listener hears only about changes in translation, scale or the scaling flag, so
			// repeated redraws of the same view don't fire it again.
			lastOnScale = mOnScale;
			if (mListener != null) {
				// 해당 pageNo에 대한 정보만 유지
				if(mViewerInfo.getCurrentPageNo() == mPageIndex) {
					final Point sizeMatrix = mCurrentPageSize;	// page size
					mListener.onTouched(mCurrentTranslate, sizeMatrix, mOnScale, scale, VISIBLE_AREA_RECT, mThumbnailTile);
				}
			}
		}
		// Updated only after the listener check, so that comparison sees the previous frame's
		// state.
		mLastTranslate.set(mCurrentTranslate.x, mCurrentTranslate.y);
		mLastScale = scale;

		boolean reDraw = false;
		for (int col = 0; col < cols; ++col) {
			for (int row = 0; row < rows; ++row) {
				// 각 타일의 시작지점 x, y를 TILESIZE 내에서 결정
				final int left = col * tileSize;
				final int top = row * tileSize;
				// The last column and row are cut at the content edge, so edge tiles can be
				// smaller than tileSize.
				final int right = (col + 1) * tileSize > mContentWidth ? mContentWidth : (col + 1) * tileSize;
				final int bottom = (row + 1) * tileSize > mContentHeight ? mContentHeight : (row + 1) * tileSize;

				TILE_RECT.set(left, top, right, bottom);
				// Tiles outside the visible area are neither drawn nor queued.
				if (!Rect.intersects(VISIBLE_AREA_RECT, TILE_RECT)) {
					continue;
				}

				// 인스턴스 아이디를 이용하여 해당 페이지 이미지에 대한 cache 데이터 요청
				final long tileKey = ImageTile.makeTileKey(mInstanceId, col, row, currentLevel);
				// The key combines this drawable's id with column, row and level, so the same cell
				// at another zoom level is a separate cache entry.
				final ImageTile cachedTile = mBitmapCache.get(tileKey);
				if (cachedTile != null) {
					// cache hit
					canvas.drawBitmap(cachedTile.getBitmap(), cachedTile.getSrcRect(), TILE_RECT, null);
				}
				else {
					// queue a decode only while not scaling
					if (!mOnScale) {
						// ImageTile copies TILE_RECT, so reusing it for the next cell leaves
						// already queued tiles unchanged.
						ImageTile newTile = new ImageTile(mInstanceId, mContentWidth, mContentHeight, TILE_RECT, col, row, currentLevel,
								mPageIndex, mDecoder, mViewerInfo, mRotation);
						synchronized (mDecodeQueue) {
							// contains matches by tile key through ImageTile.equals, so a tile
							// that is already waiting is not queued twice.
							if(!mDecodeQueue.contains(newTile)) {
								mDecodeQueue.add(newTile);
							}
						}
					}
					if(mThumbnail != null && !mThumbnail.isRecycled()) {
						// Scales the tile rect into thumbnail pixels and draws that region in
						// place of the missing tile. Example: with a thumbnail 400 wide and
						// content 4000 wide, a tile spanning 1080 to 2160 maps to 108 to 216.
						THUMBNAIL_RECT.set(Math.round(left * mThumbnail.getWidth() / (float)(mContentWidth)),
								Math.round(top * mThumbnail.getHeight() / (float)mContentHeight),
								Math.round(right * mThumbnail.getWidth() / (float)mContentWidth),
								Math.round(bottom * mThumbnail.getHeight() / (float)mContentHeight));
						canvas.drawBitmap(mThumbnail, THUMBNAIL_RECT, TILE_RECT, null);
					}
					reDraw = true;
				}
			}
		}
		// Any cache miss schedules another frame, so the missing tiles are looked up in the cache
		// again.
		if (reDraw) {
			ViewCompat.postInvalidateOnAnimation(reference);
		}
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
		return mPageIndex;
	}

	@Override
	public boolean isThumbnail() {
		return false;
	}

	@Override
	public boolean onScale() {
		return mOnScale;
	}

	/**
	 * While this flag is true, draw queues no decodes and shows thumbnail regions for uncached
	 * tiles.
	 */
	@Override
	public void setOnScale(boolean scaling) {
		mOnScale = scaling;
	}

	@Override
	public void saveRenderTilesForZoom(PdfPageView reference) {

	}

	@Override
	public void clearRenderTilesForZoom(int pageIndex) {
	}
}
