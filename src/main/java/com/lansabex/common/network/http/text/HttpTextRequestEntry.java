/*
 * Adds to a request entry the parser that AbstractHttpTextTask applies to the response stream;
 * when left null, no parsing happens and no response object is set.
 */
package com.lansabex.common.network.http.text;

import com.lansabex.common.network.http.AbstractHttpResponseParser;
import com.lansabex.common.network.http.HttpRequestEntry;

public class HttpTextRequestEntry extends HttpRequestEntry
{
	private AbstractHttpResponseParser mHttpResponseParser;

	public AbstractHttpResponseParser getHttpResponseParser()
	{
		return mHttpResponseParser;
	}

	public void setHttpResponseParser(AbstractHttpResponseParser httpResponseParser)
	{
		mHttpResponseParser = httpResponseParser;
	}
}
