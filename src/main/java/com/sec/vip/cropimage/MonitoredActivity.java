package com.sec.vip.cropimage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity that tells its listeners when it is destroyed, so background work started for it can
 * stop reporting back.
 */
public class MonitoredActivity extends Activity {

    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public void addLifecycleListener(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
            listener.onDestroyed(this);
        }
    }
}
