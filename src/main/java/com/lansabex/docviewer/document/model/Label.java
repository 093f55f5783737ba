/*
 * Carries one text value and can be cloned.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;

public class Label implements Serializable, Cloneable{

	private String text = null;
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	// The level is accepted but not stored.
	public void setLevel(int level) {
	}

	/**
	 * The only field is an immutable String, so the shallow copy from super.clone is already
	 * independent.
	 */
	@Override
	public Label clone() throws CloneNotSupportedException {
		Label ret = (Label) super.clone();
		return ret;
	}

}
