/*
 * Unsubscribes from a list of subjects as a task. run calls ClientCore.unsubscribe with the list
 * and the lease, logs any exception at info level instead of propagating it, and releases the
 * lease in finally.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

import java.util.List;

class UnsubscribeTask implements Task2 {
    private final ClientCore core;
    private final ResourceLease lock;
    private List subjects;

    @Override
    public ResourceLease getLease() {
        return lock;
    }

    public UnsubscribeTask(ClientFacade mdClient, List subjects, ClientCore core, ResourceLease lock) {
        this.owner = mdClient;
        // Stored by reference, so later changes to the caller's list are visible when run
        // executes.
        this.subjects = subjects;
        this.core = core;
        this.lock = lock;
    }

    public final ClientFacade owner;

    @Override
    public void run() {
        try {
            core.unsubscribe(subjects, lock);
        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskUnsubscribe = " + e.getMessage());
        } finally {
            lock.release();
        }
    }
}
