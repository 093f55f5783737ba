/*
 * One ping as a queued task. run calls ClientCore.ping with the lease and the ping value, logs any
 * exception at info level instead of propagating it, and releases the lease afterwards, even when
 * the ping fails.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class PingTask implements Task2 {
    /**
     * The same lease is passed to ping and returned by getLease.
     */
    private final ResourceLease lock;
    private final ClientCore engine;
    private final String pingValue;

    public PingTask(ClientFacade owner,
                    ClientCore core,
                    ResourceLease lock,
                    String pingValue) {
        this.owner = owner;
        this.engine = core;
        this.lock = lock;
        this.pingValue = pingValue;
    }

    public final ClientFacade owner;

    @Override
    public ResourceLease getLease() {
        return lock;
    }

    @Override
    public void run() {
        try {
            engine.ping(lock, pingValue);
        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskPing = " + e.getMessage());
        } finally {
            lock.release();
        }
    }
}
