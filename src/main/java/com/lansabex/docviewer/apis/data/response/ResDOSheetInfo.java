/*
 * Holds the result for one sheet: index, caption, page count and empty flag. All are set once in
 * the constructor and only read afterwards. In the constructor, numPages comes before isEmpty,
 * unlike the field order.
 */
package com.lansabex.docviewer.apis.data.response;

import java.io.Serializable;

/**
 * DO SheetInfo 응답 결과 정보_컨버팅결과에대한 정보가 담겨있음.
 *
 */
public class ResDOSheetInfo implements Serializable {

	private static final long serialVersionUID = -433423706832743712L;

	private int mIndex = 0;
	private String mCaption = null;
	private boolean mIsEmpty = false;
	private int mNumPages = 0;

	public ResDOSheetInfo(int index, String caption, int numPages, boolean isEmpty) {
		mIndex = index;
		mCaption = caption;
		mNumPages = numPages;
		mIsEmpty = isEmpty;
	}

	public String getCaption() {
		return mCaption;
	}

	public int getIndex() {
		return mIndex;
	}

	public int getNumPages() {
		return mNumPages;
	}

	public boolean isEmpty() {
		return mIsEmpty;
	}
}
