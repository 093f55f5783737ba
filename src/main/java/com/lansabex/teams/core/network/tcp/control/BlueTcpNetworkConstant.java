/*
 * Holds wake lock names, an unread forwarding count limit and timeouts for the message server TCP
 * layer; each timeout is written as seconds times 1000, all 30 seconds except the 300-second
 * socket read timeout.
 */
package com.lansabex.teams.core.network.tcp.control;

public class BlueTcpNetworkConstant {

    public final static String WAKE_LOCK_NAME_TCP_READ = "km::blue_wake_lock_r";
    public final static String WAKE_LOCK_NAME_TCP_WRITE = "km::blue_wake_lock_w";

    public final static long WAITING_TIMEOUT = 30 * 1000;

    public final static int MAX_COUNT_FOR_FORWARD_UNREAD = 100;

    public final static int SOCKET_TIMEOUT_MSEC = 300 * 1000;

    public final static int CONNECTION_TIMEOUT = 30 * 1000;

    public final static int RESPONSE_TIMEOUT = 30 * 1000;

    public final static int REQUEST_TIMEOUT = 30 * 1000;

}
