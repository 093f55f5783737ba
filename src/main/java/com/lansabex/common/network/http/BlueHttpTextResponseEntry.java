/*
 * Wraps the outcome of a request built by BlueHttpTextRequestEntry and classifies it for callers.
 * getResponseStatus combines the HTTP code kept by HttpResponseEntry with the reason exception
 * kept by ExceptionalHttpTextResponseEntry. getHttpResultCode then maps that status onto
 * HttpResultCode by name. The fault getters expect the stored error object to be a FaultCodePack
 * and fall back to a neutral value otherwise.
 */
package com.lansabex.common.network.http;

import java.net.HttpURLConnection;

import unnamed.LoggerHolder;

public class BlueHttpTextResponseEntry extends ExceptionalHttpTextResponseEntry {

	private static final String TAG = BlueHttpTextResponseEntry.class
			.getSimpleName();
    /**
     * Each constant needs a case in getHttpResultCode, which maps it to the same-named
     * HttpResultCode.
     */
    public enum HttpResponseStatus {
        SUCCESS, ERROR, NO_REQUEST, NO_CONTENT, NOT_AUTHORITATIVE, FORBIDDEN, CREATED, UNAUTHROIZED;
    }
    private Object customObject = null;

	public BlueHttpTextResponseEntry(HttpRequestEntry reqEntry) {
		super(reqEntry);
	}

	public String getContentType() {
		return getHeaderList().get("Content-Type");
	}

	public Object getCustomObject() {
		return customObject;
	}

	/**
	 * Throws ClassCastException if this response was created for a request that is not a
	 * BlueHttpTextRequestEntry.
	 */
	public BlueHttpTextRequestEntry getEnvelope() {
		return (BlueHttpTextRequestEntry) getHttpRequestEntry();
	}

	/**
	 * Gives an empty string when no exception was recorded; a recorded exception without a message
	 * still yields null.
	 */
	public String getExecuteException() {
		return getReasonException() != null ? getReasonException().getMessage()
				: "";
	}

	/**
	 * Returns 0 when no error object is set and also when it is some other type, such as a String,
	 * so 0 alone does not show which happened.
	 */
	public int getFaultCode() {
		try {
			FaultCodePack p = (FaultCodePack) getHttpResponseErrorObject();
			return p != null ? p.getConvertedClientCode() : 0;
		} catch (ClassCastException e) {
			if (LoggerHolder.logger.errorLogging) {
				LoggerHolder.logger.error(TAG, "", e);
			}
			return 0;
		}
	}

	public Object getHttpResponseSuccssObject() {
		return getHttpResponseObject();
	}

    public HttpResultCode getHttpResultCode() {
        HttpResultCode code;
        switch (getResponseStatus()) {
        case ERROR:
            code = HttpResultCode.ERROR;
            break;
        case NO_CONTENT:
            code = HttpResultCode.NO_CONTENT;
            break;
        case SUCCESS:
            code = HttpResultCode.SUCCESS;
            break;
        case NO_REQUEST:
            code = HttpResultCode.NO_REQUEST;
            break;
        case NOT_AUTHORITATIVE:
            code = HttpResultCode.NOT_AUTHORITATIVE;
            break;
        case CREATED:
            code = HttpResultCode.CREATED;
            break;
        case FORBIDDEN:
            code = HttpResultCode.FORBIDDEN;
            break;
        case UNAUTHROIZED:
            code = HttpResultCode.UNAUTHROIZED;
            break;
        default:
            throw new IllegalArgumentException("Unknown http result code");
        }
        return code;
    }

	public int getHttpStatus() {
		return getResponseCode();
	}

	public String getOriginalServerFaultCode() {
		try {
			FaultCodePack p = (FaultCodePack) getHttpResponseErrorObject();
			return p != null ? p.getOriginalServerCode() : null;
		} catch (ClassCastException e) {
			if (LoggerHolder.logger.errorLogging) {
				LoggerHolder.logger.error(TAG, "", e);
			}
			return null;
		}
	}
	
	/**
	 * Only codes 200 and 0 consult the exception: 200 gives ERROR with one and SUCCESS without,
	 * and 0 (HttpResponseEntry's starting value) gives ERROR or NO_REQUEST. Codes 204, 203, 403,
	 * 201 and 401 map straight through; any other, such as 404 or 500, gives ERROR.
	 */
	public HttpResponseStatus getResponseStatus() {
        HttpResponseStatus rs;
        int responseCode = getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            if (getReasonException() != null) {
                rs = HttpResponseStatus.ERROR;
            } else {
                rs = HttpResponseStatus.SUCCESS;
            }
        } else if (responseCode == 0) {
            if (getReasonException() != null) {
                rs = HttpResponseStatus.ERROR;
            } else {
                rs = HttpResponseStatus.NO_REQUEST;
            }
        } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
            rs = HttpResponseStatus.NO_CONTENT;
        } else if (responseCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE) {
            rs = HttpResponseStatus.NOT_AUTHORITATIVE;
        } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
            rs = HttpResponseStatus.FORBIDDEN;
        } else if (responseCode == HttpURLConnection.HTTP_CREATED) {
            rs = HttpResponseStatus.CREATED;
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            rs = HttpResponseStatus.UNAUTHROIZED;
        }
        else {
            rs = HttpResponseStatus.ERROR;
        }
        
        return rs;
	}

	public void setCustomObject(Object obj) {
		customObject = obj;
	}

	/**
	 * The constructor overwrites both field initialisers, so the original server code can still
	 * end up null.
	 */
	public final static class FaultCodePack {

		private int mConvertedClientCode = 0;

		private String mOriginalServerCode = "";

		public FaultCodePack(String original, int converted) {
			mOriginalServerCode = original;
			mConvertedClientCode = converted;
		}

		public int getConvertedClientCode() {
			return mConvertedClientCode;
		}

		public String getOriginalServerCode() {
			return mOriginalServerCode;
		}

	}
}
