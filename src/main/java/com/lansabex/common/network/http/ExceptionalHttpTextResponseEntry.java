/*
 * Adds a slot for the throwable that ended a request, read by subclasses when classifying the
 * response, and extracts a fault code from an error object that must be a String.
 */
package com.lansabex.common.network.http;

import com.lansabex.common.network.FaultCodeExtractor;
import com.lansabex.common.network.http.text.HttpTextResponseEntry;

public class ExceptionalHttpTextResponseEntry extends HttpTextResponseEntry {
    private Throwable mReasonException;

    public ExceptionalHttpTextResponseEntry(HttpRequestEntry reqEntry) {
        super(reqEntry);
    }

    public String getFaultStringCode() {
        if (getHttpResponseErrorObject() == null) {
            return null;
        }
        return FaultCodeExtractor.getFaultCode((String) getHttpResponseErrorObject());
    }

    public Throwable getReasonException() {
        return mReasonException;
    }

    public void setReasonException(Throwable e) {
        mReasonException = e;
    }
}
