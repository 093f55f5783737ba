package com.lansabex.docviewer.apis.network;

import com.lansabex.docviewer.apis.data.response.ResultInfo;

public interface IReqShowPageResEvent {
    /**<pre>
     * Callback method that gets called right after the App Tunnel get passed for the network connection.
     */
    void onAppTunnelPassed();
    
    /**<pre>
     * Callback that will be called when the request has succeeded.
     *
     * @param info ResultInfo of the request
     */
    void onComplete(ResultInfo info);

    /**
     * Note the order: the int comes first as e, and errorCode is the String.
     */
    void onError(int e, String errorCode);
    
    void onPasswordRequired();
}
