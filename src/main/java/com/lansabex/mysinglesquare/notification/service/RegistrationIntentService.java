/*
 * Fetches the current Firebase Cloud Messaging token and reports it to the app's own server.
 * onStart can first promote the service to the foreground with a hidden, low-priority
 * notification. It then hands the intent to IntentService, which runs onHandleIntent on its worker
 * thread. onHandleIntent starts an asynchronous token request, and its completion listener passes
 * the token through dispatchToken to sendRegistrationToServer, which stores it and asks the
 * life-cycle module to update device info. The result of that update comes back as a message to
 * responseHandler on the main thread, where failures are only logged.
 */
package com.lansabex.mysinglesquare.notification.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import unnamed.AppConfig;
import unnamed.DeviceUtil;
import unnamed.DrawableResources;
import unnamed.GcmManager2;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.StringResourceIds;

public class RegistrationIntentService extends IntentService {
    /**
     * Looked up from ModuleManager on first use in sendRegistrationToServer and reused after that;
     * if ModuleManager returns null it stays null and no device update is sent.
     */
    public ILifeCycleModule lifeCycleModule;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread the
     * life-cycle module replies from.
     */
    public final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; it matches the code sendRegistrationToServer passes to
            // updateDeviceInfo, and other codes are ignored.
            switch (msg.what) {
                // result of the device info update request
                case 1:
                    BlueHttpTextResponseEntry result = (BlueHttpTextResponseEntry) msg.obj;
                    if (result != null) {
                        // Counts as a failure when the connection itself failed or the server
                        // answered with HttpResultCode.ERROR; a null result or a success produces
                        // no output.
                        if (!result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                            String doc = (String) result.getHttpResponseErrorObject();
                            Log.w("RegIntentService", "Device info update failed: " + doc);
                        }
                    }
                    break;
            }
        }
    };

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    public static void dispatchToken(RegistrationIntentService rs, String token) {
        rs.sendRegistrationToServer(token);
    }

    /**
     * The intent is not read. getToken is asynchronous, so this returns at once and the listener
     * does the rest later; without an executor, Play Services task listeners run on the main
     * thread.
     */
    public final void fetchFcmToken(Intent intent) {
        try {
            FirebaseMessaging fcm = FirebaseMessaging.getInstance();
            fcm.getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the token is neither saved nor sent; the exception is
                            // only logged.
                            if (!task.isSuccessful()) {
                                Log.w("RegIntentService", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            String token = task.getResult();
                            Log.e("MSGTF", "FCM token - " + token);
                            Log.i("RegIntentService", "FCM Registration Token: " + token);
                            dispatchToken(RegistrationIntentService.this, token);
                        }
                    });
        } catch (Exception e) {
            // Only catches exceptions thrown while starting the request; failures of the token
            // request itself arrive through the task instead.
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    public final void sendRegistrationToServer(String fcmRegId) {
        Log.e("MSGTF", "fcmRegId=" + fcmRegId);
        Log.e("MSGTF", "sendRegistrationToServer");
        // The id is saved before the server update, so it is kept even when no life-cycle module
        // is available.
        GcmManager2.saveRegistrationId(fcmRegId);
        if (lifeCycleModule == null) {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }
        if (lifeCycleModule != null) {
            // The 1 comes back as msg.what of the reply, which responseHandler matches.
            lifeCycleModule.updateDeviceInfo(responseHandler, 1);
        }
    }

    /**
     * Does nothing below Android O. On O and above, a service started with startForegroundService
     * must call startForeground soon or the system stops it, which is why onStart calls this
     * before queuing the intent.
     */
    public final void startForegroundNotification() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.logError("startForegroundService RegIntentService", "MSGTF");
            // Tapping the notification opens a view intent whose URI scheme is
            // AppConfig.portalHost with host chats, with an extra that asks to skip the splash
            // screen.
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("skip_splash", true);
            it.setData(Uri.parse(AppConfig.portalHost + "://" + "chats"));
            PendingIntent pendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, it, IntentUtils.withImmutableFlag(0));

            NotificationCompat.Builder builder = NotificationChannelHelper.createNotification(CommonApplication.getAppContext());

            builder.setContentTitle(this.getString(StringResourceIds.app_name))
                    .setContentText(this.getString(StringResourceIds.contact_sync_data))
                    .setSmallIcon(DrawableResources.app_icon_small_bi)
                    .setColor(-100)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MIN);
            // Minimum priority and secret visibility keep the notification as unobtrusive as the
            // platform allows, including hiding it on the lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET);

            Notification mNotification = builder.build();
            // On the device family detected by DeviceUtil, the built notification goes through
            // NotificationHelper before it is shown.
            if (DeviceUtil.isSamsungDevice()) {
                NotificationHelper.getInstance().disableEdgeLighting(mNotification, CommonApplication.getAppContext());
            }
            // Every call uses the same id, so repeated starts replace the one notification instead
            // of adding more.
            startForeground(999999, mNotification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.logError("RegistrationIntentService :: onCreate  : " + this.hashCode(), "MSGTF");
    }

    @Override
    public void onDestroy() {
        Logger2.logError("RegistrationIntentService :: onDestroy : " + this.hashCode(), "MSGTF");
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger2.logError("RegistrationIntentService :: onHandleIntent : " + this.hashCode(), "MSGTF");
        if (null != intent) {
            fetchFcmToken(intent);
        } else {
            Logger2.logError("onHandleIntent intent is null", "RegIntentService");
        }
        Logger2.logError("RegistrationIntentService :: onHandleIntent : END : " + this.hashCode(), "MSGTF");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Foreground mode needs the extra to be present and true; the default of true only applies
        // after hasExtra has passed.
        if(intent != null && intent.hasExtra("EXTRA_KEY_IS_FORGROUND")
                && intent.getBooleanExtra("EXTRA_KEY_IS_FORGROUND", true)) {

            //start as foreground service
            Logger2.logError("RegistrationIntentService :: onStart : Foreground!!" + this.hashCode(), "MSGTF");
            startForegroundNotification();
        }
        // super.onStart queues the intent for onHandleIntent on the worker thread, so the
        // foreground step has to come before it.
        super.onStart(intent, startId);
    }
}
