/*
 * Holds the settings of one HTTP request: method, URL, headers, query parameters, error parser,
 * gzip flags, timeouts and retry count. Subclasses such as BlueHttpTextRequestEntry fill it
 * through the setters. The map setters keep the caller's map itself rather than a copy.
 */
package com.lansabex.common.network.http;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestEntry {

	public enum HttpRequestMethod {
		GET, POST, PUT, DELETE
	}

	/**
	 * Timeouts are in milliseconds: 30 * 1000 is 30 seconds, for both connecting and reading.
	 */
	private int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
	
	private int DEFAULT_READ_TIMEOUT = 30 * 1000; // millisecond alert!
	
	private int DEFAULT_RETRY_COUNT = 3;

	private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

	private int mReadTimeout = DEFAULT_READ_TIMEOUT;

	private int mRetryCount = DEFAULT_RETRY_COUNT;

	private Map<String, String> mHeaderMap = new HashMap<String, String>();

	private AbstractHttpResponseParser mHttpErrorResponseParser;

	private Map<String, String> mParameterMap = new HashMap<String, String>();

	private HttpRequestMethod mRequestMethod = HttpRequestMethod.GET;

	private String mUrl;

	private boolean mUseRequestGZip;

	private boolean mUseResponseGZip;

	public void addHeader(String key, String value) {
		mHeaderMap.put(key, value);
	}

	/**
	 * Only values added here are URL-encoded, using the platform default charset; maps passed to
	 * setParameterMap are stored unencoded. A null value makes URLEncoder.encode throw.
	 */
	public void addParameter(String key, String value) {
		mParameterMap.put(key, URLEncoder.encode(value));
	}

	public int getConnectionTimeout() {
		return mConnectionTimeout;
	}

	public Map<String, String> getHeaderMap() {
		return mHeaderMap;
	}

	public AbstractHttpResponseParser getHttpErrorResponseParser() {
		return mHttpErrorResponseParser;
	}

	public Map<String, String> getParameterMap() {
		return mParameterMap;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}

	public HttpRequestMethod getRequestMethod() {
		return mRequestMethod;
	}

	public int getRetryCount() {
		return mRetryCount;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isUseRequestGZip() {
		return mUseRequestGZip;
	}

	public boolean isUseResponseGZip() {
		return mUseResponseGZip;
	}

	public void setConnectionTimeout(int timeout) {
		mConnectionTimeout = timeout;
	}

	/**
	 * The given map becomes the live header map, so later addHeader calls write into the caller's
	 * map; BlueHttpTextRequestEntry passes its builder's header map here.
	 */
	public void setHeaderMap(Map<String, String> headerMap) {
		mHeaderMap = headerMap;
	}

	public void setHttpErrorResponseParser(AbstractHttpResponseParser httpErrorResponseParser) {
		mHttpErrorResponseParser = httpErrorResponseParser;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		mParameterMap = parameterMap;
	}

	public void setReadTimeout(int timeout) {
		mReadTimeout = timeout;
	}

	public void setRequestMethod(HttpRequestMethod requestMethod) {
		mRequestMethod = requestMethod;
	}

	public void setRetryCount(int count) {
		mRetryCount = count;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setUseRequestGZip(boolean flag) {
		mUseRequestGZip = flag;
	}

	public void setUseResponseGZip(boolean flag) {
		mUseResponseGZip = flag;
	}

}
