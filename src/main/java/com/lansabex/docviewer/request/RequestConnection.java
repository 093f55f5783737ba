/*
 * Base for requests that POST to the manager address over HttpURLConnection on a worker thread.
 * start marks the object as requesting and runs doRequest on a RequestThread. doRequest calls the
 * subclass hooks in order: onPrepare, onConnected when an app tunnel proxy is used, getHeaderList,
 * buildBody, then onResponse, or onErrorCode/onError on failure. cancel sets the cancelled flag
 * and disconnects from a separate thread; the flag suppresses some error callbacks and stops a
 * request before its body is sent.
 */
package com.lansabex.docviewer.request;

import android.content.Context;

import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.util.ATUtils;
import com.lansabex.docviewer.util.LogUtil;
import com.lansabex.emm.sdk.apptunnel.apis.AppTunnelInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 *
 * RequestConnection class를 extends 해서 만들 class 를 정의한다. HttpUrlConnection을 이용해 요청을 보낸다.
 *
 */
public abstract class RequestConnection {

	private static void runRequest(RequestConnection conn) {

		conn.doRequest();
	}

	private static void disconnectQuietly(RequestConnection conn) {

		conn.disconnect();
	}

	private static boolean setRequesting(RequestConnection conn, boolean flag) {

		conn.requesting = flag;
		return flag;
	}

	private Context context = null;
	/**
	 * volatile because CancelThread reads it while RequestThread assigns it.
	 */
	private volatile HttpURLConnection connection = null;

	/**
	 * Set by start on the calling thread and cleared by RequestThread when it ends, even if
	 * doRequest throws.
	 */
	private boolean requesting = false;
	public volatile boolean cancelled = false;

	public RequestConnection(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public boolean isRequesting() {
		return requesting;
	}

	/**
	 * header 정보를 추가한다.
	 */
	private void addHeaders() {

		LogUtil.logv("ReqConnBase", "buildHeader");

		final Iterator<String[]> it = getHeaderList().iterator();

		LogUtil.logd("ReqConnBase", "------- header ------");

		while (it.hasNext()) {
			String[] header = it.next();
			// Entries with fewer than two elements are skipped rather than failing.
			if (header.length < 2)
				continue;

			// 세션 ID 값은 로그에 남기지 않는다.
			LogUtil.logd("ReqConnBase", header[0] + ": " + ("x-sessionId".equals(header[0]) ? "****" : header[1]));

			connection.addRequestProperty(header[0], header[1]);
		}

		LogUtil.logd("ReqConnBase", "---------------------");
	}
 
	/**
	 * HttpURLConnection을 disconnect 한다.
	 */
	private void disconnect() {

		// If cancel runs before the connection is opened, connection is null, and the resulting
		// exception is caught here and only logged.
		try {
			connection.disconnect();
		} catch (Exception e) {
			LogUtil.logw("ReqConnBase", "Disconnect error.");
		}
	}

	/**
	 * 서버에 Request를 보낸다.
	 */
	private void doRequest() {

		LogUtil.logv("ReqConnBase", "doRequest");

		final NetworkStaticParams params = NetworkStaticParams.getInstance();

		onPrepare();

		try {
			Proxy proxy = null;

			if (params.isAppTunnelUse()) {
				final AppTunnelInfo info = ATUtils.getAppTunnelInfo(context, params.getAppTunnelAddress(),
						params.getAppTunnelPort());
				// The tunnel is resolved before the URL is opened, so the request goes through an
				// HTTP proxy at the tunnel's host and HTTP port.
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(info.getHost(), info.getHttpPort()));

				onConnected();
			}

			final URL url = new URL(params.getManagerAddress());

			if (proxy != null)
				connection = (HttpURLConnection) url.openConnection(proxy);
			else
				connection = (HttpURLConnection) url.openConnection();

			// The connect timeout is fixed at 15000 ms; the read timeout comes from
			// NetworkStaticParams.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(NetworkStaticParams.getInstance().getRequestTimeout());
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			// Header 정보 추가
			addHeaders();

			// A cancel that lands before this point ends the request without sending the body, and
			// the finally block still disconnects.
			if (cancelled)
				return;

			// 전송, 수신
			sendAndReceive();
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and MalformedURLException both extend IOException, so they
			// must be caught before it to get their own codes 300011 and 300001.
			LogUtil.loge("ReqConnBase", "Time out", e);

			if (!cancelled)
				onErrorCode(300011);
		} catch (MalformedURLException e) {
			LogUtil.loge("ReqConnBase", "Connection error (1)", e);

			onErrorCode(300001);
		} catch (IOException e) {
			// An IOException after a cancel is only logged, so a cancelled request reports no
			// error.
			if (!cancelled) {
				LogUtil.loge("ReqConnBase", "Connection error (2)", e);
				onErrorCode(300001);
			} else {
				LogUtil.loge("ReqConnBase", "Connection closed (2)", e);
			}
		} catch (DVException e) {
			LogUtil.loge("ReqConnBase", "Request error", e);
			onError(e.getCode(), e.getMessage());
		} catch (Exception e) {

			LogUtil.loge("ReqConnBase", "Connection error (3)", e);
			onErrorCode(300000);

		} finally {
			if (connection != null)
				disconnect();
		}
	}

	/**
	 * 전송, 수신
	 * 
	 * @throws DVException
	 * @throws IOException
	 *             IOException occurred while sending or receiving
	 */
	private void sendAndReceive() throws DVException, IOException {

		LogUtil.logv("ReqConnBase", "sendAndReceive");

		// Writing and closing the body must come before getResponseCode, which sends the request
		// and waits for the response status.
		final OutputStream output = connection.getOutputStream();
		try {
			output.write(buildBody());
			output.flush();
		} finally {
			output.close();
		}

		LogUtil.logd("ReqConnBase", "responseCode : " + connection.getResponseCode());

		// onResponse reads headers and body from the same connection, which is disconnected only
		// after it returns.
		onResponse();
	}

	public abstract void onConnected();

	public abstract void onErrorCode(int code);

	public abstract void onError(int code, String errorMessage);

	public abstract List<String[]> getHeaderList();

	public abstract byte[] buildBody() throws DVException;

	public abstract void onPrepare();

	public abstract void onResponse() throws DVException, IOException;

	public class RequestThread extends Thread {
		@Override
		public void run() {

			try {
				// A cancel before the thread runs skips the request entirely, with no callback.
				if (!cancelled)
					runRequest(RequestConnection.this);
			} finally {
				setRequesting(RequestConnection.this, false);
			}
		}
	}

	public class CancelThread extends Thread {
		@Override
		public void run() {

			disconnectQuietly(RequestConnection.this);
		}
	}

	/**
	 * requesting is set before the thread starts, so isRequesting is true as soon as start
	 * returns.
	 */
	public void start() {

		requesting = true;
		new RequestThread().start();
	}

	public void cancel() {

		cancelled = true;
		new CancelThread().start();
	}
}
