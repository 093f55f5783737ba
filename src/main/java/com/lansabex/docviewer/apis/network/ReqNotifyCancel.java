package com.lansabex.docviewer.apis.network;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.netbase.InfoRequest;

/**
 * Static entry point that forwards the context and RequestInfo unchanged to InfoRequest.request.
 */
public class ReqNotifyCancel extends InfoRequest {
    public static void request(Context ctx, RequestInfo reqInfo) {
        InfoRequest.request(ctx, reqInfo);
    }
}
