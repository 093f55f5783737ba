/*
 * Reconnects to one host with one token. run calls ClientCore.reconnect with both and the lease,
 * logs any exception at info level without rethrowing, and releases the lease in finally. Host and
 * token are fixed when the task is built, so a different host needs a new task.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class ReconnectTask implements Task2 {
    private final ResourceLease lock;
    private final ClientCore core;
    private final String host;
    private final String token;

    public ReconnectTask(ClientFacade owner,
                         ClientCore core,
                         ResourceLease lock,
                         String host,
                         String token) {
        this.owner = owner;
        this.core = core;
        this.lock = lock;
        this.host = host;
        this.token = token;
    }

    public final ClientFacade owner;

    @Override
    public ResourceLease getLease() {
        return lock;
    }

    @Override
    public void run() {
        try {
            core.reconnect(host, token, lock);
        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskReconnect = " + e.getMessage());
        } finally {
            lock.release();
        }
    }
}
