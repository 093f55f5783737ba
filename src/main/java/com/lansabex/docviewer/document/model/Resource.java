/*
 * Describes a resource by name, version and enabled flag, optionally tied to a label and a node.
 */
package com.lansabex.docviewer.document.model;

import java.io.Serializable;

public class Resource implements Serializable, Cloneable{

	private int version = 0;
	
	public int getVersion() {
		return version;
	}

	public Label getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public Node getNode() {
		return node;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	private String name = null;
	
	private boolean enabled = false;
	
	private Node node = null;
	
	private Label label = null;

	/**
	 * super.clone copies name, version and enabled. The label and node are then replaced by their
	 * own clones, and cloning the node also clones its container and its parent chain.
	 */
	@Override
	public Resource clone() throws CloneNotSupportedException {
		Resource ret = (Resource) super.clone();
		if (this.label != null) {
			ret.setLabel(this.label.clone());
		}
		if (this.node != null) {
			ret.setNode(this.node.clone());
		}
		return ret;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

}
