package com.lansabex.common.network.http;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import unnamed.LoggerHolder;
import unnamed.StringUtils;

/**
 * URL composition and request/response dumps for AbstractHttpTask.
 */
public final class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * Appends the parameters as key=value pairs, after '?' or, when the URL already carries a
	 * query, after '&'. Values are written as stored: HttpRequestEntry.addParameter encodes them,
	 * the request builders pass them already encoded.
	 */
	public static String composeUrl(String url, Map<String, String> parameters) {
		if (parameters == null || parameters.isEmpty()) {
			return url;
		}

		StringBuilder sb = new StringBuilder(url);
		boolean first = url.indexOf('?') < 0;

		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			sb.append(first ? '?' : '&');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
			first = false;
		}

		return sb.toString();
	}

	public static void dumpHttpRequest(String tag, HttpURLConnection connection) {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP Request: ").append(connection.getRequestMethod()).append(' ').append(connection.getURL());

		Map<String, List<String>> headers = connection.getRequestProperties();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			// The token is never written to the log.
			if ("Authorization".equalsIgnoreCase(entry.getKey())) {
				continue;
			}
			sb.append("\n  ").append(entry.getKey()).append(": ").append(entry.getValue());
		}

		LoggerHolder.logger.info(tag, sb.toString());
	}

	public static void dumpHttpResponse(String tag, HttpURLConnection connection) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("HTTP Response: ").append(connection.getResponseCode()).append(' ')
					.append(connection.getResponseMessage());

			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				if (entry.getKey() != null) {
					sb.append("\n  ").append(entry.getKey()).append(": ").append(entry.getValue());
				}
			}

			LoggerHolder.logger.info(tag, sb.toString());
		} catch (Exception e) {
			LoggerHolder.logger.info(tag, StringUtils.concat("HTTP Response: ", e.getMessage()));
		}
	}
}
