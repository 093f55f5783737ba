package com.lansabex.mysinglesquare.core.network.tcp.control;

/*
 * Marker Interface
 */
public interface ITcpReceiveTask {
}
