/*
 * Holds a page number, fixed at construction, together with a thumbnail bitmap for that page.
 */
package com.lansabex.docviewer.model;

import android.graphics.Bitmap;

/**
 * 
 * thumnail 비트맵을 가지고 있는 클래스
 *
 */
public class PageThumbnail {
	private final int mPageNum;
	private Bitmap mThumbBitmap;

	public PageThumbnail(int pageNum) {
		this.mPageNum = pageNum;
	}

	public Bitmap getBitmap() {
		return mThumbBitmap;
	}

	public int getPageNum() {
		return mPageNum;
	}
}
