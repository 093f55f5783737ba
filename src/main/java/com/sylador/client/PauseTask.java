/*
 * Runs client.pause with the lease on the TaskHandler thread; any exception is logged, and the
 * lease is released in finally in every case.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class PauseTask implements Task2 {

    public final ClientFacade owner;

    private final ResourceLease wakeLock;

    private final ClientCore client;

    public PauseTask(ClientFacade c, ClientCore client, ResourceLease wakeLock) {
        this.owner = c;
        this.client = client;
        this.wakeLock = wakeLock;
    }

    @Override
    public ResourceLease getLease() {
        return wakeLock;
    }

    @Override
    public void run() {

        try {
            client.pause(wakeLock);

        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskPause = " + e.getMessage());
        } finally {
            wakeLock.release();
        }
    }
}
