/*
 * Sends both combine-pages variants through CombinePagesAndSendConnection, and the listener's type
 * picks the overload and so the mode. An IReqCombinePagesResEvent selects file mode (type 1008,
 * response saved as output.zip). An IReqCombinePagesAndSendResEvent selects send mode (type 1009,
 * response read as text). Each call returns right after starting the worker thread.
 */
package com.lansabex.docviewer.netbase;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.network.IReqCombinePagesAndSendResEvent;
import com.lansabex.docviewer.apis.network.IReqCombinePagesResEvent;
import com.lansabex.docviewer.request.CombinePagesAndSendConnection;

public class CombinePagesRouter {
	public static void requestCombinePages(Context context, RequestInfo reqInfo, IReqCombinePagesResEvent listener) {
		final CombinePagesAndSendConnection conn = new CombinePagesAndSendConnection(context, reqInfo, listener);
		conn.start();
	}
	public static void requestCombinePages(Context context, RequestInfo reqInfo, IReqCombinePagesAndSendResEvent listener) {
		final CombinePagesAndSendConnection conn = new CombinePagesAndSendConnection(context, reqInfo, listener);
		conn.start();
	}
}
