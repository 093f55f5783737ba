/*
 * Runs client.connect with the lease on the TaskHandler thread. Any exception is logged rather
 * than thrown, and the lease is released in finally whether the call succeeded or not.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class ConnectTask implements Task2 {

    public final ClientFacade owner;

    private final ResourceLease wakeLock;

    private final ClientCore client;

    public ConnectTask(ClientFacade c, ClientCore client, ResourceLease ownerLease) {
        this.owner = c;
        this.client = client;
        this.wakeLock = ownerLease;
    }

    @Override
    public ResourceLease getLease() {
        return wakeLock;
    }

    @Override
    public void run() {

        try {
            client.connect(wakeLock);

        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskConnect = " + e.getMessage());
        } finally {
            wakeLock.release();
        }
    }
}
