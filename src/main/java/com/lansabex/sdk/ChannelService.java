/*
 * A bound Android Service that keeps a channel running and moves itself into or out of the
 * foreground when it receives broadcasts. onCreate records the orientation, density and smallest
 * width. It also registers a receiver for START_FOREGROUND_SERVICE and STOP_FOREGROUND_SERVICE
 * that is limited by channelPermission. onConfigurationChanged compares new values against the
 * stored ones and posts UI events when they differ. Clients in the same process reach the instance
 * through LocalBinder. onDestroy unregisters the receiver and leaves the foreground, using the
 * removal flag from the last STOP broadcast.
 */
package com.lansabex.sdk;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.lansabex.cpaas.common.util.Log;
import com.lansabex.sdk.util.PaaSLog;

import unnamed.UiEventBus;

/**
 * Channel Service를 백그라운드로 유지시킬 때 사용하는 클래스. <br>
 */
public class ChannelService extends Service {
    /**
     * This is read only when onCreate registers the receiver. Changing it later has no effect on a
     * registration that already exists.
     */
    static public String channelPermission = "com.lansabex.cpaas.permission.CHANNEL_MESSAGE";
    static public final String START_FOREGROUND_SERVICE = "START_FOREGROUND_SERVICE";
    static public final String STOP_FOREGROUND_SERVICE = "STOP_FOREGROUND_SERVICE";
    static public final String INTENT_NOTIFICATION_ID = "INTENT_NOTIFICATION_ID";
    static public final String INTENT_NOTIFICATION_VIEW = "INTENT_NOTIFICATION_VIEW";
    static public final String INTENT_NOTIFICATION_REMOVE = "INTENT_NOTIFICATION_REMOVE";
    private static final String TAG = "[ChannelService]";
    private final IBinder mBinder = new LocalBinder();
    private int mOrientation;
    private int mDensity;
    private int mSmallestWidthDp;
    private BroadcastReceiver mNotificationReceiver = null;
    /**
     * The default of true makes onDestroy remove the notification unless a STOP broadcast asked to
     * keep it.
     */
    private boolean mIsRemoveNotification = true;

    /**
     * <ko>
     * CPaaS 채널 메시지를 받기위한 permission 이다.<br>
     * 변경된 사항을 적용하려면 서비스가 생성되기 전에 값을 세팅해 줘야 한다.<br>
     * <code><br>
     * {@link ChannelService#setChannelPermission(String)} <br>
     * <br></code>
     *
     * @return CPaaS 채널 메시지를 받기위한 permission
     * </ko>
     *
     * <en>
     * This permission is for receiving CPaaS channel messages. <br>
     * To apply changes, set the value before the service is created. <br><br>
     * <code>{@link ChannelService#setChannelPermission(String)} </code>
     *
     * @return Permission to receive CPaaS channel messages.
     * </en>
     */
    public static String getChannelPermission() {
        return channelPermission;
    }

    private void logI(String log) {
        Log.i(TAG + log);
    }

    /**
     * <ko>
     * CPaaS 채널 메시지를 받기위한 permission 설정 메소드<br>
     *
     * @param permission CPaaS 채널 메시지를 받기위한 permission
     * @see ChannelService#getChannelPermission()
     * </ko>
     *
     * <en>
     * Method to set permission for receiving CPaaS channel messages <br>
     *
     * @param permission Permission for receiving CPaaS channel messages
     * @see ChannelService#getChannelPermission()
     * </en>
     */
    public static void setChannelPermission(String permission) {
        channelPermission = permission;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logI("onBind");
        return mBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int varOrientation = newConfig.orientation;
        // An event is posted only when the orientation really differs from the stored value, so
        // repeated calls with the same orientation stay silent.
        if (varOrientation != mOrientation) {
            mOrientation = varOrientation;

            UiEventBus.sendEventWithArg(70021, mOrientation);
        }

        int varWidthDp = newConfig.smallestScreenWidthDp;
        int density;
        // Density is read from the service's current resources rather than from newConfig. API 17
        // and later give densityDpi directly, and older versions scale 160 by the display factor,
        // for example 1.5 × 160 = 240.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            density = getResources().getConfiguration().densityDpi;
        } else {
            float dpi = getResources().getDisplayMetrics().density;
            density = (int) (160 * dpi);
        }

