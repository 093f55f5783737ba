package com.lansabex.docviewer.apis.network;

import android.content.Context;

import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.netbase.PrefetchRequest;

import java.util.ArrayList;

/**
 * Static entry points that forward prefetch requests unchanged to PrefetchRequest. One takes a
 * list of AppParams and may throw DVException. The other takes one RequestInfo with a page size.
 */
public class ReqExecPrefetch extends PrefetchRequest {
    public static void request(Context ctx, ArrayList<AppParams> listInput) throws DVException {
        PrefetchRequest.request(ctx, listInput);
    }

    public static void request(Context ctx, RequestInfo reqInfo, int pageSize) {
        PrefetchRequest.request(ctx, reqInfo, pageSize);
    }
}
