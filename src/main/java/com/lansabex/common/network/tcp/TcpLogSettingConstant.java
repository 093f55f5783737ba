/*
 * Process-wide logging switches and log tags for TCP code. AbstractTcpTask reads
 * enableLoggingTcpTask here to decide whether printLog and the call() summary log anything, and
 * tags its lines with TAG_TCP_TASK_INFO.
 */
package com.lansabex.common.network.tcp;

public class TcpLogSettingConstant
{
	public static boolean enableLoggingTcpTask = true;
	public static boolean enableLoggingTcpPacketSize = true;

	public static final String TAG_TCP_CONNECTION_CONTROL_INFO = "tcp_conn";
	public static final String TAG_TCP_TASK_INFO = "tcp_task";
	public static final String TAG_TCP_TASK_LOCK = "tcp_lock";
	public static final String TAG_TCP_TASK_QUEUE = "tcp_queue";
	public static final String TAG_PACKET_INFO = "tcp_packet";
}
