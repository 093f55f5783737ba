/*
 * Carries the result of one HTTP exchange together with the request that produced it: response
 * code, content type, response headers, connection flag and an error object, all set through the
 * setters.
 */
package com.lansabex.common.network.http;

import java.util.HashMap;
import java.util.Map;

public class HttpResponseEntry {

	private HttpRequestEntry mHttpRequestEntry;

	private Object mHttpResponseErrorObject;

	private boolean mIsConnectionSuccess;

	private String mResponseContentType;
	
	private Map<String, String> mHeaderMap;

	private int mResponseCode;
	
	public HttpResponseEntry(HttpRequestEntry entry)
	{
		mHttpRequestEntry = entry;
		mIsConnectionSuccess = false;
		mHeaderMap = new HashMap<String, String>();
		// A value of 0 means no response code has been stored yet; BlueHttpTextResponseEntry reads
		// it as NO_REQUEST, or as ERROR when an exception is present.
		mResponseCode = 0;
	}
	
	/**
	 * Returns the live map, so callers add response headers through it; it starts empty and is
	 * never replaced.
	 */
	public Map<String, String> getHeaderList() {
		return mHeaderMap;
	}

	public HttpRequestEntry getHttpRequestEntry() {
		return mHttpRequestEntry;
	}

	public Object getHttpResponseErrorObject() {
		return mHttpResponseErrorObject;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getResponseContentType() {
		return mResponseContentType;
	}

	public boolean isConnectionSuccess() {
		return mIsConnectionSuccess;
	}

	public void setConnectionSuccess(boolean success) {
		mIsConnectionSuccess = success;
	}

	public void setHttpRequestEntry(HttpRequestEntry entry) {
		mHttpRequestEntry = entry;
	}

	public void setHttpResponseErrorObject(Object object) {
		mHttpResponseErrorObject = object;
	}

	public void setResponseCode(int code) {
		mResponseCode = code;
	}

	public void setResponseContentType(String type) {
		mResponseContentType = type;
	}

}
