/*
 * Models one node of a hierarchy, linked upward through its parent, with a key, caption, URL,
 * path, alias, order, hidden flag, a site and a container. Cloning copies the node together with
 * its container and its parent.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;

public class Node implements Serializable, Cloneable{

	private String key;
	
	public String getKey() {
		return key;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	private String alias = null;
		
	public Container2 getContainer() {
		return container;
	}

	public SiteHolder getSite() {
		return site;
	}

	public String getAlias() {
		return alias;
	}
	
	private String path = null;
	
	private int order = 0;

	private String url = null;
	
	private boolean hidden = false;
	
	private String caption = null;
	
	/**
	 * Shared rather than copied when the node is cloned.
	 */
	private SiteHolder site = null;
	
	private Container2 container = null;
	
	public Node getParent() {
		return parent;
	}

	public boolean isHidden() {
		return hidden;
	}

	private Node parent = null;

	public void setKey(String key) {
		this.key = key;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return this.path;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setSite(SiteHolder site) {
		this.site = site;
	}

	public void setContainer(Container2 container) {
		this.container = container;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	/**
	 * Each parent is cloned through this same method, so the copy gets a fresh chain of ancestors
	 * up to the first node whose parent is null. The container is cloned too. The site, the
	 * strings and the numbers are carried over by super.clone.
	 */
	@Override
	public Node clone() throws CloneNotSupportedException {
		Node ret = (Node) super.clone();
		if (this.container != null) {
			ret.setContainer(this.container.clone());
		}
		if (this.parent != null) {
			ret.setParent(this.parent.clone());
		}
		return ret;
	}
	
}
