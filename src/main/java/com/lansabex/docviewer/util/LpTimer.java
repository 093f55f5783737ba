/*
 * Drives one Runnable on a main-looper Handler. enable(true) schedules it one interval ahead, and
 * each run either schedules the next tick before calling back or, for a one-shot timer, clears
 * enabled first. All posting happens on the main thread's queue.
 */
package com.lansabex.docviewer.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer that calls back on the main thread every interval (or once) while enabled. Disabling it
 * drops the pending tick.
 */
public class LpTimer {

    public interface Callback {
        void onTimer(LpTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private final long intervalMillis;
    private final boolean repeat;
    private boolean enabled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!enabled) {
                return;
            }
            // The next tick is posted before the callback runs, so a callback that calls
            // enable(false) removes it again.
            if (repeat) {
                handler.postDelayed(this, intervalMillis);
            } else {
                enabled = false;
            }
            callback.onTimer(LpTimer.this);
        }
    };

    public LpTimer(Callback callback, int intervalMillis, boolean repeat) {
        this.callback = callback;
        this.intervalMillis = intervalMillis;
        this.repeat = repeat;
    }

    public void enable(boolean enable) {
        // Clearing first means a repeated enable(true) restarts the wait instead of queuing a
        // second tick.
        handler.removeCallbacks(tick);
        enabled = enable;
        if (enable) {
            handler.postDelayed(tick, intervalMillis);
        }
    }

    public boolean enabled() {
        return enabled;
    }
}
