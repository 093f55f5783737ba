/*
 * Keeps a session's type and name together with a session ID and a request ID, each a random UUID
 * string. Both IDs are created on construction. After that the request ID can be replaced or set
 * directly, while the session ID changes only through renewSessionId.
 */
package com.lansabex.docviewer.document.model;

import com.lansabex.docviewer.apis.data.params.ViewStaticParams;

import java.io.Serializable;
import java.util.UUID;

public class Session2 implements Serializable,Cloneable {
	
	public Session2(int type, String name) {
		this.type = type;
		this.name = name;
		this.renewSessionId();
		this.renewRequestId();
	}
	
	private int type = 0;
	
	public void setType(int type) {
		this.type = type;
	}

	private String name = null;
	
	private String sessionId = null;
	
	private String requestId = null;
	
	/**
	 * Stores and returns a new random UUID string, and the earlier ID is discarded.
	 */
	public String renewSessionId() {
		String ret = UUID.randomUUID().toString();
		this.sessionId = ret;
		return ret;
	}

	// The newer API version is used only when JPEG thumbnails are supported.
	public String getApiVersion() {
		String ret = "1.1.0";
		if (ViewStaticParams.getInstance().isSupportsJPEGThumbnail() == false) {
			ret = "1.0.0";
		}
		return ret;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * All fields are ints or strings, so the shallow copy keeps the same IDs as the original.
	 */
	@Override
	public Session2 clone() throws CloneNotSupportedException {
		return (Session2) super.clone();
	}

	public String renewRequestId() {
		String ret = UUID.randomUUID().toString();
		this.requestId = ret;
		return ret;
	}
	
}
