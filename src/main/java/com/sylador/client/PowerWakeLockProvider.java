/*
 * Supplies partial wake locks as leases and reports whether the device is interactive, both
 * through the system PowerManager. getLease builds a new WakeLock on each call and wraps it with
 * the config's log-events handler. It does not acquire it; WakeLockHolder.acquire does that.
 */
package com.sylador.client;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class PowerWakeLockProvider implements ConnectionContext {
    private final Context context;
    private final String lockTag;
    private final ClientConfig config;
    private PowerManager.WakeLock wakeLock;

    public PowerWakeLockProvider(Context context, String lockTag, ClientConfig config) {
        this.context = context;
        this.lockTag = lockTag;
        this.config = config;
    }

    @Override
    public synchronized ResourceLease getLease() {
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // The field keeps only the most recently created lock.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockTag);
        return new WakeLockHolder(wakeLock, config.getLogEventsHandler());
    }

    @Override
    public boolean isInteractive() {
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= 20) {
            // KitKat_Watch & higher
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }


    }
}
