/*
 * Names a selection of pages held as an optional list of page numbers.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageSelection implements Serializable, Cloneable{

	private String name = null;
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Integer> getPages() {
		return pages;
	}

	private List<Integer> pages = null;
	
	/**
	 * The copy gets its own list of the same Integer values. Because Integer is immutable,
	 * changing either list never affects the other. A null list stays null.
	 */
	@Override
	public PageSelection clone() throws CloneNotSupportedException {
		PageSelection ret = (PageSelection) super.clone();
		if(this.pages != null){
			ret.setPages(new ArrayList<Integer>());

			ret.getPages().addAll(this.pages);
		}
		return ret;
	}

	public void setPages(List<Integer> pages) {
		this.pages = pages;
	}
}
