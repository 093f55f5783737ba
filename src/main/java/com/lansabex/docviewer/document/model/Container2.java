/*
 * Groups a count, a lock flag, a resource, a page selection and a bundle, and clones them as one
 * unit.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;

public class Container2 implements Serializable, Cloneable{

	private int count = 0;
	
	private boolean locked = false;
	
	private Resource resource = null;
	
	private PageSelection selection = null;
	
	private Bundle2 bundle = null;

	public int getCount() {
		return count;
	}
	
	public Bundle2 getBundle() {
		return bundle;
	}

	public Resource getResource() {
		return resource;
	}

	public PageSelection getSelection() {
		return selection;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * super.clone copies count and locked. Each non-null part is then replaced by its own clone,
	 * so the copy shares no Resource, PageSelection or Bundle2 object with the original. Any
	 * deeper sharing follows each part's own clone rules.
	 */
	@Override
	public Container2 clone() throws CloneNotSupportedException {
		Container2 ret = (Container2) super.clone();
		if (this.resource != null) {
			ret.setResource(this.resource.clone());
		}
		if (this.selection != null) {
			ret.setSelection(this.selection.clone());
		}
		if (this.bundle != null) {
			ret.setBundle(this.bundle.clone());
		}
		return ret;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setSelection(PageSelection selection) {
		this.selection = selection;
	}

	public void setBundle(Bundle2 bundle) {
		this.bundle = bundle;
	}

}
