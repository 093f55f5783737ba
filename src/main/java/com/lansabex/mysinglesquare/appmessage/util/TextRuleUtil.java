/*
 * Holds static helpers for app message text and URLs: replacing spaces, truncating, accepting only
 * http/https URLs, and building auth headers for image requests. getHeadersByURL reads two server
 * addresses from PolicyManager on every call. It asks isServerUrl whether the URL matches either
 * one by host, scheme, port and path. Only then does it fill headers from the life-cycle module
 * that ModuleManager supplies.
 */
package com.lansabex.mysinglesquare.appmessage.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.HashMap;

import unnamed.Logger4;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.ModuleManager;

public class TextRuleUtil {

	private static final String TAG_LOG = "AppImageView";
	private static final String HEADER_PARAM_ACCESS_TOKEN = "x-access-token";
	private static final String HEADER_PARAM_DEVICE_ID = "x-device-id";
	private static final String HEADER_PARAM_DEVICE_TYPE = "x-device-type";
	private static final String HEADER_PARAM_DEVICE_TYPE_MOBILE = "mobile";

	/**
	 * text의 공백을 줄바꿈 없는 공백으로 바꿈
	 * @param text 원본 text
	 * @return 바뀐 text, 비어 있으면 ""
	 */
	public static String ellipsize(String text) {
		return TextUtils.isEmpty(text) ? "" : text.replace(" ", "\u00A0");
	}

	/**
	 * Returns null, not an empty map, when the URL is empty, matches neither address, or no
	 * life-cycle module is available, so callers must test for null.
	 */
	public static HashMap<String, String> getHeadersByURL(String url){

		String serverUrl1 = (String) PolicyManager.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
		String serverUrl2 = (String) PolicyManager.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_ADDRESS2);

		HashMap<String, String> headerMap = null;

		if(!TextUtils.isEmpty(url) && (isServerUrl(url, serverUrl1) || isServerUrl(url, serverUrl2))) {
			ILifeCycleModule lifeCycleModule = null;
			try{
				lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
			} catch(Exception e){
				// A failure to get the module is only logged; headerMap stays null and the request
				// goes out without auth headers.
				Logger4.logInfo(e.getMessage(), TAG_LOG);
			}

			if(lifeCycleModule != null) {
				headerMap = new HashMap<>();
				headerMap.put(HEADER_PARAM_ACCESS_TOKEN, lifeCycleModule.getAccessToken());
				// The long device id is sent as decimal text, e.g. 42 becomes "42".
				headerMap.put(HEADER_PARAM_DEVICE_ID, Long.toString(lifeCycleModule.getDeviceId()));
				headerMap.put(HEADER_PARAM_DEVICE_TYPE, HEADER_PARAM_DEVICE_TYPE_MOBILE);
			}
		}

		return headerMap;
	}

	/**
	 * An address without "://" is parsed as https, and its scheme is then compared, so only
	 * https targets match it. A path other than "/" must be a string prefix of the target
	 * path.
	 */
	private static boolean isServerUrl(String url, String serverUrl) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(serverUrl)) {
			return false;
		}
		Uri target = Uri.parse(url);
		boolean hasScheme = serverUrl.contains("://");
		Uri server = Uri.parse(hasScheme ? serverUrl : "https://" + serverUrl);
		String targetHost = target.getHost();
		String serverHost = server.getHost();
		// Hosts compare case-insensitively; a target without a parsed host, such as a relative
		// path, never matches.
		if (targetHost == null || serverHost == null || !targetHost.equalsIgnoreCase(serverHost)) {
			return false;
		}
		if (!server.getScheme().equalsIgnoreCase(target.getScheme())) {
			return false;
		}
		if (server.getPort() != -1 && server.getPort() != target.getPort()) {
			return false;
		}
		String serverPath = server.getPath();
		// An empty or "/" server path sets no path limit, so any path on the matched host, scheme
		// and port passes.
		if (!TextUtils.isEmpty(serverPath) && !"/".equals(serverPath)) {
			String targetPath = target.getPath();
			return targetPath != null && targetPath.startsWith(serverPath);
		}
		return true;
	}

	/**
	 * Returns text unchanged when it is null, empty or no longer than length; ("abcdef", 3) gives
	 * "abc", and a negative length with non-empty text makes substring throw.
	 */
	public static String substring(String text, int length) {
		if (!TextUtils.isEmpty(text) && text.length() > length) {
			return text.substring(0, length);
		}
		return text;
	}

	public static String validateUrl(String url) {
		if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		return "";
	}
}
