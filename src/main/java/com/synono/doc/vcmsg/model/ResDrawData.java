/*
 * Holds a drawing-data response that names a document, a page number and a drawing sequence.
 * drawingSeq is a String rather than a number, and pageNo is 0 until set.
 */
package com.synono.doc.vcmsg.model;

public class ResDrawData extends MsgBody{
	
	private String docId;
	private int pageNo;
	private String drawingSeq;

	public String getDocId() {
		return docId;
	}

	public String getDrawingSeq() {
		return drawingSeq;
	}	
	
	public int getPageNo() {
		return pageNo;
	}
	
	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setDrawingSeq(String drawingSeq) {
		this.drawingSeq = drawingSeq;
	}


	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

}
