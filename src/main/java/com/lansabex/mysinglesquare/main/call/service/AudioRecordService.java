/*
 * Bound service that keeps the app in the foreground with a quiet notification while recording. A
 * client binds, gets the instance through AudioRecordBinder, and calls startRecording and
 * stopRecording. onDestroy also drops foreground state in case stopRecording was never called.
 */
package com.lansabex.mysinglesquare.main.call.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import unnamed.DeviceUtil;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.TestLog;

public class AudioRecordService extends Service {
    /**
     * One binder per service, returned by every onBind.
     */
    public final IBinder binder = new AudioRecordBinder();

    public class AudioRecordBinder extends Binder {
        public AudioRecordService getService() {
            return AudioRecordService.this;
        }
    }

    /**
     * Builds a fresh notification on each call, on the channel provided by
     * NotificationChannelHelper.
     */
    public final Notification buildNotification() {
        NotificationCompat.Builder noti =
        		NotificationChannelHelper.createSyncMessageNotification(CommonApplication.getAppContext());

        noti.setContentTitle(getString(io.adaptivecards.R.string.app_name)).setContentText(getString(com.lansabex.docviewer.R.string.media_voice_record));
        noti.setSmallIcon(R.drawable.app_icon_small_bi);
        noti.setNumber(-100);
        noti.setAutoCancel(true);
        // Within NotificationCompat, -2 is PRIORITY_MIN and -1 is VISIBILITY_SECRET, keeping the
        // notice low-key and off the lock screen.
        noti.setPriority(-2);
        noti.setVisibility(-1);

        Notification notification = noti.build();
        // Edge lighting is turned off only on Samsung devices.
        if(DeviceUtil.isSamsungDevice()) {
            NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
        }

        TestLog.logInfo("IncomingCallService :: startForeground :: " + hashCode(), "MSGTF");

        return notification;
    }

    public void startRecording() {
        TestLog.logDebug("AudioRecordService :: startAudioReconding()", "[AudioRecordService]");
        // A fixed id, so calling startRecording again replaces the same notification instead of
        // adding a second one.
        startForeground(
            508151951,
            buildNotification());
    }

    public void stopRecording() {
        TestLog.logDebug("AudioRecordService :: stopAudioReconding()", "[AudioRecordService]");
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        TestLog.logDebug("onBind", "[AudioRecordService]");
    	return binder;
    }

    @Override
    public void onCreate() {
        TestLog.logDebug("onCreate()", "[AudioRecordService]");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TestLog.logDebug("onDestroy", "[AudioRecordService]");
        stopForeground(true);
    }

    @Override
    public void onRebind(Intent intent) {
    	TestLog.logDebug("onRebind", "[AudioRecordService]");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TestLog.logDebug("onStartCommand()", "[AudioRecordService]");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
    	TestLog.logDebug("onUnbind", "[AudioRecordService]");
    	// Returning true makes the system call onRebind, not onBind, when a client binds again
    	// after all clients have unbound.
    	return true;
    }
}
