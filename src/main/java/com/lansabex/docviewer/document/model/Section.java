/*
 * Describes a page range from start page to end page at a given depth, with an optional list of
 * document descriptions.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Section implements Serializable, Cloneable {
	
	private int startPage;
	
	private int depth;
	
	private int endPage;
	
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getStartPage() {
		return startPage;
	}

	public List<DocumentInfo> getDocuments() {
		return documents;
	}

	public int getDepth() {
		return depth;
	}

	public int getEndPage() {
		return endPage;
	}

	private List<DocumentInfo> documents = null;

	/**
	 * The copy gets a new list holding the same DocumentInfo objects, so adding or removing
	 * entries stays separate, but edits to an entry show in both. A null list stays null.
	 */
	@Override
	public Section clone() throws CloneNotSupportedException {
		Section ret = (Section) super.clone();
		if (this.documents != null) {
			ret.setDocuments(new ArrayList<DocumentInfo>());

			ret.getDocuments().addAll(this.documents);
		}
		return ret;
	}

	public void setDocuments(List<DocumentInfo> documents) {
		this.documents = documents;
	}
	
}
