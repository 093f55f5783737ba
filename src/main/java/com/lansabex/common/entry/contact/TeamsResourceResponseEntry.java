/*
 * Same shape as ResourceResponseEntry: a status code, a URL, a server time, and an error code and
 * message. It has no TeamsEntry parent. The URL is stored in download_url, yet the full
 * constructor's parameter and the getter and setter are named public_url. All of them read or
 * write that one field.
 */
package com.lansabex.common.entry.contact;

public class TeamsResourceResponseEntry {
    public int responseStatus;
    public String download_url;
    public String svrTime;
    public String errorCode;
    public String errorMessage;

    public TeamsResourceResponseEntry(int responseStatus, String public_url, String svrTime, String errorCode, String errorMessage) {
        this.responseStatus = responseStatus;
        this.download_url = public_url;
        this.svrTime = svrTime;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Leaves the status at 0 and every string null.
     */
    public TeamsResourceResponseEntry() {
    }

    /**
     * Sets only the status; the URL, time and error fields stay null.
     */
    public TeamsResourceResponseEntry(int responseStatus) {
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
