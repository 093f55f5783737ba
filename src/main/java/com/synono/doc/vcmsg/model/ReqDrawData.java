package com.synono.doc.vcmsg.model;

import java.util.List;

/**
 * Carries a batch of drawing operations for one document page: document id, page number, update
 * type, a drawing sequence string, a presenter target value and the list of DrawData entries.
 */
public class ReqDrawData extends MsgBody {
	private String docId;
	private int pageNo;
	private int updateType;
	/**
	 * Held as a String, not a number, so any ordering of sequences depends on how callers format
	 * it; nothing here compares them.
	 */
	private String drawingSeq;
	/**
	 * An int, not a boolean, so values other than 0 and 1 pass through unchanged.
	 */
	private int toPresenter;
	private List<DrawData> drawDataList;
	
	/**
	 * @get
	 */
	public String getDocId() {
		return docId;
	}
	/**
	 * @get
	 */
	public List<DrawData> getDrawDataList() {
		return drawDataList;
	}
	/**
	 * @get
	 */
	public String getDrawingSeq() {
		return drawingSeq;
	}
	/**
	 * @get
	 */
	public int getPageNo() {
		return pageNo;
	}
	/**
	 * @get
	 */
	public int getToPresenter() {
		return toPresenter;
	}
	/**
	 * @get
	 */
	public int getUpdateType() {
		return updateType;
	}
	/**
	 * @set
	 */
	public void setDocId(String docId) {
		this.docId = docId;
	}
	/**
	 * @set
	 */
	public void setDrawDataList(List<DrawData> drawDataList) {
		this.drawDataList = drawDataList;
	}
	/**
	 * @set
	 */
	public void setDrawingSeq(String drawingSeq) {
		this.drawingSeq = drawingSeq;
	}
	/**
	 * @set
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	/**
	 * @set
	 */
	public void setToPresenter(int toPresenter) {
		this.toPresenter = toPresenter;
	}
	/**
	 * @set
	 */
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	
}
