/*
 * Starts a combine request by building a CombinePagesConnection, which sets header type 1010 on
 * reqInfo, and starting its worker thread; the call returns at once and the result reaches the
 * listener.
 */
package com.lansabex.docviewer.netbase;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.network.IReqCombinePagesResEvent;
import com.lansabex.docviewer.request.CombinePagesConnection;

public class CombinePagesRequest {
	public static void requestCombinePages(Context context, RequestInfo reqInfo, IReqCombinePagesResEvent listener) {
		
		final CombinePagesConnection conn = new CombinePagesConnection(context, reqInfo, listener);
		conn.start();
	}
}
