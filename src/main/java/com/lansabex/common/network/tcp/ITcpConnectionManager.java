/*
 * Contract for the connection a TCP task writes to. AbstractTcpTask calls connect() only when
 * getConnectionStatus() is not CONNECTED. It then calls postConnect() when isPostConnected() is
 * false and post-connection checks are on, and finally writes to getOutputStream().
 */
package com.lansabex.common.network.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ITcpConnectionManager
{
	enum ConnectionStatus
	{
		DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
	}

	TcpRequestResult connect();

	TcpRequestResult connect( String ip, int port );

	void disconnect();

	ConnectionStatus getConnectionStatus();

	String getIp();

	int getPort();

	String getSocketUseIp();

	int getSocketUsePort();

	String getDebugString();

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	boolean isPostConnected();

	void onLostConnection();

	TcpRequestResult postConnect();

	void resetConnection();

	void setUseSSL( boolean SSL );
}
