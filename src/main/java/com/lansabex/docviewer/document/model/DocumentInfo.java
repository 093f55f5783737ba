/*
 * Describes a document by title, author, page count and an optional list of tags.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentInfo implements Serializable, Cloneable{

	private String title;
	
	public String getAuthor() {
		return author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private int pageCount;

	public int getPageCount() {
		return pageCount;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	private String author;
	
	public List<String> getTags() {
		return tags;
	}
	
	/**
	 * Title and author are immutable strings and page count is a primitive, so super.clone is
	 * enough for them. Only the tag list is rebuilt, giving the copy its own list with the same
	 * strings. A null list stays null.
	 */
	@Override
	public DocumentInfo clone() throws CloneNotSupportedException {
		DocumentInfo ret = (DocumentInfo) super.clone();

		if (this.tags != null) {
			ret.setTags(new ArrayList<String>());
			ret.getTags().addAll(this.tags);
		}		
		return ret;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	private List<String> tags = null;
	
}
