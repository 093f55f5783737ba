package com.lansabex.docviewer.cache;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.lansabex.docviewer.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps cell grid positions (x = column, y = row) to bitmaps. The cache holds one reference per
 * stored cell and releases it on remove or clear.
 */
public class VectorPageCellCache {

	public HashMap<Point, RefCountedBitmap> cells = null;

	public VectorPageCellCache() {
		super();
		cells = new HashMap<Point, RefCountedBitmap>();
	}
	
	/**
	 * Clear cells.
	 */
	public void clear() {
		LogUtil.logv("VectorPageCellCache", "clear");
		// Each bitmap is released before the map is emptied; clearing first would drop the
		// wrappers without recycling.
		for (Map.Entry<Point, RefCountedBitmap> entry : cells.entrySet()) {
			RefCountedBitmap refCountedBitmap = entry.getValue();
			if (refCountedBitmap != null)
				refCountedBitmap.release();
		}
		cells.clear();
	}
	
	/**
	 * Return true if cell contained in cells.
	 * @param candidate
	 * @return
	 */
	public boolean contains(Point candidate) {
		return cells.containsKey(candidate);
	}
	
	/**
	 * Remove cell from cells.
	 */
	public void remove(Point position) {
		LogUtil.logv("VectorPageCellCache", "remove");
		RefCountedBitmap refCountedBitmap = cells.remove(position);
		if (refCountedBitmap != null) {
			refCountedBitmap.release();
		}
	}
	
	/**
	 * 
	 * @return cells
	 */
	public HashMap<Point, RefCountedBitmap> getCells() {
		return cells;
	}
	
	/**
	 * Return the number of cells
	 * @return cells.size();
	 */
	public int size() {
		return cells.size();
	}
	
	/**
	 * Insert cell into cache.
	 * @param position
	 * @param bitmap
	 */
	public void insert(Point position, Bitmap bitmap) {
		LogUtil.logv("VectorPageCellCache", "insert");
		// Replacing a position releases the old bitmap first. The new wrapper starts with the
		// single reference the cache holds.
		if (contains(position))
			remove(position);
		cells.put(position, new RefCountedBitmap(bitmap).acquire());
	}
	
	/**
	 * 
	 * @param position
	 * @return cell
	 */
	public RefCountedBitmap get(Point position) {
		return cells.get(position);
	}
	

	/**
	 * 
	 * 현재 cells에 포함된 cell들 중, 현재 보이는 Range에서 가장 멀리 있는 cell을 삭제한다.
	 * @param firstColCell
	 * @param firstRowCell
	 * @param lastColCell
	 * @param lastRowCell
	 */
	public void evictFarthest(int firstColCell, int firstRowCell, int lastColCell, int lastRowCell) {
		LogUtil.logv("VectorPageCellCache", "pushOut");
		Point farthestItem = null;
		int dist2Max = 0;
		// The first entry iterated becomes the starting candidate without a distance check. A
		// later entry replaces it only with a strictly larger distance. An empty cache removes
		// nothing.
		for (Map.Entry<Point, RefCountedBitmap> entry : cells.entrySet()) {
			Point entrPoint = entry.getKey();
			
			if (farthestItem == null) {
				farthestItem = entrPoint;
				continue;
			}
			
			// 현재 cell 과 전체 cells 이미지 중에 가장 멀리 있는 cell 제거.
			int dist2Horizon = 0 , dist2Vertical = 0;
			// The distance is the column gap plus the row gap outside the visible range, and 0
			// inside it. For example, with columns 2..4 and rows 1..3, cell (7,0) scores 3 + 1 =
			// 4.
			if (entrPoint.x >= firstColCell && entrPoint.x <= lastColCell)
				dist2Horizon = 0;
			else if (entrPoint.x < firstColCell)
				dist2Horizon = firstColCell - entrPoint.x;
			else
				dist2Horizon = entrPoint.x - lastColCell;

			if (entrPoint.y >= firstRowCell && entrPoint.y <= lastRowCell)
				dist2Vertical = 0;
			else if (entrPoint.y < firstRowCell)
				dist2Vertical = firstRowCell - entrPoint.y;
			else
				dist2Vertical = entrPoint.y - lastRowCell;
			
			int dist2 = dist2Horizon + dist2Vertical;
			if (dist2Max < dist2) {
				dist2Max = dist2;
				farthestItem = entrPoint;
			}
		}
		
		if (farthestItem != null)
			remove(farthestItem);
	}
}
