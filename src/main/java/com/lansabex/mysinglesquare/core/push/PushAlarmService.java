/*
 * Sticky service whose lifetime is paired with a repeating wake-up alarm. Destroying it arms an
 * alarm that broadcasts ACTION.RESTART.PushAlarmService to PushAlarmReceiver every minute, and
 * creating it cancels that alarm. The receiver starts the service again, so it comes back after
 * being destroyed. All alarm work runs only below Android O.
 */
package com.lansabex.mysinglesquare.core.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import unnamed.Logger2;
import unnamed.IntentUtils;

public class PushAlarmService extends Service {

    public final String tag = PushAlarmService.class.getSimpleName();

    public void registerRestartAlarm() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.e("PushAlarm", "registerRestartAlarm");

            Intent i = new Intent(this, PushAlarmReceiver.class);
            i.setAction("ACTION.RESTART.PushAlarmService");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even while the
            // app is in the stopped state.
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            // Same component, action and request code 0 as in unregisterRestartAlarm, so both
            // calls produce equal PendingIntents and cancel can find this one.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, IntentUtils.withImmutableFlag(0));

            long firstTime = SystemClock.elapsedRealtime();
            firstTime += 5 * 1000; // 5초 정도 후에 알람

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device; the first broadcast
            // comes 5000 ms after registration, then one every 60000 ms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60000, pi); // PendingIntent를 등록한다 .
        }
    }

    public void unregisterRestartAlarm() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.e("PushAlarm", "unregisterRestartAlarm");

            Intent i = new Intent(this, PushAlarmReceiver.class);
            // Intent flags play no part in PendingIntent matching, and setting them before the
            // action changes nothing, so this still matches the registered alarm.
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            i.setAction("ACTION.RESTART.PushAlarmService");

            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, IntentUtils.withImmutableFlag(0));

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi); // 알람을 종료 합니다.

        }
    }

    public void onCreate() {
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onCreate", tag);
        // Once the service is running again, the pending restart alarm is no longer needed.
        unregisterRestartAlarm();
        super.onCreate();
    }

    public void onDestroy() {
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onDestroy", tag);
        // Arming the alarm here is what brings the service back after it is destroyed.
        registerRestartAlarm();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onStartCommand : " + startId, tag);
        // START_STICKY asks the system to recreate the service after killing it, passing a null
        // intent.
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

}
