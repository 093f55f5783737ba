/*
 * Holds the single Application object in a static field so any code can reach the app context and
 * resources. It follows activity lifecycle callbacks to publish which activity is resumed and
 * whether the app is in the background, has just come back, or stays in front. The
 * started-activity counter drives foregroundState: starts raise it and stops lower it. onCreate
 * runs the startup work, including opening the writable database, before any activity callback
 * arrives.
 */
package com.lansabex.teams.core.global;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.lansabex.common.CommonApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ImageTarget2;
import unnamed.ViewIds2;
import unnamed.Logger2;
import unnamed.DeviceInfo;
import unnamed.LegacyCipher;
import unnamed.AppDatabaseHelper;

public class TeamsApplication extends CommonApplication {
    /**
     * Starts as BACKGROUND, and readers on any thread see the last value set by the start and stop
     * callbacks.
     */
    public static final AtomicReference<AppForegroundState> foregroundState = new AtomicReference<AppForegroundState>(AppForegroundState.BACKGROUND);
    /**
     * A weak reference, so this static never keeps a finished activity alive; it is null while no
     * activity is resumed.
     */
    public static final AtomicReference<WeakReference<Activity>> foregroundActivity = new AtomicReference<WeakReference<Activity>>(null);
    // Number of currently started activities, used to derive the foreground state.
    public int startedActivityCount = 0;

    public enum AppForegroundState {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    public static String logTag = TeamsApplication.class.getSimpleName();

    public static TeamsApplication instance;

    public static String lastMessage = null;

    /**
     * Android creates the Application once per process before any activity, so the static getters
     * work from then on. Before this runs they return null, and getAppResources would throw.
     */
    public TeamsApplication() {
        super();
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static TeamsApplication getInstance() {
        return instance;
    }


    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.logError("TM_LOG_SSO - onActivityCreated : connectSSOAgent", logTag);
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        // Android pauses the outgoing activity before resuming the next one, so this clear does
        // not wipe out the newer activity's reference.
        foregroundActivity.set(null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        foregroundActivity.set(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity,outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        startedActivityCount += 1;
        // Example: launch takes the count from 0 to 1, giving RETURNED_TO_FOREGROUND. Opening a
        // second activity starts it (count 2) before the first one stops, giving FOREGROUND.
        if (startedActivityCount == 1) {
            foregroundState.set(AppForegroundState.RETURNED_TO_FOREGROUND);
        } else if (startedActivityCount > 1) {
            foregroundState.set(AppForegroundState.FOREGROUND);
        }

        if (foregroundState.get() == AppForegroundState.RETURNED_TO_FOREGROUND) {
            Logger2.logError("TM_LOG_SSO - RETURNED_TO_FOREGROUND : connectSSOAgent", logTag);
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);

        startedActivityCount -= 1;
        // Moving between activities does not reach 0, because the next one starts before the
        // previous one stops. Only stopping the last one, as when leaving the app, sets
        // BACKGROUND.
        if (startedActivityCount == 0) {
            foregroundState.set(AppForegroundState.BACKGROUND);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LegacyCipher.encrypt(DeviceInfo.getInfo());

        ImageTarget2.setTagId(ViewIds2.glide_tag);

        try {
            // Opening the writable database at launch creates or upgrades it up front; a failure
            // is only logged and startup goes on.
            AppDatabaseHelper.getInstance(getAppContext()).getWritableDatabase();
        } catch (Exception e) {
            Logger2.logException(e, logTag);
        }
    }

}
