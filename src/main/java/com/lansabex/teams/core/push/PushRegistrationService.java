/*
 * A started service that drives push registration through messages handled on the looper of the
 * thread that constructs it, then sends the device info once and stops itself. onCreate looks up
 * the lifecycle and notification modules and starts a background HandlerThread. onStartCommand
 * sets the processing flag and calls startRegistration. Messages 1001, 1004 and 1005 update
 * pushIdChanged and TeamsApplication.lastMessage. Message 1005 calls updatePushId, which either
 * asks the lifecycle module for a device-info update or ends at once, and both paths clear
 * processing and call stopSelf.
 */
package com.lansabex.teams.core.push;

import android.app.Service;
import android.content.Context;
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
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import unnamed.NotificationController;
import unnamed.AppUtil;
import unnamed.ModuleRegistry;
import unnamed.Logger2;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;

public class PushRegistrationService extends Service {
    public final String tag = PushRegistrationService.class.getSimpleName();
    /**
     * Set when a start command begins work and cleared only in updatePushId just before stopSelf;
     * while it is true, new start commands are ignored.
     */
    public boolean processing = false;
    /**
     * Read only by updatePushId, where it decides whether device info is sent.
     */
    public boolean pushIdChanged = false;

    /**
     * Its looper receives the updateDeviceInfo response, so it must be started (onCreate) before
     * updatePushId runs.
     */
    public HandlerThread registrationThread;
    /**
     * Stays null if the lookup in onCreate throws; updatePushId then skips the update and just
     * stops.
     */
    public ITeamsLifeCycleModule lifeCycleModule = null;
    public NotificationController pushRegistrar;

    /**
     * The no-argument Handler binds to the looper of the thread creating the service, so these
     * cases run there, not on registrationThread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // push registration result
                case 1001:
                    // Case 1001 needs msg.obj to be a non-null Boolean; unlike case 1005 there is
                    // no null check before unboxing.
                    if ((Boolean) msg.obj) {
                        if (Logger2.isInfoEnabled()) {
                            Logger2.logInfo("Success push registration. execute get version with push", tag);
                        }
                        pushIdChanged = true;
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                CommonApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (Logger2.isInfoEnabled()) {
                            Logger2.logInfo("[Dev]Push registration failed. Network is " + (networkInfo != null ? networkInfo.getTypeName() : "unavailable"), tag);
                        }
                        TeamsApplication.lastMessage = null;
                    }
                    // Reached on success and on failure alike.
                    startRegistration();
                    break;
                // push registration id received
                case 1004:
                    String regId = (String) msg.obj;
                    if (Logger2.isInfoEnabled()) {
                        Logger2.logInfo("Push registration id: " + regId, tag);
                    }
                    // Stored before the emptiness check, so an empty id is stored too.
                    TeamsApplication.lastMessage = regId;

                    if (TextUtils.isEmpty(regId)) {
                        if (Logger2.isInfoEnabled()) {
                            Logger2.logInfo("Push Registration ID is null. execute push registration.", tag);
                        }
                        // An empty id is retried as a failed registration after 30000 ms (30 s);
                        // that 1001 message clears lastMessage and calls startRegistration.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1001, Boolean.FALSE), 30000);
                    } else {
                        String lastGetRegId = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PUSH_REG_ID);
                        if (Logger2.isInfoEnabled()) {
                            Logger2.logInfo("Last get version push registration id: " + lastGetRegId, tag);
                        }
                        // regId is known non-empty here, so a null stored id counts as changed;
                        // for example "abc" against a stored "abc" gives false.
                        pushIdChanged = !regId.equals(lastGetRegId);
                        startRegistration();
                    }
                    break;
                // push server response
                case 1005:
                    // A null or false result is a failure; pushIdChanged is then left as an
                    // earlier message set it.
                    if (msg.obj != null && (Boolean) msg.obj) {
                        pushIdChanged = true;
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                TeamsApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (Logger2.isInfoEnabled()) {
                            Logger2.logInfo("GCM response failed. Network is " + (networkInfo != null ? networkInfo.getTypeName() : "unavailable"), tag);
                        }
                    }
                    // Runs on both outcomes, and every path through updatePushId ends the service.
                    updatePushId();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("onCreate", tag);
        }
        try {
            // A failed lookup is only logged; the service keeps going without this module.
            lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), tag);
            }
        }

        try {
            pushRegistrar = ModuleRegistry.getInstance().getNotificationModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), tag);
            }
        }

        registrationThread = new HandlerThread(tag);
        registrationThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("onStartCommand : " + startId, tag);
        }
        if (processing) {
            if (Logger2.isInfoEnabled()) {
                Logger2.logInfo("Push registration is processing.", tag);
            }
            // The running flow is left alone and the system is not asked to restart the service
            // for this start.
            return START_NOT_STICKY;
        }
        processing = true;
        startRegistration();
        // START_STICKY asks the system to recreate the service if it is killed mid-flow.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is refused.
        return null;
    }

    @Override
    public void onDestroy() {
        if (registrationThread != null) {
            // quit discards messages still queued, so a response arriving after destruction is not
            // handled.
            registrationThread.quit();
        }
        super.onDestroy();
    }

    public final void startRegistration() {

    }

    public final void updatePushId() {
        if (Logger2.isInfoEnabled()) {
            Logger2.logInfo("updatePushID : " + pushIdChanged, tag);
        }
        if (pushIdChanged && lifeCycleModule != null) {
            // The response is delivered on registrationThread, not on the main handler.
            lifeCycleModule.updateDeviceInfo(new Handler(registrationThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Expects msg.obj to be a BlueHttpTextResponseEntry; any other type fails the
                    // cast.
                    BlueHttpTextResponseEntry responseEntry = (BlueHttpTextResponseEntry) msg.obj;

                    // A connection failure or an ERROR result clears the stored push registration
                    // through AppUtil before stopping.
                    if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logError("Get Version is failed, clear push registration id.", tag);
                        }
                        AppUtil.resetPushRegistration();
                    }
                    // Cleared before stopSelf on success and failure, so a later start can run the
                    // flow again.
                    processing = false;
                    stopSelf();
                }
            }, 0);
        } else {
            // No change or no lifecycle module: nothing is sent and the service ends at once.
            processing = false;
            stopSelf();
        }
    }
}
