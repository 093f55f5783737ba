/*
 * Gathers the parts of one conversion result: request type, page number, bitmap, vector and
 * thumbnail byte buffers, and the document, sheet and page info objects. Setters store the given
 * references, so the caller and this object share the same arrays.
 */
package com.lansabex.docviewer.apis.data.response;

public class ResultInfo {
	/**
	 * These constants are public static but not final. requestType takes the value
	 * REQ_PAGE_WHOLE_INFO holds when the object is created.
	 */
	public static int REQ_PAGE_WHOLE_INFO = 0;
	public static int REQ_PAGE_THUMBNAIL = 1;

	private int requestType = REQ_PAGE_WHOLE_INFO;

	/**
	 * Each buffer stays null until its setter is called.
	 */
	private byte[] imgBMPBuf = null;
	private byte[] imgVectorBuf = null;
	private byte[] imgThumbnailBuf = null;
	private int pageNum = 0;

	private ResDODocInfo docInfo = null;
	private ResDOSheetInfo sheetInfo = null;
	private ResDOPageInfo pageInfo = null;

	public ResDODocInfo getDocInfo() {
		return docInfo;
	}

	public byte[] getImgBMPBuf() {
		return imgBMPBuf;
	}

	public byte[] getImgThumbnailBuf() {
		return imgThumbnailBuf;
	}

	public byte[] getImgVectorBuf() {
		return imgVectorBuf;
	}

	public ResDOPageInfo getPageInfo() {
		return pageInfo;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getRequestType() {
		return this.requestType;
	}

	public ResDOSheetInfo getSheetInfo() {
		return sheetInfo;
	}

	public void setDocInfo(ResDODocInfo docInfo) {
		this.docInfo = docInfo;
	}

	public void setImgBMPBuf(byte[] bmpBuff) {
		imgBMPBuf = bmpBuff;
	}

	public void setImgThumbnailBuf(byte[] thumbnailBuff) {
		imgThumbnailBuf = thumbnailBuff;
	}

	public void setImgVectorBuf(byte[] vectorBuff) {
		imgVectorBuf = vectorBuff;
	}

	public void setPageInfo(ResDOPageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setRequestType(int reqType) {
		this.requestType = reqType;
	}

	public void setSheetInfo(ResDOSheetInfo sheetInfo) {
		this.sheetInfo = sheetInfo;
	}
}
