/*
 * Application subclass that, on each process start, records the real package name, wipes the
 * shared preference file when its stored version marker is not 2, and stamps the current time as
 * the last activity. It also holds a log-events handler and a service listener, set and read
 * through its accessors.
 */
package com.sylador.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

public class SylaDorApplication extends Application {
    /**
     * Built once at class load, so the device SDK level is fixed into the string for the life of
     * the process.
     */
    public static final String API_VERSION = "SylaDorClient/5.0_2017 Android/" + Build.VERSION.SDK_INT + " - 20220728";
    /**
     * Placeholder until onCreate overwrites it with getPackageName().
     */
    public static String PACKAGE_NAME = "mds";
    private SylaDorLogEvents logEvents;
    private SylaDorListener serviceListener;

    public SylaDorLogEvents getLogEventsHandler() {
        return this.logEvents;
    }

    public SylaDorListener getServiceListener() {
        return this.serviceListener;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        PACKAGE_NAME = getPackageName();
        String logTag = SylaDorService.LOG_TAG;
        Log.i(logTag, "exec Application onCreate() thread = " + MessageUtils.getThreadInfo() + " version: " + API_VERSION);
        // Multi-process mode, so the service and app processes see one
        // preference file.
        SharedPreferences sharedPreferences = getSharedPreferences("com.sylador.sharedpreferences", Context.MODE_MULTI_PROCESS);
        // A missing key reads as 0, so a first run is also cleared before 2 is written; changing
        // this number wipes every stored preference on the next start.
        if (sharedPreferences.getInt("sylador_version_name", 0) != 2) {
            Log.i(logTag, "delete shared preferences, exec Application onCreate() thread = " + MessageUtils.getThreadInfo());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear().commit();
            editor.putInt("sylador_version_name", 2);
            editor.commit();
        }
        // A fresh editor, so the timestamp is written on every start whether or not the reset ran.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stamped on every process start and read back by SylaDorClient.getLastActivityTime.
        editor.putLong("com.sylador.last_activity", System.currentTimeMillis());
        editor.commit();
    }

    public void setLogEventsHandler(SylaDorLogEvents logEvents) {
        this.logEvents = logEvents;
    }

    public void setServiceListener(SylaDorListener serviceListener) {
        this.serviceListener = serviceListener;
    }
}
