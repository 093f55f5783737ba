/*
 * Given a connection manager to handle through Handle, and supplies a thread name.
 */
package com.lansabex.common.network.tcp;

public interface ITcpResponseHandler
{
	String getThreadName();

	void Handle( ITcpConnectionManager connectionManager );
}
