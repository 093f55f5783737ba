/*
 * Runs client.dispose with the lease on the TaskHandler thread, logging any exception and
 * releasing the lease in finally. TaskHandler stops its thread after running a task of this type.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class DisconnectTask implements Task2 {

    public final ClientFacade owner;

    private final ResourceLease wakeLock;

    private final ClientCore client;

    public DisconnectTask(ClientFacade c, ClientCore client, ResourceLease ownerLease) {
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
            client.dispose(wakeLock);

        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskDisconnect = " + e.getMessage());
        } finally {
            wakeLock.release();
        }
    }
}
