/*
 * Holds at most one page or item-list connection per instance and manages its life cycle. An init
 * method creates it, H_requestNetwork starts it, H_isRequesting reports a running request and
 * H_clearNetwork drops it. Every init method does nothing while a connection is held, so switching
 * to another request needs H_clearNetwork first.
 */
package com.lansabex.docviewer.netbase;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.network.IReqShowItemListResEvent;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.request.PackConnection;
import com.lansabex.docviewer.request.RequestConnection;
import com.lansabex.docviewer.request.ShowItemListRequest;
import com.lansabex.docviewer.request.ShowPageRequest;
import com.lansabex.docviewer.util.LogUtil;

public class RequestNetwork2 {

	private static final String TAG = "H_RequestNetwork";
	private RequestConnection mReqConnection = null;

	public void H_requestNetwork() {

		LogUtil.logv(TAG, "H_requestNetwork");
		// A start is skipped while a run is in progress; once the thread ends, requesting is false
		// again and the same connection can be started a second time.
		if (mReqConnection != null && !mReqConnection.isRequesting()) {
			mReqConnection.start();
		} else {
			LogUtil.logw(TAG, "(mReqConnection == null) or mReqConnection.isRequesting()");
		}
	}

	public void H_initPageNetwork(Context context, RequestInfo requestInfo, IReqShowPageResEvent resultListener) {
		LogUtil.logv(TAG, "H_initPageNetwork");
		if (mReqConnection == null)
			mReqConnection = new ShowPageRequest(context, requestInfo, resultListener);
	}

	public void H_initListNetwork(Context context, RequestInfo requestInfo, IReqShowItemListResEvent resultListener) {
		LogUtil.logv(TAG, "H_initListNetwork");
		if (mReqConnection == null)
			mReqConnection = new ShowItemListRequest(context, requestInfo, resultListener);
	}

	public void H_clearNetwork() {
		LogUtil.logv(TAG, "H_clearNetwork");
		if (mReqConnection != null) {
			// Only PackConnection instances are cancelled; any other connection is just dropped,
			// and a thread it already started keeps running.
			if (mReqConnection instanceof PackConnection) {
				mReqConnection.cancel();
			}
			mReqConnection = null;
		}
	}

	public boolean H_isRequesting() {
		if (mReqConnection != null && mReqConnection.isRequesting()) {
			return true;
		}
		return false;
	}

	public void H_initReqNetwork(Context context, RequestInfo requestInfo, IReqShowPageResEvent pageListener,
			IReqShowItemListResEvent itemListListener) {
		LogUtil.logv(TAG, "H_initReqNetwork");
		// Header types other than 1000 and 1001 create nothing and leave mReqConnection null, so a
		// later H_requestNetwork only logs a warning.
		if (mReqConnection == null) {
			// 요청 ID에 따라 페이지(1000) 또는 아이템 목록(1001) 연결을 만든다.
			switch (requestInfo.getHeader().getType()) {
			case 1000:
				H_initPageNetwork(context, requestInfo, pageListener);
				break;
			case 1001:
				H_initListNetwork(context, requestInfo, itemListListener);
				break;
			}
		}

	}
}
