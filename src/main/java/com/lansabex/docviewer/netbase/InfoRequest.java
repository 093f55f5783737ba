/*
 * Starts a NotifyCancelConnection for reqInfo on a worker thread; no listener is passed, so the
 * caller gets no result back.
 */
package com.lansabex.docviewer.netbase;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.request.NotifyCancelConnection;

public class InfoRequest {

	public static void request(Context context, RequestInfo reqInfo) {
		
		final NotifyCancelConnection conn = new NotifyCancelConnection(context, reqInfo);
		conn.start();
	}
}
