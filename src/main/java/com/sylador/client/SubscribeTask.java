/*
 * Subscribes to a list of subjects as a task. run calls ClientCore.subscribe with the list and the
 * lease, logs any exception at info level, and releases the lease in finally.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

import java.util.List;

class SubscribeTask implements Task2 {
    private final ResourceLease lock;

    private final ClientCore core;

    private List subjects;

    @Override
    public ResourceLease getLease() {
        return lock;
    }

    public SubscribeTask(ClientFacade mdClient, List subjects, ClientCore core, ResourceLease lock) {
        this.owner = mdClient;
        // The list is kept by reference, so changes the caller makes before run are seen.
        this.subjects = subjects;
        this.core = core;
        this.lock = lock;
    }

    public final ClientFacade owner;

    @Override
    public void run() {
        try {
            core.subscribe(subjects, lock);
        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskSubscribe = " + e.getMessage());
        } finally {
            lock.release();
        }
    }
}
