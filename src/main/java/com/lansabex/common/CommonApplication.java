/*
 * Application subclass that publishes itself as a static Context and tracks the currently resumed
 * activity through the activity lifecycle callbacks. The constructor stores the instance before
 * onCreate runs, so the static getters return it from then on. attachBaseContext installs
 * MultiDex, and onCreate registers a PushListener as the service listener. The resumed activity is
 * held as a weak reference inside an AtomicReference; it is set on resume and cleared on pause
 * when these callbacks are delivered.
 */
package com.lansabex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.sylador.client.SylaDorApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.PushListener;
import unnamed.SamsungDeviceUtils;

public class CommonApplication extends SylaDorApplication  implements Application.ActivityLifecycleCallbacks {

	public static Context applicationContext;
	
	/**
	 * The weak reference lets a resumed activity still be garbage-collected; the holder is null
	 * before any resume and after each pause.
	 */
	public static final AtomicReference<WeakReference<Activity>> resumedActivity = new AtomicReference<>(null);

    public CommonApplication() {
        applicationContext = this;
        SamsungDeviceUtils.setAppContext(this);
    }

	public static Context getAppContext() {
		return applicationContext;
	}

	public static CommonApplication getInstance() {
		return (CommonApplication) applicationContext;
	}

	public static Context getContext() {
		return applicationContext;
	}
	
	 public static Activity getResumedActivity() {
     
         final WeakReference<Activity> ref = resumedActivity.get();

         // Returns null both when nothing is resumed and when the stored activity has already been
         // collected.
         return null == ref ? null : ref.get();
     }
	
	@Override
	public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install needs the base context, so it must come after super.attachBaseContext.
        MultiDex.install(this);
      
    }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Clears no matter which activity pauses, so between a pause and the next resume
		// getResumedActivity returns null.
		resumedActivity.set(null);  
	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		resumedActivity.set(new WeakReference<>(activity));

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		setServiceListener(new PushListener(this));
	}
	
}
