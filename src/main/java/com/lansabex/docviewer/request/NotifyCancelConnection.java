/*
 * Sends a request with an empty body and a fixed set of headers, with request id 1007 and name
 * req_notifyCancel. Every lifecycle callback is empty, so nothing is read from the response and no
 * error is reported. Its only state is the RequestInfo, whose header supplies the protocol version
 * and the id values.
 */
package com.lansabex.docviewer.request;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;

import java.util.ArrayList;
import java.util.List;

public class NotifyCancelConnection extends RequestConnection {

    private final RequestInfo requestInfo;

    public NotifyCancelConnection(Context context, RequestInfo requestInfo) {
        super(context);

        this.requestInfo = requestInfo;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public byte[] buildBody() {
        // The body is a zero-length array, not null, so the request carries headers only.
        return new byte[0];
    }

    @Override
    public void onConnected() {
    }

    @Override
    public List<String[]> getHeaderList() {
        ArrayList<String[]> hl = new ArrayList<String[]>();
        hl.add(new String[] { "x-protocolVer",
            requestInfo.getHeader().getApiVersion() });
        hl.add(new String[] { "x-reqId",
            String.valueOf(1007) });
        hl.add(new String[] { "x-reqName",
            "req_notifyCancel" });
        // Each call to getHeaderList calls renewSessionId, so building the list twice can produce
        // two different x-trxId values.
        hl.add(new String[] { "x-trxId",
            requestInfo.getHeader().renewSessionId() });
        hl.add(new String[] { "x-sessionId",
            requestInfo.getHeader().getRequestId() });
        hl.add(new String[] { "x-languageCode",
            "eng" });
        hl.add(new String[] { "Connection",
            "Keep-Alive" });
        return hl;
    }

    @Override
    public void onResponse() {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
