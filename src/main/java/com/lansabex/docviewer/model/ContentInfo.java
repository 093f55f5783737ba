/*
 * Holds the shared state of one viewable content item: its type, its title, its integer id and the
 * ordered list of PageInfo entries that subclasses fill in. The id is the title's hashCode unless
 * a caller passes one, and ContentsManager stores the item under that id. Page counts and the
 * index string are both read straight from mPageList, which is public and mutable.
 */
package com.lansabex.docviewer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Content의 정보를 가지고 있는 Abstract Class
 *
 */
public abstract class ContentInfo {
	
	public enum ContentType {
		IMAGE,
		PDF
	}

	private final ContentType mContentType;
	private final String mTitle;
	private final int mContentId;
	/**
	 * Set to true only through removeFromCacheWhenDestroyView; nothing in this class sets it back
	 * to false.
	 */
	private boolean removeFromCacheWhenDestroyView = false;
	public final List<PageInfo> mPageList = new ArrayList<PageInfo>();
	
	private OnDownloadButtonClickListener mOnDownloadButtonClickListener = null;
	
	public abstract void destroy();
	
	public ContentInfo(ContentType contentType, String title) {
		mContentType = contentType;
		mContentId = title.hashCode();
		mTitle = title;
	}
	
	public ContentInfo(ContentType contentType, int contentId, String title) {
		mContentType = contentType;
		mContentId = contentId;
		mTitle = title;
	}
	
	public int getContentId() {
		return mContentId;
	}
	
	public ContentType getContentType() {
		return mContentType;
	}
	
	public ContentInfo.OnDownloadButtonClickListener getOnDownloadButtonClickListener() {
		return mOnDownloadButtonClickListener;
	}
	
	/**
	 * For example, currentPageNum 3 with 10 pages gives "3/10"; the number is printed as passed,
	 * with no bounds check and no shift from zero-based.
	 */
	public String getPageIndexString(int currentPageNum) {
		return currentPageNum + "/" + mPageList.size();
	}
	
	/**
	 * pageNum is a zero-based list index; a value outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public PageInfo getPageInfo(int pageNum) {
		return mPageList.get(pageNum);
	}
	
	public List<PageInfo> getPageList() {
		return mPageList;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public int getTotalPages() {
		return mPageList.size();
	}
	
	public boolean isRemoveFromCacheWhenDestroyView() {
		return removeFromCacheWhenDestroyView;
	}
	
	public void removeFromCacheWhenDestroyView() {
		removeFromCacheWhenDestroyView = true;
	}
	
	public void setOnDownloadButtonClickListener(ContentInfo.OnDownloadButtonClickListener onDownloadButtonClickListener) {
		this.mOnDownloadButtonClickListener = onDownloadButtonClickListener;
	}
	
	public interface OnDownloadButtonClickListener {
		void onClickDownloadButton();
	}
	
}
