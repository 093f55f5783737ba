/*
 * Runs app startup: it shows a splash screen (an event animation or a static logo) and then passes
 * a fixed chain of gates in onCreate before opening LauncherFlow. The gates run in this order:
 * security module, debug/rooting check, lifecycle module, forced deregistration, permission
 * notice, SSO agent install guide, device support. LauncherFlow reports back through
 * onLauncherFinished, which posts doneRunnable on mainHandler. doneRunnable either requests the
 * feature policy (answered as message 1) or calls runStepFlow, which sends the user to
 * registration, lock setup, data migration, the maintenance announcement or the main screen.
 * Inside a maintenance window, a server echo (message 3) and events delivered to DurationListener
 * decide the next screen. While the announcement is open, announcementShowing and pendingAction
 * hold that decision back until the user presses OK.
 */
package com.lansabex.mysinglesquare.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.set.RegisterLockSetActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.widget.AnimatedSplashImageView;
import com.lansabex.mysinglesquare.main.widget.SplashGifView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AesCipherUtil;
import unnamed.AppConfig;
import unnamed.SessionManager;
import unnamed.ConfigKey;
import unnamed.AppVariant;
import unnamed.ChatroomService4;
import unnamed.ClearAllDataTask;
import unnamed.CommonUtils;
import unnamed.ConfigManager;
import unnamed.DataMigrationTask;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.ExpiredMessageCleaner;
import unnamed.ExpiredMessageCleaner2;
import unnamed.FeatureFlag3;
import unnamed.FileLogger;
import unnamed.LauncherFlow;
import unnamed.LoadingDialog2;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.NotificationSettingsApi;
import unnamed.PolicyKey2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecureStore;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.SsoDataSource;
import unnamed.SsoKey;
import unnamed.ColorUtil;
import unnamed.ToastUtil;

/**
 * Implements the launcher, migration and clear-data callbacks so that it can pass itself as the
 * listener to LauncherFlow, DataMigrationTask and ClearAllDataTask, and receive their results on
 * this same instance.
 */
