/*
 * Base request context for TCP tasks, giving each task the connection manager it connects and
 * writes through.
 */
package com.lansabex.common.network.tcp;

public class TcpContext
{
	private ITcpConnectionManager ConnectionManager;

	public TcpContext( ITcpConnectionManager connectionManager )
	{
		this.ConnectionManager = connectionManager;
	}

	public ITcpConnectionManager getConnectionManager()
	{
		return ConnectionManager;
	}

}
