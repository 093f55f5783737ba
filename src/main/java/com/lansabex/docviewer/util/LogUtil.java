/*
 * Passes each call straight to android.util.Log at the matching level, with the same tag and
 * message; the three-argument loge also logs the throwable's stack trace.
 */
package com.lansabex.docviewer.util;

import android.util.Log;

/**
 * Log calls of the document viewer, one per level.
 */
public class LogUtil {

    public static void logv(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
