/*
 * Publishes one message as a task. run hands the message to ClientCore.onMessage with the lease as
 * its second argument, logs any exception at info level and then releases the lease, so a failed
 * publish still frees it.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class PublishTask implements Task2 {
    private final SylaDorMessage message;
    private final ClientCore core;
    private final ResourceLease lock;

    @Override
    public ResourceLease getLease() {
        return lock;
    }

    public PublishTask(ClientFacade owner,
                       SylaDorMessage message,
                       ClientCore core,
                       ResourceLease lock) {
        this.owner = owner;
        this.message = message;
        this.core = core;
        this.lock = lock;
    }

    public final ClientFacade owner;

    @Override
    public void run() {
        try {
            core.onMessage(message, lock);
        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskPublish = " + e.getMessage());
        } finally {
            lock.release();
        }
    }
}
