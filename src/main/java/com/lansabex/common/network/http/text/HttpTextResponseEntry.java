/*
 * Holds the outcome of a text HTTP request. One field is the object built by the request's parser,
 * filled in by AbstractHttpTextTask.readFromInputStream. The other is a separate error object
 * reached through the overridden accessors.
 */
package com.lansabex.common.network.http.text;

import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.common.network.http.HttpResponseEntry;

public class HttpTextResponseEntry extends HttpResponseEntry
{
	private Object mHttpResponseObject;
	/**
	 * Set only through setHttpResponseErrorObject; nothing in this class ties it to the success
	 * object.
	 */
	private Object mHttpResponseErrorObject;

	public HttpTextResponseEntry(HttpRequestEntry httpRequestEntry)
	{
		super(httpRequestEntry);
	}

	public Object getHttpResponseObject()
	{
		return mHttpResponseObject;
	}

	public void setHttpResponseObject(Object httpResponseObject)
	{
		mHttpResponseObject = httpResponseObject;
	}

	@Override
	public Object getHttpResponseErrorObject()
	{
		return mHttpResponseErrorObject;
	}

	@Override
	public void setHttpResponseErrorObject(Object httpResponseErrorObject)
	{
		this.mHttpResponseErrorObject = httpResponseErrorObject;
	}
}
