package com.lansabex.docviewer.model;

/**
 * 
 * PDF 파일에 대한 BookMark 정보를 가지고 있는 클래스
 *
 */
public class Bookmark {
	/**
	 * Title and page number are set once in the constructor and never change.
	 */
	private final int mPageNo;
	private final String mTitle;
	
	public Bookmark(String title, int pageNo) {
		mTitle = title;
		mPageNo = pageNo;
	}
	
}
