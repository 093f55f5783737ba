/*
 * Shares one Bitmap among holders by counting: acquire increments the count and returns the same
 * object, and release decrements it and recycles the bitmap at zero or below.
 */
package com.lansabex.docviewer.cache;

import android.graphics.Bitmap;

public class RefCountedBitmap {
	
	private Bitmap bitmap;
	private int refCount;
	
	public RefCountedBitmap(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		this.refCount = 0;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void release() {
		if (--refCount <= 0 && bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public RefCountedBitmap acquire() {
		++refCount;
		return this;
	}
}
