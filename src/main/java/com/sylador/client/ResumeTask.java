/*
 * Resumes the client as a task. run calls ClientCore.resume with the lease, logs any exception at
 * info level rather than rethrowing, and frees the lease in finally.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

class ResumeTask implements Task2 {
    private final ClientCore core;
    private final ResourceLease lock;

    @Override
    public ResourceLease getLease() {
        return lock;
    }

    public ResumeTask(ClientFacade owner, ClientCore core, ResourceLease lock) {
        this.owner = owner;
        this.core = core;
        this.lock = lock;
    }

    public final ClientFacade owner;

    @Override
    public void run() {
        try {
            core.resume(lock);
        } catch (Exception e) {
            Log.i(SylaDorService.LOG_TAG, "exception in taskResume = " + e.getMessage());
        } finally {
            // Runs on success and failure alike, so the lease is released once for each run.
            lock.release();
        }
    }
}
