package com.lansabex.common.network.tcp;

/**
 * TCP 연결 이벤트를 감지하기 위한 콜백 클래스
 */
public interface IConnectionEventListener
{
	void onConnected();

	/**
	 * Distinct from onConnected, matching the separate postConnect step in ITcpConnectionManager.
	 */
	void onPostConnected();

	void onDisconnected();
}