public class SplashActivity extends AppCompatBaseActivity
        implements LauncherFlow.LauncherListener, DataMigrationTask.Callback, ClearAllDataTask.ActivityFinishedListener {
    /**
     * Doubles as the fragment tag for every bottom sheet shown here. showAnnouncementDuration and
     * showOfflineAnnouncement check findFragmentByTag(logTag), so any dialog that is still
     * attached under this tag stops them from showing.
     */
    private final String logTag = SplashActivity.class.getSimpleName();
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so a non-null value
     * means a loading dialog has been shown and not yet dismissed.
     */
    private LoadingDialog2 progressDialog;
    /**
     * Set by showPermissionNotice and cleared by the dialog's dismiss listener. Other paths
     * dismiss it through this reference once every permission is in place.
     */
    private MessageBottomSheetDialog permissionNoticeDialog;
    private MessageBottomSheetDialog permissionDialog;
    /**
     * Both flags are refreshed only by checkPermissionStatus. requestRuntimePermissions,
     * showPermissionNotice, showPermissionDialog and the result handlers read them, so they can be
     * stale until that method runs again.
     */
    private boolean phonePermissionGranted;
    private boolean storagePermissionGranted;

    /**
     * onCreate overwrites this with getStringExtra, which gives null when the extra is absent.
     * startRegister forwards it only when TextUtils.isEmpty is false, so null and "" both skip the
     * extra.
     */
    private String intentText = "";
    /**
     * Stays null until onCreate gets it from ModuleManager. If that lookup throws, the activity
     * finishes before any code that uses it can run.
     */
    private ILifeCycleModule lifeCycleModule = null;
    public boolean registered;
    /**
     * Holds the Intent that started this activity. showMainActivity copies it, so the launch's
     * action, data and extras carry over to the main screen.
     */
    private Intent launchIntent = null;

    /**
     * Set to true as the last step of onDestroy. handleFeaturePolicyResponse checks it so it does
     * not show an error dialog for a response that arrives after the activity is gone.
     */
    private boolean destroyed;
    /**
     * Copied from registered in onCreate. While it is true, doneRunnable asks for the feature
     * policy first, and runStepFlow runs only from the success branch of
     * handleFeaturePolicyResponse.
     */
    private boolean needFeaturePolicy;

    /**
     * True from showAnnouncementDuration until the user presses OK in onAnnouncementOk. While it
     * is true, an echo success or an offline event is stored in pendingAction instead of acted on.
     */
    private boolean announcementShowing = false;
    /**
     * Makes sure the offline announcement is shown at most once for each onCreate, which resets
     * it.
     */
    private boolean offlineAnnouncementShown = false;

    /**
     * Set when the permission requests finish with nothing left to ask. onResume then shows the
     * launcher after the system permission dialog has closed.
     */
    private boolean storagePermissionPending = false;

    /**
     * True from showLauncher until onLauncherFinished. onResume checks it so it does not open a
     * second LauncherFlow.
     */
    private boolean launcherShown = false;

    private DurationListener durationListener = null;
    /**
     * Action waiting for the announcement's OK button: 0 means nothing has arrived yet, and OK
     * shows a progress dialog; 1 means an echo succeeded, and OK opens the main screen; 2 means an
     * offline announcement arrived, and OK shows it. onAnnouncementOk never resets it.
     */
    private int pendingAction = 0;
    private Handler echoHandler;
    private Runnable echoRunnable;

    /**
     * Both views are assigned only when CommonUtils.isEventImageEnabled() is true. Otherwise they
     * stay null, and the delay calculations in doneRunnable and showMainActivity come out as 0.
     */
    private SplashGifView splashGifView;
    private AnimatedSplashImageView splashAnimatedView;


    /**
     * Event subscriber object registered on MessagingEvents' shared helper in onCreate and
     * unregistered in onBackPressed and onDestroy. It reacts to announcement events only while the
     * configured maintenance window contains the current time.
     */
    public class DurationListener {

        @MethodMarker
        public void onAnnouncementDurationEvent(MessagingEvents.AnnouncementEvent event) {
            Log.e("MSGTF", "SplashActivity AnnouncementDurationEvent : " + event.type);

            // Both config values must parse as longs in epoch seconds, because they are compared
            // with currentTimeMillis / 1000.
            long startTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_START_TIME.name())); // 점검 시작 시간
            long endTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_END_TIME.name())); // 점검 종료 시간
            long currentTime = System.currentTimeMillis() / 1000;

            // Skips the event when either bound is 0 or when now lies outside the window. For
            // example, with start 1000 and end 2000, now 1500 goes on to the switch while now 2500
            // returns. Both bounds are inclusive.
            if(startTime == 0 || endTime == 0 || !(startTime <= currentTime && endTime >= currentTime)){
                return;
            }

            switch (event.type){
                // Only PM_ANNOUNCEMENT is handled; every other event type falls through to break.
                case PM_ANNOUNCEMENT:
                    // Offline mode is switched on before the branch, so it is set whether the
                    // announcement is shown now or later.
                    DeviceUtils.setOfflineMode(true);

                    // The maintenance announcement is still open, so the offline notice waits.
                    // Value 2 makes onAnnouncementOk show it, and it replaces a 1 left there by an
                    // earlier echo success.
                    if (announcementShowing) {
                        pendingAction = 2;
                    } else {
                        if (!offlineAnnouncementShown) {
                            // Removes any loading dialog before the offline notice, so the notice
                            // is not covered by a spinner.
                            SplashActivity.this.dismissProgress(); // 점검 할땐 프로겨스바 제거한다
                            showOfflineAnnouncement();
                            offlineAnnouncementShown = true;
                            // The proxy is stopped off the main thread because stopProxyAndWait
                            // sleeps for 500 ms.
                            stopProxyAsync();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Final step after the launcher. Registered users first fetch the feature policy, whose reply
     * arrives as message 1. Otherwise the runnable waits for any splash animation that is still
     * playing by posting itself again with the time left. For example, getLeftTime() of 1200
     * reposts it after 1200 ms, and the next run goes to runStepFlow once the time left is 0 or
     * the view is no longer visible.
     */
    private final Runnable doneRunnable = new Runnable() {
        @Override
        public void run() {

            Logger2.logError("MDH Done Runnable", logTag);

            if (needFeaturePolicy) {
                // The reply goes to mainHandler with what = 1, and handleFeaturePolicyResponse
                // continues the flow from there. This branch does not wait for the animation;
                // showMainActivity waits for it later.
                lifeCycleModule.getFeaturePolicy(mainHandler, 1, lifeCycleModule.getEmailId());
            } else {

                long delayTime = 0;

                if (splashGifView != null && splashGifView.getVisibility() == View.VISIBLE) {
                    delayTime = splashGifView.getLeftTime();
                    Logger2.logWarning("mDelayRunnable delayTime : " + delayTime, logTag);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (splashAnimatedView != null && splashAnimatedView.getVisibility() == View.VISIBLE) {
                        Logger2.logWarning("mDelayRunnable event splash still showing", logTag);
                        delayTime = splashAnimatedView.getLeftTime();
                    }
                }

                if (delayTime > 0) {
                    Logger2.logError("MDH Done Runnable delayTime : " + delayTime, logTag);
                    mainHandler.postDelayed(this, delayTime);
                } else {
                    runStepFlow(registered);
                }
            }
        }
    };

    /**
     * Bound to the main looper, so network replies are handled on the UI thread. The message codes
     * are: 1 feature policy reply, 2 start deregistration through ClearAllDataTask, 3 server echo
     * reply, 4 device deregistration reply.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String logMessage = "";
            switch (msg.what) {
                case 1:
                    // handleFeaturePolicyResponse accepts a null entry, which leaves the flow
                    // where it is and only logs the empty error string.
                    BlueHttpTextResponseEntry featurePolicyResponseEntry = (BlueHttpTextResponseEntry) msg.obj;
                    String strError = handleFeaturePolicyResponse(featurePolicyResponseEntry, "");
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("REQUEST_NETWORK_FEATURE_POLICY : " + strError, logTag);
                    }
                    break;
                case 4:
                    BlueHttpTextResponseEntry deregisterDeviceResponseEntry = (BlueHttpTextResponseEntry) msg.obj;

                    if (deregisterDeviceResponseEntry != null) {
                        // When the connection fails or the result code is ERROR, the
                        // deregistration is dropped: progress is dismissed and the error text is
                        // only logged. Otherwise all local data is cleared and the process ends
                        // through requestMainDeregister.
                        if (!deregisterDeviceResponseEntry.isConnectionSuccess() || deregisterDeviceResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                            SplashActivity.this.dismissProgress();
                            logMessage = (String) deregisterDeviceResponseEntry.getHttpResponseErrorObject();
                        } else {
                            logLifeCycle("MAIN Dereg", "#CAD Exception-7");
                            requestMainDeregister();
                        }
                    }

                    // logMessage stays empty unless the reply was a failure.
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("REQ_DEREGISTER_DEVICE_NOT_START : " + logMessage, logTag);
                    }
                    break;
                case 2:
                    logLifeCycle("SA RQ DEREGISTER", "#CAD Exception-6");
                    requestDeregisterFromProxy();

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("REQUEST_NETWORK_DEREGISTER_DEVICE : " + logMessage, logTag);
                    }
                    break;

                case 3:
                    // The progress dialog is dismissed first because onAnnouncementOk may have
                    // shown one while it waited for this echo.
                    dismissProgress();

                    BlueTcpResponseContext response = (BlueTcpResponseContext) msg.obj;

                    processTcpResponse(response);

                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Runs stopProxyAndWait on a new thread so its 500 ms sleep does not block the UI.
     */
    private void stopProxyAsync() {
        new Thread(() -> stopProxyAndWait()).start();

    }

    /**
     * Only a SUCCESS result does anything; any other result leaves the splash and announcement
     * where they are. While the announcement is open, success is recorded as pendingAction 1 and
     * the OK button carries it out.
     */
    private void processTcpResponse(BlueTcpResponseContext response) {
        if (response == null) {
            return;
        }

        BlueTcpResponseContext.TcpTaskResult result = response.getResultSummary().getTcpTaskResult();

        if (announcementShowing) {
            if (result == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                pendingAction = 1;
            }
        } else {
            if (result == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                // The main screen is posted before the proxy stop, and that stop runs on its own
                // thread, so the two may happen in either order.
                showMainActivity();
                stopProxyAsync();
            }
        }
    }

    /**
     * Starts ClearAllDataTask only when ClearAllDataTask.isRunning() is false. Its result goes to
     * finishAfterDeregister.
     */
    private void requestMainDeregister() {
        if (!ClearAllDataTask.isRunning()) {
            Logger2.logError("TM_LOG_CAD", "MAIN Dereg");
            new ClearAllDataTask(SplashActivity.this, success -> finishAfterDeregister(success)).execute();
        }
    }

    /**
     * Progress is dismissed in both outcomes. The process is ended only on success; after a
     * failure the splash stays open with no further action.
     */
    private void finishAfterDeregister(boolean succeeded) {
        dismissProgress();
        if (succeeded) {
            ProfileRestoreHelper.killAppProcess();
        }
    }

    /**
     * The callback only logs. Callers do not wait for it and instead post doneRunnable with a
     * fixed 2000 ms delay.
     */
    private void cleanNotiStatus() {
        ExpiredMessageCleaner.getInstance().clean(
                SplashActivity.class.getSimpleName(),
                new ExpiredMessageCleaner.CleanupCallback() {

                    @Override
                    public void onFinished(boolean succeeded) {

                        Logger2.logError("MDH Cleaning done : " + succeeded, logTag);
                    }
                });
    }

    // Notification Status Cleanner 2
    private void cleanPushStatus() {
        // Second cleaner, run right after cleanNotiStatus with the same fixed-delay pattern.
        // Callers wrap it in a try block so an exception from it does not stop doneRunnable from
        // being posted.
        ExpiredMessageCleaner2.getInstance().clean(
                SplashActivity.class.getSimpleName(),
                new ExpiredMessageCleaner2.CleaningCallback() {
                    @Override
                    public void onResult(boolean succeeded) {

                        Logger2.logError("MDH Cleaning done : " + succeeded, logTag);
                    }
                });
    }

    /**
     * Public and guarded against null, so repeated calls after the first one do nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Converts epoch seconds to a long-style localized date. For example, an argument of 90
     * becomes 90000 ms before it is formatted. The result depends only on the argument and the
     * default locale and time zone that DateFormat uses.
     */
    private String formatDate(long encrypteDate) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
        long now = encrypteDate;

        // epoch seconds to milliseconds
        long nowMilSec = now * 1000;

        Date d = new Date(nowMilSec);

        String date_txt = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(d);

        return date_txt;
    }

    /**
     * Gives the abbreviated weekday in parentheses followed by the 24-hour time, for example
     * "(Mon) 14:05" in an English locale. SimpleDateFormat(String) uses the default locale and
     * time zone, and the argument is in seconds, as in formatDate.
     */
    private String formatDayTime(long encrypteDate) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
        long now = encrypteDate;

        // epoch seconds to milliseconds
        long nowMilSec = now * 1000;

        Date d = new Date(nowMilSec);

        String date_txt = new SimpleDateFormat("(E) HH:mm").format(d);

        return date_txt;
    }

    /**
     * Returns the error text (or the strError passed in) so the caller can log it. A null entry
     * changes nothing. A failure shows a retry dialog, while success reloads the config, marks the
     * profile for a fresh fetch and moves on to runStepFlow.
     */
    private String handleFeaturePolicyResponse(BlueHttpTextResponseEntry featurePolicyResponseEntry, String strError) {
        if (featurePolicyResponseEntry != null) {
            if (!featurePolicyResponseEntry.isConnectionSuccess() || featurePolicyResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                strError = (String) featurePolicyResponseEntry.getHttpResponseErrorObject();
                if (!destroyed) {
                    // An empty or missing server error is replaced by a generic
                    // unstable-connection message, so the dialog never shows a blank body.
                    if (strError == null || TextUtils.isEmpty(strError)) {
                        strError = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    }
                    MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                    dlg.setTitleResId(com.lansabex.squaremessenger.R.string.auth_alert_error);
                    dlg.setFooterText(strError);
                    // Cancel only closes the dialog. The splash then stays on screen with no
                    // further request.
                    dlg.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialog, which) -> {
                        dlg.dismiss();
                    });
                    dlg.setOkButton(getString(com.lansabex.squaremessenger.R.string.auth_btn_retry), (dialog, which) -> {
                        dlg.dismiss();
                        // Retry sends the same request with what = 1, so failures can repeat this
                        // dialog as many times as the user presses retry.
                        lifeCycleModule.getFeaturePolicy(mainHandler, 1, lifeCycleModule.getEmailId());
                    });
                    dlg.show(getSupportFragmentManager(), logTag);
                }
            } else {
                ConfigManager.getInstance().reload();
                ProfileRestoreHelper.setNeedGetMyProfile(true);
                runStepFlow(registered);
            }
        }
        return strError;
    }

    /**
     * Returns false after showing an unsupported-device notice; OK on that notice continues to the
     * launcher anyway. In both outcomes DO_SHOW_NOT_SUPPORT_DEVICE_DIALOG is set to false, so
     * onCreate skips this check on later starts.
     */
    private boolean checkDeviceSupport(final Context context, LauncherFlow.LauncherListener listener) {
        if (!DeviceUtil.isSamsungDevice()) {
            MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dlg.setTitle(getString(com.lansabex.squaremessenger.R.string.menu_info));
            dlg.setFooterText(getString(com.lansabex.squaremessenger.R.string.services_unsupported_text));
            dlg.setCancelable(false);
            // Cancel ends the app through the FINISH path of onLauncherFinished.
            dlg.setOnCancelListener(dialog -> {
                onLauncherFinished(LauncherFlow.LauncherResult.FINISH);
            });

            dlg.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (dialog, which) -> {
                dialog.dismiss();
                PolicyManager.getInstance().put(PreferenceKey.DO_SHOW_NOT_SUPPORT_DEVICE_DIALOG, false);
                // Showing the launcher performs a fragment transaction, which can throw
                // IllegalStateException once the activity state has been saved, so it is caught
                // and logged.
                try {
                    showLauncher(context, listener);
                } catch (IllegalStateException e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, logTag);
                    }
                }
            });
            try {
                dlg.show(getSupportFragmentManager(), logTag);
            } catch (IllegalStateException e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, logTag);
                }
            }
            return false;
        }
        // A supported device also clears the flag and returns true, which lets onCreate go on to
        // showLauncher.
        PolicyManager.getInstance().put(PreferenceKey.DO_SHOW_NOT_SUPPORT_DEVICE_DIALOG, false);
        return true;
    }

    /**
     * Returns true, which stops onCreate, when the stored rooting flag is set or the debug-key
     * comparison matches. The notice is not cancelable and its only button clears all data, whose
     * result arrives in the listener's onActivityFinished.
     */
    private boolean checkRooting(final Context context, ClearAllDataTask.ActivityFinishedListener listener) {
        boolean rootingFlag = (boolean) PolicyManager.getInstance().get(PreferenceKey.IS_ROOTING_MODE);
        // Compares the decrypted form of the key that DeviceUtil builds with
        // DeviceUtil.getCombinedKey().
        boolean isDebugModeOn = AesCipherUtil.decrypt(DeviceUtil.buildEncryptedKey()).equals(DeviceUtil.getCombinedKey());


        if (isDebugModeOn || rootingFlag) {

            StringBuilder retry = new StringBuilder();

            // A retryCount from 13 to 15 inclusive selects the remote-access warning; any other
            // value selects the rooting warning.
            if (AppConfig.retryCount >= 13 && AppConfig.retryCount <= 15) {
                retry.append(getString(com.lansabex.squaremessenger.R.string.lifecycle_remote_access_warning));
            } else {
                retry.append(getString(com.lansabex.squaremessenger.R.string.lifecycle_rooting_warning));
            }

            // A code built from retryCount is appended to the warning. For example, retryCount 14
            // gives " (RE-100014)", because "1000" and the number are joined as text, not added.
            retry.append(" (RE");

            retry.append("-");
            retry.append("1000");

            retry.append(AppConfig.retryCount);
            retry.append(")");

            try {
                MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                dlg.setTitleResId(com.lansabex.docviewer.R.string.pop_up_attention);
                dlg.setFooterText(retry.toString());
                dlg.setCancelable(false);
                dlg.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (dialog, which) -> {
                    logLifeCycle("SA Rooting", "#CAD Exception-2");
                    // Only one ClearAllDataTask is started, even if OK is pressed again while a
                    // task is still running.
                    if (!ClearAllDataTask.isRunning()) {
                        Logger2.logError("TM_LOG_CAD", "SA Rooting");
                        new ClearAllDataTask(context, listener).execute();
                    }
                });
                dlg.show(getSupportFragmentManager(), logTag);
            } catch (IllegalStateException e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, logTag);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes actionLabel to the lifecycle file log under "CAD". Any exception there is only
     * reported to Logger2 under errorLabel, so a logging failure never interrupts the caller's
     * flow.
     */
    private void logLifeCycle(String actionLabel, String errorLabel) {
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo("CAD", actionLabel);
        } catch (Exception e) {
            Logger2.logError(errorLabel, "CAD");
        }
    }

    /**
     * Same single-task guard as requestMainDeregister, but the result goes to onDeregisterResult,
     * which restarts the app instead of only ending it.
     */
    private void requestDeregisterFromProxy() {
        if (!ClearAllDataTask.isRunning()) {
            Logger2.logError("TM_LOG_CAD", "SA RQ DEREGISTER");
            new ClearAllDataTask(SplashActivity.this, success -> onDeregisterResult(success)).execute();
        }
    }

    /**
     * On success the app is killed and started again; on failure only a toast is shown and the
     * splash stays open.
     */
    private void onDeregisterResult(boolean succeeded) {

        if (succeeded) {
            ProfileRestoreHelper.killAndStartApp(this);
        } else {
            ToastUtil.showToast(this, com.lansabex.squaremessenger.R.string.failed);
        }
    }

    /**
     * Returns true when a system permission request was issued. Each call asks for only one group:
     * phone first (request code 10), then storage (code 11) once phone is granted.
     * onRequestPermissionsResult calls it again to move on to the next group. Below API 23 it
     * always returns false because checkPermissionStatus marks both as granted.
     */
    private boolean requestRuntimePermissions() {

        checkPermissionStatus();

        // From API 30, READ_PHONE_NUMBERS is added to the phone group because
        // checkPermissionStatus requires it there.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!phonePermissionGranted || !storagePermissionGranted) {
                if (!phonePermissionGranted) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_NUMBERS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CALL_PHONE,
                    }, 10);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 11);
                }
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (!phonePermissionGranted || !storagePermissionGranted) {
                if (!phonePermissionGranted) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CALL_PHONE,
                    }, 10);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 11);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * After 700 ms the messaging module is asked for a server echo. The reply arrives as message 3
     * and goes through processTcpResponse. If no messaging module is present, nothing is sent and
     * the splash stays on the announcement.
     */
    private void startEchoTimer() {

        echoRunnable = new Runnable() {

            @Override

            public void run() {

                ChatroomService4 module = ModuleManager.getInstance().getMessagingModule();

                if (module != null) {

                    module.requestServerEcho(mainHandler, 3);

                }

            }

        };
        // new Handler() binds to the calling thread's looper. runStepFlow calls this on the main
        // thread, so the echo request starts there.
        echoHandler = new Handler();
        echoHandler.postDelayed(echoRunnable, 700);

    }


    /**
     * Forwards intent_text only when it is non-empty. The splash finishes right after starting
     * registration, so Back does not return to it.
     */
    private void startRegister() {
        logLifeCycle("SA StartReg", "#CAD Exception-5");
        Logger2.logError("TM_LOG start Register", logTag);
        final Intent intent = new Intent(this, RegisterRootActivity.class);
        if (!TextUtils.isEmpty(intentText)) {
            intent.putExtra("intent_text", intentText);
        }
        Logger2.logError("TM_LOG ACTIVITY - RegisterRootActivity", logTag);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    /**
     * Sends the user to the next screen. Registered users go to lock setup, data migration, the
     * maintenance announcement or the main screen, in that order of checks. Unregistered users
     * have notifications cleared and go to registration.
     */
    private void runStepFlow(boolean isRegistered) {
        Logger2.logError("TM_LOG Activity Step : " + isRegistered, logTag);
        if (isRegistered) {
            // Both stored values are cast to Boolean and unboxed, so each key must hold a non-null
            // Boolean.
            boolean lockForceSetting = ((Boolean) PolicyManager.getInstance().get(ConfigKey.LOCK_FORCE_SETTING)).booleanValue();
            boolean ssoFirstExecute = ((Boolean) SsoDataSource.getInstance().get(SsoKey.SSO_FIRST_EXCUTE)).booleanValue();

            // Lock setup is forced only when all four hold: the lifecycle module exists, no lock
            // is enabled, LOCK_FORCE_SETTING is false and SSO_FIRST_EXCUTE is true.
            if (lifeCycleModule != null && !MigratoryUtils.isLockEnabled() && !lockForceSetting && ssoFirstExecute) {
                if (lifeCycleModule.isSSOMode()) {
                    Logger2.logError("TM_LOG_SSO Register Lock", logTag);
                    Intent intent = new Intent(this, RegisterLockSetActivity.class);
                    intent.putExtra("lock_set", true);
                    intent.putExtra("before_main", true);
                    intent.putExtra("disable_back", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Logger2.logError("TM_LOG ACTIVITY RESULT - RegisterLockSetActivity - 1", logTag);
                    // Request code 1 is handled in onActivityResult, which shows the main screen
                    // on RESULT_OK and finishes the splash in every case.
                    startActivityForResult(intent, 1);
                } else {
                    Logger2.logError("TM_LOG ACTIVITY RESULT - NumberLockSetActivity - 1", logTag);
                    startActivityForResult(ProfileRestoreHelper.getNumberLockSetIntent(this, true), 1);
                }
            } else {
                DataMigrationTask task = new DataMigrationTask(this, null, this);
                // Migration reports back through onMigrationFinished, which opens the main screen
                // on success.
                if (task.needsMigration()) {
                    task.execute();
                } else {
                    long startTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_START_TIME.name())); // 점검 시작 시간
                    long endTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_END_TIME.name())); // 점검 종료 시간
                    long currentTime = System.currentTimeMillis() / 1000;

                    // Same window test as in DurationListener, written the positive way: both
                    // bounds non-zero and now between them, both inclusive.
                    if (startTime != 0 && endTime != 0 && startTime <= currentTime && endTime >= currentTime) {

                        // If the proxy is not already in maintenance-timeout mode, the mode is
                        // switched on and the proxy stopped on a worker thread. After that, the
                        // echo is requested and the announcement shown.
                        if (!BlueTcpProxyControl.getInstance().getPMDurationTimeout()) {
                            new Thread(() -> enablePmDurationAndStop()).start();
                        }

                        startEchoTimer();

                        showAnnouncementDuration();

                    } else {

                        // Outside the window, a maintenance-timeout mode left over from before is
                        // switched off, again on a worker thread, before the main screen opens.
                        if (BlueTcpProxyControl.getInstance().getPMDurationTimeout()) {
                            new Thread(() -> disablePmDurationAndStop()).start();
                        }
                        showMainActivity();
                    }

                }
            }

        } else {

            // The notification module may be absent, so it is checked for null before
            // notifications are cleared.
            NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
            if (notificationModule != null) {
                notificationModule.clearNotiStatically();
            }
            // register
            logLifeCycle("SA Run Next Step", "#CAD Exception-4");

            Logger2.logError("TM_LOG start Register", logTag);
            startRegister();
        }
    }

    /**
     * From API 30, the phone permission counts as granted only when both READ_PHONE_NUMBERS and
     * READ_PHONE_STATE are held. Storage depends on READ_EXTERNAL_STORAGE alone at every level.
     * Below API 23 both flags are true because permissions are granted at install time.
     */
    private void checkPermissionStatus() {

        if (Build.VERSION.SDK_INT >= 30) {

            if ((ColorUtil.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) &&
                    (ColorUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                phonePermissionGranted = true;
            } else {
                phonePermissionGranted = false;
            }

            if (ColorUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
            } else {
                storagePermissionGranted = false;
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            phonePermissionGranted = (ColorUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            storagePermissionGranted = (ColorUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            phonePermissionGranted = true;
            storagePermissionGranted = true;
        }

        Logger2.logError("Permission Set P:" + phonePermissionGranted + ", S:" + storagePermissionGranted, logTag);
    }

    /**
     * Sets announcementShowing before the tag check, so the flag is on even when another dialog
     * already holds the tag. The body lists the content, the duration label, the "from" and "to"
     * lines (each a localized date followed by "(weekday) HH:mm"), and the issue text.
     */
    private void showAnnouncementDuration() {
        announcementShowing = true;
        // Stores CHECK_PM_RESTART_POPUP as true on every call.
        PolicyManager.getInstance().put(PreferenceKey.CHECK_PM_RESTART_POPUP, true);
        Log.e("MSGTF", "showAnnouncementPMDuration()"+ getSupportFragmentManager().findFragmentByTag(logTag));
        if (getSupportFragmentManager().findFragmentByTag(logTag) == null) {

            StringBuilder stringBuilder = new StringBuilder();
            String pmcontent = getString(com.lansabex.squaremessenger.R.string.pm_announcement_content);
            String pmissue = getString(com.lansabex.squaremessenger.R.string.pm_announcement_issue);
            String pmduration = getString(com.lansabex.squaremessenger.R.string.pm_announcement_duration);
            String pmfrom = getString(com.lansabex.squaremessenger.R.string.pm_announcement_from);
            String pmto = getString(com.lansabex.squaremessenger.R.string.pm_announcement_to);

            long startTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_START_TIME.name())); // 점검 시작 시간
            long endTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_END_TIME.name())); // 점검 종료 시간

            stringBuilder.append("").append(pmcontent);
            stringBuilder.append("\n\n").append(pmduration);
            stringBuilder.append("\n").append(pmfrom).append(" ").append(formatDate(startTime)).append(" ").append(formatDayTime(startTime));
            stringBuilder.append("\n").append(pmto).append(" ").append(formatDate(endTime)).append(" ").append(formatDayTime(endTime));
            stringBuilder.append("\n\n").append(pmissue);

            MessageBottomSheetDialog dlgAnnouncement = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dlgAnnouncement.setTitleResId(com.lansabex.squaremessenger.R.string.pm_announcement_title);
            dlgAnnouncement.setFooterText(stringBuilder.toString());
            dlgAnnouncement.setCancelable(false);
            // The dialog is not cancelable, so OK through onAnnouncementOk is the only way to go
            // on.
            dlgAnnouncement.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), ((dialog, which) -> onAnnouncementOk(dialog, which)));

            try {
                dlgAnnouncement.show(getSupportFragmentManager(), logTag);
            } catch (IllegalStateException ignore) {
                Log.e(logTag, "" + ignore);
            }
        } else {
            Log.e("MSGTF", "PMD - Already");
        }
    }

    /**
     * Removes the dialog with commitNow so the fragment is gone at once. Without that,
     * showOfflineAnnouncement, called just below, would still find the tag and skip its dialog.
     * The step then carries out pendingAction.
     */
    private void onAnnouncementOk(DialogInterface dialog, int which) {
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(logTag)).commitNow();
        announcementShowing = false;

        switch (pendingAction) {
            case 1:
                showMainActivity();
                stopProxyAsync();
                break;
            case 2:
                showOfflineAnnouncement();
                stopProxyAsync();
                break;
            default:
                // No echo or offline event has arrived yet, so a progress dialog is shown. The
                // echo reply (message 3) dismisses it before it acts.
                showProgress(getResources().getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait));
                break;
        }
    }

    /**
     * Called only on worker threads. It switches off maintenance-timeout mode, stops the proxy and
     * waits 500 ms. An interruption cuts the wait short and is only logged.
     */
    private static void stopProxyAndWait() {
        BlueTcpProxyControl.getInstance().setPMDurationTimeout(false);
        BlueTcpProxyControl.getInstance().stop();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e("MSGTF", "InterruptedException");
        }
    }


    /**
     * Shown only when no dialog holds logTag. OK opens the main screen, and the negative button
     * ends the process. It is not cancelable, so those are the only ways out.
     */
    private void showOfflineAnnouncement() {
        if (getSupportFragmentManager().findFragmentByTag(logTag) == null) {

            StringBuilder stringBuilder = new StringBuilder();

            String description = getString(com.lansabex.squaremessenger.R.string.pm_announcement_offline_content);

            stringBuilder.append("").append(description);

            MessageBottomSheetDialog dlgAnnouncement = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dlgAnnouncement.setTitleResId(com.lansabex.squaremessenger.R.string.pm_announcement_offline_title);
            dlgAnnouncement.setFooterText(stringBuilder.toString());
            dlgAnnouncement.setCancelable(false);
            dlgAnnouncement.setOkButton(getString(com.lansabex.squaremessenger.R.string.pm_announcement_offline_confirm), ((dialog, which) -> onOfflineAnnouncementOk(dialog, which)));
            dlgAnnouncement.setNegativeButton(getString(com.lansabex.squaremessenger.R.string.pm_announcement_offline_close), (dialog, which) -> killProcess(dialog, which));

            try {
                dlgAnnouncement.show(getSupportFragmentManager(), logTag);
            } catch (IllegalStateException ignore) {
                Log.e(logTag, "" + ignore);
            }
        }
    }

    private void onOfflineAnnouncementOk(DialogInterface dialog, int which) {
        showMainActivity();
    }

    /**
     * Ends this process at once without finishing the activity.
     */
    private static void killProcess(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Public and static so it can be run on a worker thread from runStepFlow. Any exception from
     * the proxy control is logged and swallowed, and the caller is not told.
     */
    public static void disablePmDurationAndStop() {
        try {
            BlueTcpProxyControl.getInstance().setPMDurationTimeout(false);
            BlueTcpProxyControl.getInstance().stop();
        } catch (Exception ignored) {
            Log.e("NetStateReceiver", "InterruptedException");
        }
    }

    /**
     * Mirror of disablePmDurationAndStop with the mode switched on, used when the maintenance
     * window has started.
     */
    public static void enablePmDurationAndStop() {
        try {
            BlueTcpProxyControl.getInstance().setPMDurationTimeout(true);
            BlueTcpProxyControl.getInstance().stop();
        } catch (Exception ignored) {
            Log.e("NetStateReceiver", "InterruptedException");
        }
    }


    /**
     * Result of a ClearAllDataTask started by checkRooting or showWrongLoginIdDialog. On success
     * the debug-key comparison is evaluated again: a match ends the process without a relaunch,
     * otherwise the app is restarted. On failure only a toast is shown.
     */
    @Override
    public void onActivityFinished(boolean succeeded) {

        Logger2.logError("Activity Finished : " + succeeded, logTag);

        if (succeeded) {
            boolean isDebugModeOn = AesCipherUtil.decrypt(DeviceUtil.buildEncryptedKey()).equals(DeviceUtil.getCombinedKey());
            if (isDebugModeOn) {
                finish();
                ProfileRestoreHelper.killAppProcess();
            } else {
                ProfileRestoreHelper.killAndStartApp(this);
            }
        } else {
            ToastUtil.showToast(this, com.lansabex.squaremessenger.R.string.failed);
        }
    }

    /**
     * The launcher's result arrives through listener.onLauncherFinished. launcherShown is set
     * after show so onResume does not open a second launcher.
     */
    private void showLauncher(Context context, LauncherFlow.LauncherListener listener) {

        LauncherFlow launcherFlow = new LauncherFlow(context, listener);

        launcherFlow.show(getSupportFragmentManager());

        launcherShown = true;
    }

    /**
     * Waits for the time left in any splash animation that is playing; for example, a
     * getLeftTime() of 800 starts the main screen 800 ms later. The target class depends on the
     * stored external-user preference. The launch intent is copied so its data and extras reach
     * the main screen, and the splash finishes afterwards.
     */
    private void showMainActivity() {
        long delayTime = 0;

        if (splashGifView != null && splashGifView.getVisibility() == View.VISIBLE) {
            delayTime = splashGifView.getLeftTime();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (splashAnimatedView != null && splashAnimatedView.getVisibility() == View.VISIBLE) {
                delayTime = splashAnimatedView.getLeftTime();
            }
        }

        Logger2.logWarning("showMainActivity delayTime : " + delayTime, logTag);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Intent(launchIntent) copies the launch intent. setClass then replaces its
                // component, so the original action and extras are kept.
                Intent intent = new Intent(launchIntent);

                boolean prffIsAuthMode = (boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

                if (prffIsAuthMode) {
                    Logger2.logError("TM_LOG ACTIVITY - ExternalBottomNavigationMainActivity", logTag);
                    intent.setClass(SplashActivity.this, ExternalBottomNavigationMainActivity.class);
                } else {

                    Logger2.logError("TM_LOG ACTIVITY - BottomNavigationMainActivity", logTag);
                    intent.setClass(SplashActivity.this, BottomNavigationMainActivity.class);
                }

                // setFlags replaces any flags copied from the launch intent with CLEAR_TOP and
                // SINGLE_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                finish();
            }
        }, delayTime);
    }

    /**
     * Non-cancelable notice with two choices. "Later" finishes and ends the process.
     * Re-authentication shows progress and starts ClearAllDataTask with Boolean.TRUE, whose result
     * goes to the listener's onActivityFinished. Any exception while the notice is built or shown
     * is logged, and the splash stays open.
     */
    public void showWrongLoginIdDialog(Context context, ClearAllDataTask.ActivityFinishedListener listener) {
        try {
            final MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dlg.setTitleResId(com.lansabex.squaremessenger.R.string.fail_link_create_chat_wrong_loginid_title);
            dlg.setFooterResId(com.lansabex.squaremessenger.R.string.message_popup_logout_contents);
            dlg.setMessageRes(com.lansabex.squaremessenger.R.string.message_popup_logout_subcontents);
            dlg.setCancelable(false);
            dlg.setPositiveButton(com.lansabex.squaremessenger.R.string.provision_later, (dialog, which) -> {
                finish();
                ProfileRestoreHelper.killAppProcess();
            });

            dlg.setCheckButtonRes(com.lansabex.squaremessenger.R.string.lifecycle_reauthentication, (dialog, which) -> {
                logLifeCycle("SA SFDP", "#CAD Exception-1");
                showProgress(getResources().getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait));
                if (!ClearAllDataTask.isRunning()) {
                    Logger2.logError("TM_LOG_CAD", "SA SFDP");
                    new ClearAllDataTask(context, Boolean.TRUE, listener).execute();
                }
            });
            dlg.show(getSupportFragmentManager(), logTag);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, logTag);
            }
        }
    }

    /**
     * Reuses an existing dialog. The message is set only when the dialog is first created, so a
     * second call with different text still shows the first message.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(this);
            progressDialog.setMessage(message);
            progressDialog.show(this);
        } else {
            progressDialog.show(this);
        }
    }

    /**
     * On success the main screen opens after any animation delay. On failure a toast is shown and
     * the splash finishes, leaving no screen after it.
     */
    @Override
    public void onMigrationFinished(boolean succeeded) {

        Logger2.logWarning("Migration Finished : " + succeeded, logTag);

        if (succeeded) { //Migration Success
            showMainActivity();
        } else {
            ToastUtil.showToast(this, com.lansabex.squaremessenger.R.string.failed);
            finish();
        }
    }

    /**
     * Also called by several dialogs' cancel listeners with FINISH, not only by LauncherFlow.
     * Clipboard data is cleared and launcherShown reset for every result before the result is
     * handled.
     */
    @Override
    public void onLauncherFinished(LauncherFlow.LauncherResult result) {
        Logger2.logError("TM_LOG onFinished : " + result.toString(), logTag);
        CopyPasteEditText.removeClipboardData2();
        launcherShown = false;

        if (LauncherFlow.LauncherResult.SKIP.equals(result)) {
            Logger2.logError("MDH Launcher SKIP SUCCESS", logTag);

            // With a feature policy pending, doneRunnable is posted at once because it only sends
            // the request and does not touch the cleanup results.
            if (needFeaturePolicy) {
                mainHandler.post(doneRunnable);
            } else {
                // When expired-message cleanup is needed, both cleaners start and doneRunnable
                // waits a fixed 2000 ms instead of waiting for their callbacks. Otherwise it runs
                // after 5 ms.
                if (ExpiredMessageCleaner.getInstance().isCleaningNeeded()) {
                    cleanNotiStatus();

                    try {
                        cleanPushStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mainHandler.postDelayed(doneRunnable, 2000);
                } else {
                    mainHandler.postDelayed(doneRunnable, 5);
                }

            }
        } else if (LauncherFlow.LauncherResult.SUCCESS.equals(result)) {
            Logger2.logError("MDH Launcher SUCCESS", logTag);
            // SUCCESS does not check needFeaturePolicy here because doneRunnable checks it itself.
            if (ExpiredMessageCleaner.getInstance().isCleaningNeeded()) {
                cleanNotiStatus();

                try {
                    cleanPushStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mainHandler.postDelayed(doneRunnable, 2000);
            } else {
                mainHandler.post(doneRunnable);
            }


        } else if (LauncherFlow.LauncherResult.FINISH.equals(result)) {

            Logger2.logError("MDH Launcher FINISH", logTag);

            // As task root, finishing the splash is enough to leave the app. Otherwise the task is
            // moved to the back, its activities are finished, an AppFinishEvent is posted and the
            // process is ended.
            if (isTaskRoot()) {

                Logger2.logError("FINISH - 1", logTag);

                finish();

            } else {

                Logger2.logError("FINISH - 2", logTag);

                moveTaskToBack(true);
                try {
                    // If finishAffinity throws, finish() at least closes this activity before the
                    // process is ended.
                    ActivityCompat.finishAffinity(this);
                } catch (Exception e) {
                    Logger2.logError("FINISH Exception - 2", logTag);
                    finish();
                }

                MessagingEvents.getSharedHelper().post(new MessagingEvents.AppFinishEvent(MessagingEvents.AppFinishEvent.AppEvent.APP_FINISH));

                ProfileRestoreHelper.killAppProcess();
            }
        }
    }

    /**
     * Runs super first, then detaches the event subscriber and removes any pending doneRunnable so
     * navigation does not start after Back. onDestroy repeats the unregister, and the surrounding
     * catch absorbs any failure from it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Logger2.logError("MDH Back Pressed", logTag);

        try {

            if (durationListener != null) {
                MessagingEvents.getSharedHelper().unregister(durationListener);
                Log.e("EventBus", "[SA] EB detached");
            }

            mainHandler.removeCallbacks(doneRunnable);
        }catch (Exception ignored){
            Logger2.logError("MDH Back Pressed Exception", logTag);
        }
    }

    /**
     * The gate checks below run in a fixed order, and each early return leaves its dialog in
     * charge of continuing or ending the flow. Orientation is updated before super.onCreate on
     * tablets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DeviceUtils.isTablet()) {
            DeviceUtils.updateOrientation(this);
        }


        super.onCreate(savedInstanceState);

        // Offline mode and the once-only flag are reset here so a new start can show the offline
        // notice again.
        DeviceUtils.setOfflineMode(false);
        offlineAnnouncementShown = false;

        intentText = getIntent().getStringExtra("intent_text");


        // Registered before any gate runs, so maintenance events that arrive during startup are
        // delivered.
        durationListener =  new DurationListener();

        MessagingEvents.getSharedHelper().register(durationListener);

        Log.e("EventBus", "[SplashActivity] EB attached");


        launchIntent = getIntent();

        //initialize the view with a event view
        if (CommonUtils.isEventImageEnabled()) {
            View contentsView = LayoutInflater.from(this).inflate(com.lansabex.squaremessenger.R.layout.activity_splash_new_years_day, null);
            splashGifView = (SplashGifView) contentsView.findViewById(com.lansabex.squaremessenger.R.id.splash_gif_view);
            splashAnimatedView = (AnimatedSplashImageView) contentsView.findViewById(com.lansabex.squaremessenger.R.id.splash_animated_view);

            TextView textCopyright = (TextView) contentsView.findViewById(com.lansabex.squaremessenger.R.id.splash_copyright);
            String value = getString(com.lansabex.squaremessenger.R.string.samsung_company, java.util.Calendar.getInstance(Locale.getDefault()).get(java.util.Calendar.YEAR));
            textCopyright.setText(value);

            // API P and above play the raw resource in the animated view, while older versions
            // load it into the GIF view. doneRunnable and showMainActivity read the time left only
            // from the visible one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                splashGifView.setVisibility(View.GONE);
                splashAnimatedView.setVisibility(View.VISIBLE);
                splashAnimatedView.playGif(com.lansabex.squaremessenger.R.raw.splash_new_x);
            } else {
                splashGifView.setVisibility(View.VISIBLE);
                splashAnimatedView.setVisibility(View.GONE);
                splashGifView.loadMovie(com.lansabex.squaremessenger.R.raw.splash_new_x);
            }

            setContentView(contentsView);
        } else {
            View contentsView = LayoutInflater.from(this).inflate(com.lansabex.squaremessenger.R.layout.layout_lifecycle_splash, null);
            View root = contentsView.findViewById(com.lansabex.squaremessenger.R.id.root);
            ImageView totalLogo = (ImageView) root.findViewById(com.lansabex.squaremessenger.R.id.splash_logo);
            totalLogo.setImageResource(com.lansabex.squaremessenger.R.drawable.splash_logo_bi);

            TextView textCopyright = (TextView) root.findViewById(com.lansabex.squaremessenger.R.id.splash_copyright);
            String value = getString(com.lansabex.squaremessenger.R.string.samsung_company, java.util.Calendar.getInstance(Locale.getDefault()).get(java.util.Calendar.YEAR));
            textCopyright.setText(value);

            setContentView(contentsView);
        }


        // check security module
        try {
            // Called only for its exception. If the security module cannot be obtained, the splash
            // finishes before any other check runs.
            ModuleManager.getInstance().getSecurityModule();
        } catch (Exception e) {
            Logger2.logError("Security exception", logTag);
            finish();
            return;
        }

        // A true result means the data-clearing notice is showing, so startup stops here.
        if (checkRooting(this, this)) {
            Logger2.logError("This is Security", logTag);
            return;
        }

        // check lifecycle module
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            Logger2.logError("LifeCycle exception", logTag);
            finish();
            return;
        }

        // With forced deregistration enabled and NEED_TO_DEREGISTRER set, only the wrong-login
        // notice is shown; its buttons end the app or clear data.
        if (FeatureFlag3.FORCED_DEREGI_DATA_FEATURE.getEnabled()) { // true Force deregi
            if ((boolean) PolicyManager.getInstance().get(PreferenceKey.NEED_TO_DEREGISTRER)) {
                Logger2.logError("TM_LOG Need to deregister", logTag);
                showWrongLoginIdDialog(this, this);
                return;
            }
        }

        // check registered
        registered = lifeCycleModule.didRegister();
        // Registered users must load the feature policy before runStepFlow; see doneRunnable.
        needFeaturePolicy = registered;


        // Must run before showPermissionNotice, which decides from the two flags set here.
        checkPermissionStatus();

        if (showPermissionNotice(this, this)) {
            Logger2.logError("TM_LOG Permission Notice Show", logTag);
            return;
        }

        // The SSO guide stops startup only when the variant enables it and showSsoInstallDialog
        // finds a download URL. With no URL, startup goes on.
        if (MigratoryUtils.checkSsoAgentInstalled() == false) { // sso guide
            Logger2.logError("TM_LOG_SSO Not Installed", logTag);
            if (AppVariant.ssoGuideEnabled) {
                if (showSsoInstallDialog()) {
                    return;
                }
            }
        }

        // The device check runs only while the preference is still true; checkDeviceSupport sets
        // it to false.
        if ((Boolean) PolicyManager.getInstance().get(PreferenceKey.DO_SHOW_NOT_SUPPORT_DEVICE_DIALOG)) {
            if (!checkDeviceSupport(this, this)) {
                Logger2.logError("TM_LOG This is not samsung device", logTag);
                return;
            }
        }

        showLauncher(this, this);
    }

    /**
     * Dropping the reference lets later checks of permissionNoticeDialog see that no notice is
     * open.
     */
    private void onPermissionNoticeDismiss(DialogInterface dialog) {
        Logger2.logError("Permission Notice Dismiss", logTag);
        permissionNoticeDialog = null;
    }

    /**
     * "Later" on the permission notice finishes the splash and ends the process. An exception is
     * only logged and the process stays alive.
     */
    private void onPermissionNoticeClose(DialogInterface dialog, int which) {
        try {
            Logger2.logError("Permission Notice Close", logTag);

            finish();

            ProfileRestoreHelper.killAppProcess();

        } catch (Exception e) {
            Logger2.logError("Permission Notice Close Exception", logTag);
        }
    }

    /**
     * When the notice was forced by SETTING_NEED_PERMISSIONS_NOTICE, that setting is cleared so
     * later starts show it only for missing permissions. If nothing needs to be requested, the
     * launcher opens and the notice closes. Otherwise the notice stays up while the system dialog
     * runs, and onRequestPermissionsResult continues the flow.
     */
    private void onPermissionNoticeOk(boolean isKitKatUntil, Context context, LauncherFlow.LauncherListener listener, DialogInterface dialog, int which) {
        try {
            if (isKitKatUntil) {
                SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
            }

            if (!requestRuntimePermissions()) {
                Logger2.logError("Permission Notice - App Launcher", logTag);
                showLauncher(context, listener);
                // Throws if the dismiss listener has already cleared the field; the surrounding
                // catch only logs it.
                permissionNoticeDialog.dismiss();
            } else {
                Logger2.logError("Permission Notice - Request", logTag);
            }
        } catch (Exception e) {
            Logger2.logError("Permission Notice Right Exception", logTag);
        }
    }

    /**
     * Returns false without a dialog only when the forced-notice setting is off and both
     * permissions are granted. Otherwise it builds the text and shows the notice, then returns
     * true. For example, on API M+ with phone granted, storage missing and the setting off, the
     * text is the short title, content_all and the storage line.
     */
    private boolean showPermissionNotice(Context context, LauncherFlow.LauncherListener listener) {

        boolean isKitKatUntil = (boolean) SettingsCategory.getInstance().get(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE);

        if (!isKitKatUntil) {
            if (phonePermissionGranted && storagePermissionGranted) {
                if (permissionNoticeDialog != null) {
                    try {
                        Logger2.logError("Permission Notice - Not Need", logTag);
                        permissionNoticeDialog.dismiss();
                    } catch (Exception e) {
                        Logger2.logError("Permission Notice - Not Need Exception ", logTag);
                    }
                }
                return false;
            }
        }

        String title = null;
        StringBuilder builder = new StringBuilder();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The full list, including the optional contacts, audio and camera items, appears when
            // the notice is forced or both required permissions are missing. Otherwise only the
            // missing ones are listed.
            if (isKitKatUntil || (!phonePermissionGranted && !storagePermissionGranted)) {

                title = getString(com.lansabex.squaremessenger.R.string.permission_notice_title_all);
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_content));
                builder.append("\n\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_mandatory));
                builder.append("\n\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_phone));
                builder.append("\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_storage));
                builder.append("\n\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_option));
                builder.append("\n\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_contacts));
                builder.append("\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_recode_audio));
                builder.append("\n");
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_camera));


            } else {

                title = getString(com.lansabex.squaremessenger.R.string.permission_notice_title);
                builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_content_all));
                builder.append("\n\n");

                if (!phonePermissionGranted) {
                    builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_phone));
                    builder.append("\n");
                }

                if (!storagePermissionGranted) {
                    builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_storage));
                    builder.append("\n");
                }
            }
        } else {

            // Below API M the full list is used with blank lines between its items, whatever the
            // flags say.
            title = getString(com.lansabex.squaremessenger.R.string.permission_notice_title_all);
            builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_content_all));
            builder.append("\n\n");
            builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_phone));
            builder.append("\n\n");
            builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_storage));
            builder.append("\n\n");
            builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_contacts));
            builder.append("\n\n");
            builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_recode_audio));
            builder.append("\n\n");
            builder.append(getString(com.lansabex.squaremessenger.R.string.permission_notice_subcontent_camera));

        }

        // An older notice is dismissed first, so a fresh instance replaces it under the same tag.
        if (permissionNoticeDialog != null) {
            try {
                Logger2.logError("Permission Notice Again Dismiss", logTag);
                permissionNoticeDialog.dismiss();
            } catch (Exception e) {
                Logger2.logError("Permission Notice Again Dismiss Exception ", logTag);
            }
        }

        permissionNoticeDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        permissionNoticeDialog.setTitle(title);
        permissionNoticeDialog.setFooterText(builder.toString());
        permissionNoticeDialog.setLockScreenFlag(false);
        permissionNoticeDialog.setScrollable(false);
        permissionNoticeDialog.setCancelable(false);
        permissionNoticeDialog.setDividerVisible(false);
        // The notice is not cancelable. If it is cancelled anyway, the app ends through the FINISH
        // path.
        permissionNoticeDialog.setOnCancelListener(dialog -> {
            onLauncherFinished(LauncherFlow.LauncherResult.FINISH);
        });
        permissionNoticeDialog.setNegativeButton(getString(com.lansabex.squaremessenger.R.string.provision_later), (dialog, which) -> {
            onPermissionNoticeClose(dialog, which);
        });
        permissionNoticeDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (dialog, which) -> {
            onPermissionNoticeOk(isKitKatUntil, context, listener, dialog, which);
        });
        permissionNoticeDialog.setOnDismissListener(dialog -> {
            onPermissionNoticeDismiss(dialog);
        });
        try {
            permissionNoticeDialog.show(getSupportFragmentManager(), logTag);
        } catch (Exception e) {
            Logger2.logError("Permission Notice Show Exception", logTag);
        }

        return true;
    }

    /**
     * Shown after a denial: it names the phone permission when that is missing, otherwise storage.
     * "Later" exits the app and "Settings" opens the app details screen, whose return is handled
     * as request code 2.
     */
    private void showPermissionDialog() {

        String errorMessage;

        if (!phonePermissionGranted) {
            errorMessage = getString(com.lansabex.squaremessenger.R.string.message_permission_phone);
        } else {
            errorMessage = getString(com.lansabex.squaremessenger.R.string.message_permission_storage);
        }


        // As with the notice, a previous permission dialog is dismissed before a new one is
        // created under the same tag.
        if (permissionDialog != null) {
            try {
                Logger2.logError("Permission Dialog Again Dismiss", logTag);
                permissionDialog.dismiss();
            } catch (Exception e) {
                Logger2.logError("Permission Dialog Again Dismiss Exception ", logTag);
            }
        }

        Logger2.logError("Permission Dialog - Create", logTag);

        permissionDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        permissionDialog.setTitle(getString(com.lansabex.squaremessenger.R.string.permission_notice_title));
        permissionDialog.setFooterText(errorMessage);
        permissionDialog.setLockScreenFlag(false);
        permissionDialog.setScrollable(false);
        permissionDialog.setCancelable(false);
        permissionDialog.setDividerVisible(false);
        permissionDialog.setOnCancelListener(dialog -> {
            onPermissionDismissFinish(dialog);
        });
        permissionDialog.setNegativeButton(getString(com.lansabex.squaremessenger.R.string.provision_later), (dialog, which) -> {
            onPermissionSettingsLater(dialog, which);
        });
        permissionDialog.setOkButton(getString(com.lansabex.squaremessenger.R.string.action_settings), (dialog, which) -> {
            openAppSettings(dialog, which);
        });
        permissionDialog.setOnDismissListener(dialog -> {
            onPermissionDialogDismiss(dialog);
        });
        try {
            permissionDialog.show(getSupportFragmentManager(), logTag);
        } catch (Exception e) {
            Logger2.logError("Permission Dialog Show Exception", logTag);
        }
    }

    /**
     * Same exit sequence as the FINISH path of onLauncherFinished but without the AppFinishEvent:
     * move the task back, finish its activities, end the process.
     */
    private void onPermissionSettingsLater(DialogInterface dialog, int which) {
        logLifeCycle("SA ORPR REQUEST PHONE", "#CAD Exception-3");
        moveTaskToBack(true);
        try {
            ActivityCompat.finishAffinity(this);
        } catch (Exception e) {
            Logger2.logError("Permission Exception", logTag);
            finish();
        }

        ProfileRestoreHelper.killAppProcess();
    }

    private void onPermissionDismissFinish(DialogInterface dialog) {
        onLauncherFinished(LauncherFlow.LauncherResult.FINISH);
    }

    /**
     * Opens the system app details page for the package from AppVariant. The result is delivered
     * with request code 2, so the permissions are checked again on return. A failure to start it
     * is only logged.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + AppVariant.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Logger2.logError("Permission Setting Exception : " + e, "CAD");
        }
    }

    /**
     * Dropping the reference lets showPermissionDialog tell whether an old dialog still needs
     * dismissing.
     */
    private void onPermissionDialogDismiss(DialogInterface dialog) {
        Logger2.logError("Permission Dialog Dismiss", logTag);
        permissionDialog = null;
    }

    /**
     * Request code 1 is the lock setup started by runStepFlow, and 2 is the system settings screen
     * opened by openAppSettings. Code 0 either opens the main screen or runs doneRunnable again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logError("TM_LOG ACTIVITY onResult - request : " + requestCode + ", result : " + resultCode, logTag);

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    showMainActivity();
                    finish();
                } else {
                    mainHandler.post(doneRunnable);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    showMainActivity();
                }
                // The splash finishes even when lock setup was not confirmed, so cancelling leaves
                // no screen after it.
                finish();
                break;
            case 2:
                // Returning from the app details screen of the system settings
                Logger2.logError("Permission Setting Result : " + resultCode, logTag);
                // The user may have changed permissions in settings, so the flags are read again
                // before deciding.
                checkPermissionStatus();
                if (phonePermissionGranted && storagePermissionGranted) {

                    if (permissionNoticeDialog != null) {
                        try {
                            Logger2.logError("Permission Notice - Not Need", logTag);
                            permissionNoticeDialog.dismiss();
                        } catch (Exception e) {
                            Logger2.logError("Permission Notice - Not Need Exception ", logTag);
                        }
                    }
                    // With both granted, any open notice is dismissed and the launcher starts;
                    // otherwise the denial dialog comes back, so the user stays in this loop until
                    // both are granted or they choose "Later".
                    showLauncher(this, this);
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the subscriber, removes the pending doneRunnable and closes open permission dialogs
     * so none of them act on a destroyed activity. Any failure is only logged. destroyed is set
     * last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.logError("MDH Destroy", logTag);

        try {

            if (durationListener != null) {
                MessagingEvents.getSharedHelper().unregister(durationListener);
                Log.e("EventBus", "[SA] EB detached");
            }

            mainHandler.removeCallbacks(doneRunnable);

            if (permissionNoticeDialog != null) {
                Logger2.logError("Permission Notice Destroy", logTag);
                permissionNoticeDialog.dismiss();
            }

            if (permissionDialog != null) {
                Logger2.logError("Permission Destroy", logTag);
                permissionDialog.dismiss();
            }

        } catch (Exception e) {
            Logger2.logError("MDH Destroy Exception", logTag);
        }

        destroyed = true;
    }

    /**
     * request permission implement
     * 6.0 later use
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry in grantResults is checked. When it is granted,
        // requestRuntimePermissions is called again to ask for the next group. When nothing is
        // left, the notice closes and storagePermissionPending lets onResume show the launcher. A
        // denial shows the settings dialog, and an exception finishes the splash with a toast.
        switch (requestCode) {
            case 10:

                Logger2.logDebug("Permission REQUEST_PERMISSION_PHONE : ", logTag);

                try {
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (!requestRuntimePermissions()) {

                            if (permissionNoticeDialog != null) {
                                try {
                                    Logger2.logError("Permission Notice - Not Need", logTag);
                                    permissionNoticeDialog.dismiss();
                                } catch (Exception e) {
                                    Logger2.logError("Permission Notice - Not Need Exception ", logTag);
                                }
                            }

                            storagePermissionPending = true;
                        }
                    } else {
                        showPermissionDialog();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(this, com.lansabex.squaremessenger.R.string.message_permission_error);
                    finish();
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, logTag);
                    }
                }
                break;
            case 11:

                Logger2.logDebug("Permission REQUEST_PERMISSION_STORAGE : ", logTag);

                try {
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (!requestRuntimePermissions()) {

                            if (permissionNoticeDialog != null) {
                                try {
                                    Logger2.logError("Permission Notice - Not Need", logTag);
                                    permissionNoticeDialog.dismiss();
                                } catch (Exception e) {
                                    Logger2.logError("Permission Notice - Not Need Exception ", logTag);
                                }
                            }

                            // Check SSO Agent installation
                            if (MigratoryUtils.checkSsoAgentInstalled() == false) {
                                Logger2.logError("TM_LOG_SSO Not Installed", logTag);
                            }

                            storagePermissionPending = true;
                        }

                    } else {
                        showPermissionDialog();
                    }

                } catch (Exception e) {
                    ToastUtil.showToast(this, com.lansabex.squaremessenger.R.string.message_permission_error);
                    finish();
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, logTag);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the system permission dialog closes. The pending flag is cleared before
        // showLauncher so a later resume does not open the launcher again.
        if (storagePermissionPending && !launcherShown) {
            storagePermissionPending = false;
            showLauncher(this, this);
        }
    }


    /**
     * Returns true only when a download URL is stored and the guide was built. Its OK button
     * finishes the splash and downloads the agent package. On a successful download (what 1) the
     * file is opened; otherwise the failure is handed to SecureStore. In both cases the device is
     * then deregistered if it has a non-zero id.
     */
    private boolean showSsoInstallDialog() {

        final String ssoUpdateUrl = (String) SsoDataSource.getInstance().get(SsoKey.SSO_UPDATE_URL);

        if (!TextUtils.isEmpty(ssoUpdateUrl)) { // check url
            MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dlg.setTitle(getString(com.lansabex.squaremessenger.R.string.sso_install_title));
            dlg.setFooterText(getString(com.lansabex.squaremessenger.R.string.sso_install_content));
            dlg.setCancelable(false);
            dlg.setLockScreenFlag(false);
            dlg.setOnCancelListener(dialog -> {
                onSsoInstallFinish(dialog);
            });
            dlg.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();

                    // The download reports on a main-looper handler, so the steps below run on the
                    // UI thread even though the activity has already finished.
                    SecureStore.getInstance().download("KnoxTeamsSSO.apk", ssoUpdateUrl, new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            if (msg.what != 1) {
                                SecureStore.getInstance().handleDownloadFailure(ssoUpdateUrl, SessionManager.getVersionName("com.lansabex.sso.agent"), "KnoxTeamsSSO.apk");
                            } else {

                                // file download success
                                SecureStore.getInstance().openFile(new File(SecureStore.getInstance().getFilePath("KnoxTeamsSSO.apk"))); // file open
                            }

                            // The id goes in a one-element array because deregisterDevice takes a
                            // long array. The reply is delivered to mainHandler as message 4.
                            final long[] deviceId = new long[1];
                            deviceId[0] = lifeCycleModule.getDeviceId();

                            if (deviceId[0] != 0L) {
                                lifeCycleModule.deregisterDevice(mainHandler, 4, deviceId);
                            }


                        }
                    });
                }
            });
            try {
                dlg.show(getSupportFragmentManager(), logTag);
            } catch (IllegalStateException e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, logTag);
                }
            }

            return true;
        } else {
            Logger2.logError("TM_LOG_SSO Not Installed - URL Error", logTag);
        }

        return false;


    }


    /**
     * Cancelling the SSO guide ends the app through the FINISH path of onLauncherFinished.
     */
    private void onSsoInstallFinish(DialogInterface dialog) {
        onLauncherFinished(LauncherFlow.LauncherResult.FINISH);
    }

}