        // A density change also records the new smallest width, so one event covers both changes.
        // A width change alone posts the same event carrying the unchanged density.
        if (density != mDensity) {
            mDensity = density;
            mSmallestWidthDp = varWidthDp;
            UiEventBus.sendEventWithArg(70022, mDensity);
        } else if (varWidthDp != mSmallestWidthDp) {
            mSmallestWidthDp = varWidthDp;
            UiEventBus.sendEventWithArg(70022, mDensity);
        }
    }

    @Override
    public void onCreate() {
        logI("onCreate()");
        super.onCreate();
        // These baselines let the first configuration change report only values that actually
        // changed.
        mOrientation = getResources().getConfiguration().orientation;

        mSmallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDensity = getResources().getConfiguration().densityDpi;
        } else {
            float dpi = getResources().getDisplayMetrics().density;
            mDensity = (int) (160 * dpi);
        }

        // An existing receiver is reused after it is unregistered, so it is never registered
        // twice. A failure to unregister is only logged.
        if (mNotificationReceiver == null) {
            mNotificationReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }

                    if (action.equals(START_FOREGROUND_SERVICE)) {
                        logI("startForeground()");
                        Notification notification;
                        int notificationId = 1;

                        // Both extras must be present. Otherwise an empty Notification with id 1
                        // is used, so startForeground is still called.
                        if (intent.hasExtra(INTENT_NOTIFICATION_ID) && intent.hasExtra(INTENT_NOTIFICATION_VIEW)) {
                            notificationId = intent.getIntExtra(INTENT_NOTIFICATION_ID, 1);
                            Bundle bundle = intent.getExtras();
                            notification = (Notification) bundle.get(INTENT_NOTIFICATION_VIEW);

                            PaaSLog.d("ChannelService :: notification :: " + notification);
                        } else {
                            PaaSLog.e("ChannelService :: notification :: no intent");
                            notification = new Notification();
                        }
                        startForeground(notificationId, notification);
                    } else if (action.equals(STOP_FOREGROUND_SERVICE)) {
                        logI("stopForeground()");
                        // The flag is stored so that onDestroy repeats the same choice. A missing
                        // extra means the notification is removed.
                        mIsRemoveNotification = intent.getBooleanExtra(INTENT_NOTIFICATION_REMOVE, true);
                        stopForeground(mIsRemoveNotification);

                    }
                }
            };
        } else {
            try {
                unregisterReceiver(mNotificationReceiver);
            } catch (Exception e) {
                PaaSLog.i(TAG + android.util.Log.getStackTraceString(e));
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(START_FOREGROUND_SERVICE);
        filter.addAction(STOP_FOREGROUND_SERVICE);
        // RECEIVER_EXPORTED accepts broadcasts from other apps, but only senders holding
        // channelPermission are delivered.
        registerReceiver(mNotificationReceiver, filter, channelPermission, null, Context.RECEIVER_EXPORTED);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logI("onDestroy");

        unregisterReceiver(mNotificationReceiver);
        // This leaves the foreground using the choice from the last STOP broadcast, or removes the
        // notification if none arrived.
        stopForeground(mIsRemoveNotification);

    }

    @Override
    public void onRebind(Intent intent) {
        logI("onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        logI("onStartCommand()");
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logI("onUnbind");
        return true; // true를 리턴하면 onRebind가 호출된다.
    }

    //서비스 connect용 LocalBinder
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance, so a bound client in the same process can call the service
         * directly.
         */
        public ChannelService getService() {
            return ChannelService.this;
        }
    }
}
