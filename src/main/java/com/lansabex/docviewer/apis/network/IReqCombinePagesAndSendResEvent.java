/*
 * Callback for a combine-and-send request, receiving a message or an error code.
 */
package com.lansabex.docviewer.apis.network;

public interface IReqCombinePagesAndSendResEvent {
    void onComplete(String message);
    void onError(int errorCode, String message);
}
