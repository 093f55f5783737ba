/*
 * Response for a media copy request, holding the parsed copy entry and a numeric error code.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.network.http.HttpResponseEntry;

public class MediaFileCopyResponseEntry extends HttpResponseEntry {

	/**
	 * Stays -1 until setErrorCode is called, so a response that was never filled in reads as -1.
	 */
	private int mErrorCode = -1;
	private CopyResponseEntry mEntry;

	/**
	 * Passes the originating request to the base response.
	 */
	public MediaFileCopyResponseEntry(MediaFileCopyRequestEntry request) {
		super(request);
	}

	public CopyResponseEntry getEntry() {
		return mEntry;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setEntry(CopyResponseEntry entry) {
		this.mEntry = entry;
	}

	public void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}

}
