package com.sec.vip.cropimage;

/**
 * Told about the life of a MonitoredActivity it was added to.
 */
public abstract class LifecycleListener {

    public void onDestroyed(MonitoredActivity activity) {
    }
}
