/*
 * A send task runs as a Callable that yields a response context, can check whether another task
 * duplicates it, and takes a write lock before it runs.
 */
package com.lansabex.teams.core.network.tcp.control;

import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

public interface ITcpSendTask extends Callable<BlueTcpResponseContext> {
    public BlueTcpResponseContext getResponseContext();
    public boolean isDuplicated(ITcpSendTask task);

    public void setConnectWriteLock(Lock lock);
}
