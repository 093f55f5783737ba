/*
 * Holds the result of a resource request: a status code, a URL, a server time string, and an error
 * code and message. It does not extend Entry. The URL is stored in the field download_url, but the
 * full constructor's parameter and the getter and setter pair use the name public_url. All three
 * names refer to the same value.
 */
package com.lansabex.common.entry.contact;

public class ResourceResponseEntry {
    public int responseStatus;
    public String download_url;
    public String svrTime;
    public String errorCode;
    public String errorMessage;

    public ResourceResponseEntry(int responseStatus, String public_url, String svrTime, String errorCode, String errorMessage) {
        this.responseStatus = responseStatus;
        this.download_url = public_url;
        this.svrTime = svrTime;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Leaves every field at its default, so the status is 0 and all strings are null.
     */
    public ResourceResponseEntry() {
    }

    /**
     * Sets only the status; the URL, time and error fields stay null.
     */
    public ResourceResponseEntry(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPublic_url() {
        return download_url;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getSvrTime() {
        return svrTime;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPublic_url(String public_url) {
        this.download_url = public_url;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSvrTime(String svrTime) {
        this.svrTime = svrTime;
    }
}
