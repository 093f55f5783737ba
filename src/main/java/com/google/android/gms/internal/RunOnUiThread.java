package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the UI thread: the runnable is posted to the main looper, whatever thread the
 * caller is on, so it runs after the caller's current work.
 */
public final class RunOnUiThread {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
