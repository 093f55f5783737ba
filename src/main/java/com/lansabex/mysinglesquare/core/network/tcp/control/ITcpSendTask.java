/*
 * A send task that yields a BlueTcpResponseContext when called, exposes that context, compares
 * itself with another task for duplication and accepts a write lock.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

public interface ITcpSendTask extends Callable<BlueTcpResponseContext> {

    BlueTcpResponseContext getResponseContext();

    boolean isDuplicated(ITcpSendTask otherTask);

    void setConnectWriteLock(Lock lock);

}
