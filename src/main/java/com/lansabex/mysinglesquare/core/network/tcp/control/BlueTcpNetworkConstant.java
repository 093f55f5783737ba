/*
 * Holds shared constants for the message-server TCP layer: 30000 timeouts, a socket read timeout
 * of 300 * 1000 ms, the read and write wake-lock tag names, and a count limit of 100.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

public class BlueTcpNetworkConstant {
    public static final int CONNECTION_TIMEOUT = 30000;
    public static final int REQUEST_TIMEOUT = 30000;
    public static final int RESPONSE_TIMEOUT = 30000;
    public static final long WAITING_TIMEOUT = 30000L;
    public static final int SOCKET_TIMEOUT_MSEC = 300 * 1000;
    public static final String WAKE_LOCK_NAME_TCP_READ = "km::blue_wake_lock_r";
    public static final String WAKE_LOCK_NAME_TCP_WRITE = "km::blue_wake_lock_w";
    public static final int MAX_COUNT_FOR_FORWARD_UNREAD = 100;
}
