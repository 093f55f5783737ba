package com.lansabex.mysinglesquare.main.global;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;

import java.util.List;

/**
 * Static access to the running application (GlobalApplication) for code that has no context of
 * its own.
 */
public class MainApplication {

    public static Application getInstance() {
        return GlobalApplication.getInstance2();
    }

    public static Application getInstance3() {
        return GlobalApplication.getInstance2();
    }

    public static Application getApplicationInstance() {
        return GlobalApplication.getInstance2();
    }

    public static Context getContext() {
        return GlobalApplication.getInstance2();
    }

    /**
     * Finishes every task of the app, and with them all of its activities.
     */
    public static void finishAllActivities() {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            task.finishAndRemoveTask();
        }
    }
}
