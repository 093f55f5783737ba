/*
 * A string-keyed bitmap map with a starting limit of 200, where each bitmap counts as 1; get and
 * put run under a private lock.
 */
package com.lansabex.docviewer.util;

import android.graphics.Bitmap;

import unnamed.LruMap;

public class ThumbnailLruCache extends LruMap<String, Bitmap> {
	private final Object sBitmapCacheLock = new Object();
	private int mWidth;
	private int mHeight;
	public ThumbnailLruCache() {
		super(200);
	}
	
	@Override
	public int sizeOf(String key, Bitmap value) {
		return 1;
	}
	
	public Bitmap getCacheBitmap(String key) {
		synchronized (sBitmapCacheLock) {
			return get(key);
		}
	}
	
	public void putCacheBitmap(String key, Bitmap bitmap) {
		synchronized (sBitmapCacheLock) {
			put(key, bitmap);
		}
	}
	
	/**
	 * Unlike get and put, resize runs outside the lock; width and height are only stored here.
	 */
	public void setSize(int size, int width, int height) {
		resize(size);
		mWidth = width;
		mHeight = height;
	}
	
	@Override
	public void entryRemoved(boolean evicted, String key,
			Bitmap oldValue, Bitmap newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		if (oldValue != null) {
			if (oldValue.isRecycled() == false) {
			}
		}
	}
}
