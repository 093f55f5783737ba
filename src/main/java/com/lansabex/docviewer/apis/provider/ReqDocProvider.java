package com.lansabex.docviewer.apis.provider;

import android.content.Context;

import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.providerbase.ReqDocProvider2;

/**
 * Builds a RequestInfo from an Android context and AppParams by delegating to the superclass
 * H_newRequestInfo, which may throw DVException.
 */
public class ReqDocProvider extends ReqDocProvider2 {
    public RequestInfo newRequestInfo(Context ctx, AppParams args) throws DVException {
        return super.H_newRequestInfo(ctx, args);
    }
}
