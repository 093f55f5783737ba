/*
 * Splits a zoomed page into a grid of 800 by 800 pixel cells and decides which cells the bitmap
 * cache must hold. setPage and setViewport set the page size and centre the fitted page, and
 * setZoomRate sets the scale and empties the cache. changeViewport stores the visible cell range,
 * adds placeholders for uncached cells and returns them for rendering. enqueue then evicts by the
 * range that changeViewport stored.
 */
package com.lansabex.docviewer.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.lansabex.docviewer.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class VectorPageCellCacheController {

	private double zoomRate = 0;
	private int pageWidth = 0;
	private int pageHeight = 0;
	private int cellWidth = 800;
	private int cellHeight = 800;
	/**
	 * Inclusive range of cell indexes seen by the viewport, written by changeViewport and read by
	 * enqueue when it evicts.
	 */
	private int firstColCell = 0;
	private int firstRowCell = 0;
	private int lastColCell = 0;
	private int lastRowCell = 0;
	private int viewportLeft = 0;
	private int viewportTop = 0;
	private int viewportWidth = 1;
	private int viewportHeight = 1;

	private VectorPageCellCache cache = null;

	public VectorPageCellCacheController() {
		super();
		cache = new VectorPageCellCache();
	}

	private void checkCacheFull() {
		int numColNeeded = getScaledWidth() / cellWidth;
		int numRowNeeded = getScaledHeight() / cellHeight;
		if (cache.size() == (numColNeeded + 1) * (numRowNeeded + 1)) {
			Iterator<Map.Entry<Point, RefCountedBitmap>> iter = cache.getCells().entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Point, RefCountedBitmap> entry = iter.next();
				if (entry.getValue().getBitmap() == null) {
					return;
				}
			}
		}
	}

	private void clearCache() {
		cache.clear();
	}

	/**
	 * 
	 * Reset the Rectangle showing on viewport. The rectangle freely moves on the
	 * CacheController.
	 * 
	 * @param width viewport's width
	 * @param height viewport's height
	 */
	public void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		// A page that is relatively wider than the viewport fills its width and is centred
		// vertically; otherwise it fills the height. Page 1000x2000 in a 1000x1000 viewport gives
		// fit rate 0.5, width 500 and viewportLeft -((1000-500)/2) = -250.
		if ((float) pageWidth / pageHeight > (float) width / height) {
			viewportLeft = 0;
			viewportTop = -((height - scaleHeight(getFitZoomRate())) / 2);
		} else {
			viewportLeft = -((width - scaleWidth(getFitZoomRate())) / 2);
			viewportTop = 0;
		}
		LogUtil.logd("VectorPageCellCacheCtrl", "initViewport mViewportLeft: " + viewportLeft + ", mViewportTop: " + viewportTop + ", mViewportWidth: "
				+ viewportWidth + ", mViewportHeight: " + viewportHeight);
	}

	/**
	 * Set page width and height, And clear cache content.
	 * 
	 * @param pageWidth 
	 * @param pageHeight 
	 */
	@SuppressLint("DefaultLocale")
	public void setPage(int pageWidth, int pageHeight) {
		cache.clear();
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		LogUtil.logd("VectorPageCellCacheCtrl", "setPage " + String.format("setPage: %d %d", this.pageWidth, this.pageHeight));
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	/**
	 * Divides the whole scaled page, not the viewport, by the cell size using integer division: a
	 * page 3000 wide gives 3, the index of its last, partly filled column.
	 */
	public Point getViewportCell() {
		return new Point(getScaledWidth() / cellWidth, getScaledHeight() / cellHeight);
	}

	public double getFitZoomRate() {
		// Returned while the page size is still zero, before getMinZoomRate would divide by it.
		double res = 0.1;

		if (pageWidth != 0 && pageHeight != 0)
			res = getMinZoomRate(pageWidth, pageHeight, viewportWidth, viewportHeight);

		return res;
	}

	public int getScaledHeight() {
		return scaleHeight(zoomRate);
	}

	public int getScaledWidth() {
		return scaleWidth(zoomRate);
	}

	public double getZoomRate() {
		return zoomRate;
	}

	public void setZoomRate(double zoomRate) {
		this.zoomRate = zoomRate;
		// Cells are cut at one scale, so every cached cell is dropped when the scale changes.
		clearCache();
	}

	public static double getMinZoomRate(int pageWidth, int pageHeight, int fittingWidth, int fittingHeight) {
		double res = 0;
		// Picks the rate that fits the whole page. For page 1000x2000 in 1080x1920, 0.5 is not
		// above 0.5625, so the result is 1920/2000 = 0.96 and the page is drawn at 960x1920.
		if ((double) pageWidth / pageHeight > (double) fittingWidth / fittingHeight)
			res = (double) fittingWidth / pageWidth;
		else
			res = (double) fittingHeight / pageHeight;
		LogUtil.logd("VectorPageCellCacheCtrl", "getMinZoomRate res: " + res);
		return res;
	}

	public int scaleWidth(double curZoomRate) {
		return (int) (pageWidth * curZoomRate);
	}

	public VectorPageCellCache getCache() {
		return cache;
	}

	/**
	 * 
	 * @param newViewportLeft
	 * @param newViewportTop
	 * @param newWidth
	 * @param newHeight
	 * @return : 화면에 보여줘야 할 cell 의 좌표의 Arraylist
	 */
	public ArrayList<Point> changeViewport(int newViewportLeft, int newViewportTop, int newWidth, int newHeight) {
		viewportLeft = newViewportLeft;
		viewportTop = newViewportTop;
		viewportWidth = newWidth;
		viewportHeight = newHeight;

		// Edges are clamped to the scaled page and then divided by the cell size. With left 1000,
		// width 1080 and scaled width 3000, columns run from 1000/800 = 1 to 2080/800 = 2. A right
		// edge exactly on a boundary, such as 1600, still yields index 2.
		firstColCell = Math.max(viewportLeft, 0) / cellWidth;
		firstRowCell = Math.max(viewportTop, 0) / cellHeight;
		lastColCell = Math.min(viewportLeft + viewportWidth, getScaledWidth()) / cellWidth;
		lastRowCell = Math.min(viewportTop + viewportHeight, getScaledHeight()) / cellHeight;

		LogUtil.logd("VectorPageCellCacheCtrl", "changeViewport mFirstColCell: " + firstColCell + ", mFirstRowCell: " + firstRowCell + ", mLastColCell: " + lastColCell
				+ ", mLastRowCell: " + lastRowCell);

		int currentRowCnt = 0;
		int currentColCnt = 0;
		ArrayList<Point> uncontainedItems = new ArrayList<Point>();
		while (currentRowCnt <= lastRowCell - firstRowCell) {
			currentColCnt = 0;
			while (currentColCnt <= lastColCell - firstColCell) {
				int currentItemColIdx = firstColCell + currentColCnt;
				int currentItemRowIdx = firstRowCell + currentRowCnt;
				Point currentItem = new Point(currentItemColIdx, currentItemRowIdx);
				// Missing cells are inserted at once with a null bitmap, so later calls see them
				// as contained and do not return them again until they are evicted or the cache is
				// cleared.
				if (!cache.contains(currentItem)) {
					uncontainedItems.add(currentItem);
					enqueue(currentItem, null);
				}

				currentColCnt++;
			}
			currentRowCnt++;
		}

		return uncontainedItems;
	}

	public void enqueue(Point newItem, Bitmap bitmap) {
		// The cache may hold the visible cells plus 5 more. With a 2 by 2 visible range, eviction
		// runs while the size is 9 or more, so at most 9 cells remain after the insert.
		int useAbleRange = 5;
		int numInsightCell = (lastColCell - firstColCell + 1) * (lastRowCell - firstRowCell + 1);
		LogUtil.logd("VectorPageCellCacheCtrl", "enqueue numInsightCell: " + numInsightCell + ", mCache.size(): " + cache.size());
		while (cache.size() >= numInsightCell + useAbleRange)
			cache.evictFarthest(firstColCell, firstRowCell, lastColCell, lastRowCell);

		// Inserting at a position that is already held releases the old entry first, so a
		// placeholder from changeViewport is replaced by its rendered bitmap.
		cache.insert(newItem, bitmap);
		checkCacheFull();
	}
	
	public int scaleHeight(double curZoomRate) {
		return (int) (pageHeight * curZoomRate);
	}

	public void reset() {
		clearCache();
		checkCacheFull();
	}
}
