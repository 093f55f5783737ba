/*
 * Response for a media upload, holding the parsed upload entry and a numeric error code.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.network.http.binary.FileUploadResponseEntry;

public class MediaFileUploadResponseEntry extends FileUploadResponseEntry {

    /**
     * Stays -1 until setErrorCode is called, so a response that was never filled in reads as -1.
     */
    private int mErrorCode = -1;
    private UploadResponseEntry mEntry;

    /**
     * Passes the originating request to the base upload response.
     */
    public MediaFileUploadResponseEntry(MediaFileUploadRequestEntry request) {
        super(request);
    }

    public UploadResponseEntry getEntry() {
        return mEntry;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setEntry(UploadResponseEntry entry) {
        this.mEntry = entry;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

}
