/*
 * Names a bundle and holds its optional list of sections.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bundle2 implements Serializable, Cloneable{

	private String name = null;
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Section> getSections() {
		return sections;
	}

	private List<Section> sections = null;

	/**
	 * The copy gets a new list with the same Section objects, so adding or removing sections on
	 * one side leaves the other alone, but edits to a section show in both. A null list stays
	 * null.
	 */
	@Override
	public Bundle2 clone() throws CloneNotSupportedException {
		Bundle2 ret = (Bundle2) super.clone();
		if (this.sections != null) {
			ret.setSections(new ArrayList<Section>());

			ret.getSections().addAll(this.sections);
		}
		return ret;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}
}
