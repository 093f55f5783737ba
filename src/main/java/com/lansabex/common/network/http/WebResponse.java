/*
 * Holds the outcome of an HTTP text request for callers. setBlueHttpTextResponseEntry copies the
 * result code, typed body, echo object and error text from a response entry, and derives a
 * network-error flag and message from them. The setters let other code fill or override the same
 * fields directly.
 */
package com.lansabex.common.network.http;

import unnamed.Logger2;

public class WebResponse<T>
{
	private HttpResultCode mHttpResultCode;
	private T mResponseBody;
	private Object mEchoObject;

	private String mErrorResponseBody = "";

	private boolean isNetworkError = false;
	private String mNetworkErrorMessage = "";

	public Object getEchoObject()
	{
		return mEchoObject;
	}
	
	/**
	 * 서버에서 오류로 인해 응답 받은 text 정보를 Get 한다.
	 */
	public String getErrorResponseBody()
	{
		return mErrorResponseBody;
	}

	public HttpResultCode getHttpResultCode()
	{
		return mHttpResultCode;
	}

	public String getNetworkErrorMessage()
	{
		return mNetworkErrorMessage;
	}

	public T getResponseBody()
	{
		return mResponseBody;
	}

	public boolean isNetworkError()
	{
		return isNetworkError;
	}

	/**
	 * BlueHttpTextResponseEntry 객체의 정보를 재정의 한다. 
	 */
	@SuppressWarnings("unchecked")
	public void setBlueHttpTextResponseEntry( BlueHttpTextResponseEntry response )
	{
		mHttpResultCode = response.getHttpResultCode();
		// The cast is unchecked, so a body of the wrong type only fails later, where it is used as
		// T.
		mResponseBody = (T) response.getHttpResponseObject();
		mEchoObject = response.getCustomObject();

		// A non-String error object throws ClassCastException here. A null replaces the empty
		// default.
		mErrorResponseBody = (String) response.getHttpResponseErrorObject();

		// The checks run in order, so a connection failure wins over a null code. ERROR sets the
		// flag but keeps the previous message.
		if( response.isConnectionSuccess() == false )
		{
			isNetworkError = true;
			mNetworkErrorMessage = "ConnectionFail";
		}
		else
		if( response.getHttpResultCode() == null )
		{
			isNetworkError = true;
			mNetworkErrorMessage = "getHttpResultCode is NULL";
		}
		else
		if( response.getHttpResultCode() == HttpResultCode.ERROR )
		{
			isNetworkError = true;
		}
		
		Logger2.logDebug( "[WebResponse] >>> " + response + ", HttpResultCode " + mHttpResultCode + ", ErrorResponseBody " + mErrorResponseBody, "WebResponse" );
	}

	public void setHttpResultCode( HttpResultCode httpResultCode )
	{
		mHttpResultCode = httpResultCode;
	}

	public void setNetworkError( String message )
	{
		isNetworkError = true;
		mNetworkErrorMessage = message;
	}

	public void setResponseBody( T responseBody )
	{
		mResponseBody = responseBody;
	}
}
