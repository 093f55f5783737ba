/*
 * Starts prefetch work through PrefetchConnection, either for a list of AppParams or for one
 * RequestInfo at an index; each call starts a worker thread and returns without waiting.
 */
package com.lansabex.docviewer.netbase;

import android.content.Context;

import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.request.PrefetchConnection;

import java.util.ArrayList;

/**
 * 프리패치 요청을 위한 클래스로,
 * PrefetchConnection 을 생성하여 서버에 요청한다.
 *
 */
public class PrefetchRequest {
	private static final String TAG = "H_ReqExecPrefetch";
	
	public static void request(Context context, ArrayList<AppParams> appList) throws DVException {
		// An empty list starts no connection and returns silently.
		if(appList.size() <= 0)
			return;
		
		final PrefetchConnection prefetchConn = new PrefetchConnection(context, appList);
		prefetchConn.start();
	}
	
	public static void request(Context context, RequestInfo reqInfo, int idx) {
		
		final PrefetchConnection prefetchConn = new PrefetchConnection(context, reqInfo, idx);
		prefetchConn.start();
	}
}
