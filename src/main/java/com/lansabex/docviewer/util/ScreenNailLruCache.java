/*
 * Caches rendered page tiles by key and reuses their memory: tiles passed to entryRemoved go into
 * a reuse queue, getReusableBitmap hands them back before allocating a new RGB_565 tile at the
 * size last given to setSize, and clearCache recycles every pooled tile. The map and the queue are
 * guarded by one lock object.
 */
package com.lansabex.docviewer.util;

import android.graphics.Bitmap;

import com.lansabex.docviewer.pdf.PDFTile;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.LruMap;

public class ScreenNailLruCache extends LruMap<String, PDFTile> {
	private final Object sBitmapCacheLock = new Object();
	private final Queue<PDFTile> bitmapReuse = new LinkedList<PDFTile>();
	private int mWidth;
	private int mHeight;
	public ScreenNailLruCache() {
		super(10);
	}
	
	@Override
	public int sizeOf(String key, PDFTile value) {
		return 1;
	}
	
	public void clearCache() {
		synchronized (sBitmapCacheLock) {
			super.evictAll();

			// The queue is drained after evictAll, so any tiles queued by entryRemoved during the
			// eviction are recycled as well; Java monitors are reentrant, so the nested lock in
			// entryRemoved does not block this thread.
			while (!bitmapReuse.isEmpty()) {
				bitmapReuse.poll().recycle();
			}
		}
	}
	
	public PDFTile getCacheBitmap(String key) {
		synchronized (sBitmapCacheLock) {
			return get(key);
		}
	}
	
	public PDFTile getReusableBitmap() {
		PDFTile buf;
		synchronized (sBitmapCacheLock) {
			buf = bitmapReuse.poll();
		}
		// The lock is held only for the poll, so allocating a fresh tile when the queue is empty
		// happens outside it.
		return buf == null ? PDFTile.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565) : buf;
	}
	
	public void putCacheBitmap(String key, PDFTile pdfTile) {
		synchronized (sBitmapCacheLock) {
			put(key, pdfTile);
		}
	}
	
	public void setSize(int size, int width, int height) {
		synchronized (sBitmapCacheLock) {
			resize(size);
		}
		mWidth = width;
		mHeight = height;
	}
	
	@Override
	public void entryRemoved(boolean evicted, String key,
			PDFTile oldValue, PDFTile newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		if (oldValue != null) {
			synchronized (sBitmapCacheLock) {
				bitmapReuse.add(oldValue);
			}
		}
	}
}
