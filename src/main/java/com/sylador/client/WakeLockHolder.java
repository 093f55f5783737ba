/*
 * Wraps one wake lock as a lease that can also forward log events to an optional handler.
 */
package com.sylador.client;

import android.os.PowerManager;

public class WakeLockHolder implements SylaDorLogEvents, ResourceLease {
    private PowerManager.WakeLock wakeLock;
    private SylaDorLogEvents logEvents;

    public WakeLockHolder(PowerManager.WakeLock wakeLock, SylaDorLogEvents logEvents) {
        this.wakeLock = wakeLock;
        this.logEvents = logEvents;
    }

    @Override
    public void acquire() {
        // A timed acquire, so the system drops the lock after ten seconds even if release is never
        // called.
        final long MAX_WAKE_DURATION = 10_000L;
        wakeLock.acquire(MAX_WAKE_DURATION);
    }

    @Override
    public void log(String eventCode, Object timestamp) {
        if (logEvents != null) {
            logEvents.log(eventCode, timestamp);
        }
    }

    @Override
    public void release() {
        // Checking isHeld skips release once the timeout has already let the lock go or release
        // has run before.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
