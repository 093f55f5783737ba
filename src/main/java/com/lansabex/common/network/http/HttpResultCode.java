/*
 * Result categories that BlueHttpTextResponseEntry maps its response statuses onto, one to one.
 */
package com.lansabex.common.network.http;

public enum HttpResultCode {

    SUCCESS, NO_CONTENT, ERROR, NO_REQUEST, NOT_AUTHORITATIVE, FORBIDDEN, CREATED, UNAUTHROIZED;
    
}
