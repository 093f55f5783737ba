/*
 * Carries a pack's original name and document type, plus a list of FileEntry records. The list is
 * created empty in the constructor and getFileEntryList returns that same list. FileEntry is a
 * non-static inner class with public fields, so each entry needs an enclosing ResDOPackInfo.
 */
package com.lansabex.docviewer.apis.data.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 패킹정보에 대한 응답정보를 담고있는 객체
 *
 */
public class ResDOPackInfo implements Serializable {

	private static final long serialVersionUID = 578093179123484371L;

	private String mOriginalName = null;
	private String mDocType = null;
	private ArrayList<FileEntry> mFileEntryList = null;

	public ResDOPackInfo(String originalName, String docType) {
		mFileEntryList = new ArrayList<FileEntry>();
		mFileEntryList.clear();

		mOriginalName = originalName;
		mDocType = docType;
	}

	public String getDocType() {
		return mDocType;
	}

	public ArrayList<FileEntry> getFileEntryList() {
		return mFileEntryList;
	}

	public String getOriginalName() {
		return mOriginalName;
	}

	/**
	 * 패킹에있는 각 도큐먼트의 정보를 담고있음.
	 *
	 */
	public class FileEntry implements Serializable {

		private static final long serialVersionUID = 5240251610160863123L;

		public String mCaption;
		public Date mLastUpdated;
		public long mSize;
		public int mOrderId;

	}
}
