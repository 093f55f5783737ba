package com.lansabex.docviewer.apis.data.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 도큐먼트에대한 인포정보를 담고있는 객체 문서내의 각 시트정보 리스트와 문서의 여러정보를 가지고있음.
 *
 */
public class ResDODocInfo implements Serializable {

	private static final long serialVersionUID = 49102783569283766L;

	private String mDocId = null;
	private String mOriginalName = null;
	private String mDocType = null;
	private boolean mIsMultiSheet = false;
	private boolean mIsEncrypted = false;

	private ArrayList<SheetEntry> mSheetEntryList = null;

	/**
	 * The sheet list always starts empty and is never null.
	 */
	public ResDODocInfo(String docId, String originalName, String docType, boolean isMultiSheet, boolean isEncrypted) {
		mSheetEntryList = new ArrayList<SheetEntry>();
		mSheetEntryList.clear();

		mDocId = docId;
		mOriginalName = originalName;
		mDocType = docType;
		mIsMultiSheet = isMultiSheet;
		mIsEncrypted = isEncrypted;
	}

	/**
	 * 시트에 대한 엔트리를 담고있는 리스트에 값을 추가
	 *
	 * @param index
	 * @param caption
	 */
	public void addSheetEntry(int index, String caption) {
		SheetEntry sheetEntry = new SheetEntry();
		sheetEntry.mIndex = index;
		sheetEntry.mCaption = caption;

		// Entries keep insertion order. The index is neither range-checked nor checked for
		// duplicates.
		mSheetEntryList.add(sheetEntry);
	}

	public String getDocId() {
		return mDocId;
	}

	/**
	 * get DocType
	 */
	public String getDocType() {
		return mDocType;
	}

	public String getOriginalName() {
		return mOriginalName;
	}

	/**
	 * get SheetEntryList by index and caption
	 */
	public ArrayList<SheetEntry> getSheetEntryList() {
		// This returns the live list, so changes by the caller alter this object.
		return mSheetEntryList;
	}

	/**
	 * isEncrypted
	 */
	public boolean isEncrypted() {
		return mIsEncrypted;
	}

	/**
	 * multiSheet?
	 */
	public boolean isMultiSheet() {
		return mIsMultiSheet;
	}

	/**
	 *
	 * 시트에대한 정보를 가지고있는 객체
	 *
	 */
	public class SheetEntry implements Serializable {

		/**
		 * SheetEntry is a non-static inner class. Each entry holds a reference to its
		 * ResDODocInfo, so serializing an entry also serializes the document info.
		 */
		private static final long serialVersionUID = 61342366005698513L;

		private int mIndex = 0;
		private String mCaption = null;

		public String getCaption() {
			return mCaption;
		}

		public int getIndex() {
			return mIndex;
		}
	}
}
