/*
 * Push-token registration service driven by messageHandler, which acts on message codes 1004, 1001
 * and 1005 and may then report device info through the lifecycle module. onStartCommand uses
 * isProcessing to allow one run at a time. updatePushId clears that flag and stops the service,
 * either directly or in the device-info callback. isPushIdChanged, set by the handler cases,
 * decides whether updateDeviceInfo is called. A HandlerThread created in onCreate and quit in
 * onDestroy runs that callback off the main thread.
 */
package com.lansabex.mysinglesquare.core.push;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.teams.core.global.TeamsApplication;

import unnamed.ModuleManager;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.NotificationSettingsApi;
import unnamed.MigratoryUtils;
import unnamed.Logger2;

public class PushRegistrationService extends Service {

    public final String logTag = PushRegistrationService.class.getSimpleName();

    /**
     * Set in onStartCommand and cleared only in updatePushId.
     */
    public boolean isProcessing = false;
    public boolean isPushIdChanged = false;


    public NotificationSettingsApi pushModule;
    public ILifeCycleModule lifeCycleModule = null;

    public HandlerThread handlerThread;

    /**
     * A Handler built without a Looper uses the constructing thread's looper, which for a service
     * is the main thread, so these cases run there.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004: {
                    // An empty or null token does not start registration; instead it schedules a
                    // 1001 failure message 30000 ms later.
                    String pushId = (String) msg.obj;
                    if (Logger2.isVerboseEnabled()) Logger2.logWarning("Push registration id: " + pushId, logTag);
                    GlobalApplication.cachedValue = pushId;
                    if (TextUtils.isEmpty(pushId)) {
                        if (Logger2.isVerboseEnabled()) Logger2.logWarning("Push Registration ID is null. execute push registration.", logTag);
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1001, Boolean.FALSE), 30000);
                    } else {
                        String idOfLastVersion = (String) PolicyManager.getInstance().getValue(PreferenceKey.PUSH_REG_ID);
                        if (Logger2.isVerboseEnabled()) Logger2.logWarning("Last get version push registration id: " + idOfLastVersion, logTag);

                        // Compares against the id stored under PUSH_REG_ID; a new "abc" against a
                        // stored "abc" gives false, and a null stored id gives true.
                        isPushIdChanged = !pushId.equals(idOfLastVersion);
                        startRegistration();
                    }
                    break;
                }

                case 1001: {
                    // Unboxing needs msg.obj to be a non-null Boolean; the 1004 branch sends
                    // Boolean.FALSE.
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        if (Logger2.isVerboseEnabled()) Logger2.logWarning("Success push registration. execute get version with push", logTag);
                        isPushIdChanged = true;
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) CommonApplication.getAppContext().getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (Logger2.isVerboseEnabled()) Logger2.logWarning("[Dev]Push registration failed. Network is " + (networkInfo != null ? networkInfo.getTypeName() : "unavailable"), logTag);
                        //push id initialize
                        GlobalApplication.cachedValue = null;
                    }
                    startRegistration();
                    break;
                }
                case 1005:
                    Object result = msg.obj;

                    // Null-checked: a missing or false result counts as failure and is only
                    // logged.
                    if (result != null && (Boolean) result) {
                        isPushIdChanged = true;
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) TeamsApplication.getAppContext().getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (Logger2.isVerboseEnabled()) Logger2.logWarning("GCM response failed. Network is " + (networkInfo != null ? networkInfo.getTypeName() : "unavailable"), logTag);
                    }
                    // Runs on both outcomes, so a change flagged earlier still leads to the
                    // device-info update.
                    updatePushId();

                    break;
            }
        }
    };

    public final void startRegistration() {
        // No registration work is done here.
    }

    public final void updatePushId() {
        if (Logger2.isVerboseEnabled()) Logger2.logWarning("updatePushID : " + isPushIdChanged, logTag);

        if (isPushIdChanged) {
            if (lifeCycleModule != null) {
                // The callback runs on handlerThread's looper, so onCreate must already have
                // started that thread.
                lifeCycleModule.updateDeviceInfo(new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
                        // msg.obj must be a non-null response entry; a failed connection or an
                        // ERROR result code clears the stored push registration id.
                        if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                            if (Logger2.isErrorEnabled()) Logger2.logError("Get Version is failed, clear push registration id.", logTag);
                            MigratoryUtils.clearPushRegId();
                        }

                        isProcessing = false;
                        // stopSelf() with no start id stops the service even if start requests
                        // arrived during the run.
                        stopSelf();

                    }
                }, 0);
            } else {
                isProcessing = false;
                stopSelf();
            }
        } else {
            isProcessing = false;
            stopSelf();
        }
    }

    public void onCreate() {
        super.onCreate();
        if (Logger2.isDebugEnabled2())
            Logger2.logDebug("onCreate", logTag);

        // Each module lookup has its own try, so one failure still leaves the other field set;
        // updatePushId handles a null lifeCycleModule.
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), logTag);
        }

        try {
            pushModule = ModuleManager.getInstance().getNotificationModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), logTag);
        }

        handlerThread = new HandlerThread(logTag);
        // Started here because updatePushId builds its callback Handler on this thread's looper.
        handlerThread.start();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Logger2.isDebugEnabled2())
            Logger2.logDebug("onStartCommand : " + startId, logTag);

        // A start request during a run returns START_NOT_STICKY and leaves the run in progress
        // alone.
        if (isProcessing) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("Push registration is processing.", logTag);


            return START_NOT_STICKY;
        }

        isProcessing = true;

        startRegistration();

        // If the service is recreated after being killed mid-run, the new instance starts with
        // isProcessing false.
        return START_STICKY;
    }

    public void onDestroy() {
        // quit discards messages not yet handled, so a device-info callback that has not arrived
        // yet will not run.
        handlerThread.quit();
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

}
