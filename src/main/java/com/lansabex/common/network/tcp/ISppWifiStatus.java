/*
 * Sentinel Wi-Fi port values: zero means unset, and the negatives mean checking or not supported.
 */
package com.lansabex.common.network.tcp;

public interface ISppWifiStatus
{
	public static final int WIFI_PORT_NOT_SET_VALUE = 0;
	public static final int WIFI_PORT_PUSH_IS_CHECKING = -1;
	public static final int WIFI_PORT_PUSH_NOT_SUPPORT = -2;
}
