/*
 * Runs client.foregroundReconnect with the stored reason and the lease on the TaskHandler thread.
 * Exceptions are logged, not thrown, and the lease is released in finally in every case.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class ForegroundReconnectTask implements Task2 {

    public final ClientFacade owner;

    private final ResourceLease wakeLock;

    private final ClientCore client;

    private final String reason;

    public ForegroundReconnectTask(ClientFacade c, ClientCore client, ResourceLease ownerLease, String reason) {
        this.owner = c;
        this.client = client;
        this.wakeLock = ownerLease;
        this.reason = reason;
    }

    @Override
    public ResourceLease getLease() {
        return wakeLock;
    }

    @Override
    public void run() {

        try {
            client.foregroundReconnect(reason, wakeLock);

        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskForegroundReconnect = " + e.getMessage());
        } finally {
            wakeLock.release();
        }
    }
}
