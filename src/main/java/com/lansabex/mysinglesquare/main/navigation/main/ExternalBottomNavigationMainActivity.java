/*
 * Runs the main screen's start-up checks and its background polling. onCreate follows a fixed
 * order: it sends unregistered users to the launcher, then checks the device language, a newly
 * installed version, the app version and pending agreements. Only when checkAgreementUpdate
 * returns false does it go on to request the profile, route the launch intent and build the
 * polling schedule. Requests pass either responseHandler or messageHandler along with a numeric
 * code, and messageHandler sends each reply to handleProfileMessage and handleLifecycleMessage,
 * which branch on that code. The flags criticalUpdate, downloading, agreementPending and destroyed
 * are shared by the dialogs, the callbacks and the lifecycle methods, and decide what may be shown
 * or started.
 */
package com.lansabex.mysinglesquare.main.navigation.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;
import com.lansabex.mysinglesquare.main.lifecycle.deregister.DeregisterDeviceActivity;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.teams.core.model.TeamsRegisterDeviceList;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MessagingUtils;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;

import java.lang.ref.WeakReference;

import unnamed.AccountManager2;
import unnamed.SecurityPreferences;
import unnamed.ModuleManager;
import unnamed.MoreFragment;
import unnamed.WorkspaceViewPagerFragment;
import unnamed.AlertPrefKey;
import unnamed.ChatNotiManager;
import unnamed.NotificationChannels;
import unnamed.DisclaimerDialogFragment;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.UpgradeDialog;
import unnamed.ConfigKey;
import unnamed.AppUpdateChecker;
import unnamed.SecurityPreferences2;
import unnamed.AgreementStore;
import unnamed.ChatEncryptionService;
import unnamed.LogConfig;
import unnamed.NotificationController;
import unnamed.NotificationSettingsApi;
import unnamed.AppVariant;
import unnamed.FileLogger;
import unnamed.BaseFragment2;
import unnamed.SecureStore;
import unnamed.ProfileRestoreHelper;
import unnamed.FeatureFlags;
import unnamed.DeviceUtils;
import unnamed.FeatureSwitch;
import unnamed.MainTabFragment;
import unnamed.ResponseHandler;
import unnamed.ClearAllDataTask;
import unnamed.ProfileDataSource;
import unnamed.ModuleRegistry;
import unnamed.BottomNavigationMainUtil;
import unnamed.Logger2;
import unnamed.AppConfig;
import unnamed.TaskScheduler;
import unnamed.WorkspaceChannelService;
import unnamed.SharedPrefsManager;
import unnamed.LogFileManager;
import unnamed.MessageBottomSheetDialog;
import unnamed.ChatroomService4;
import unnamed.PolicyKey;
import unnamed.ToastUtil;
import unnamed.TeamsPolicyProvider;
import unnamed.MessagingRequestApi;
import unnamed.MessagingKeyStore;
import unnamed.PrefKey;

/**
 * Implements AppUpdateChecker.UpdateListener so that onUpdateResult gets the outcome of update
 * checks. The other main-screen hooks are overrides of AbstractMainActivity.
 */
public class ExternalBottomNavigationMainActivity extends AbstractMainActivity implements AppUpdateChecker.UpdateListener {
    /**
     * Serves as both the log tag and the fragment tag for every bottom-sheet dialog shown here.
     * The findFragmentByTag(TAG) checks therefore stop a second dialog from opening over one that
     * is already showing.
     */
    private static final String TAG = "ExternalBottomNavigationMainActivity";

    /**
     * Handler on the main looper that receives the replies coded 1000 and 1006 (profile) and 1100,
     * 1102, 1200 and 1201 (lifecycle), along with the 1101 deregistration requests.
     */
    public final ActivityHandler messageHandler = new ActivityHandler(this);

    /**
     * Passed as the callback target for request codes 100 to 105: app version, feature policy,
     * agreement list, device info, install status and compatibility.
     */
    public final ResponseHandler responseHandler = new ResponseHandler(this);
    /**
     * Set in onDestroy. showAgreementListUpdate and onUpdateResult check it so they do not start
     * screens or dialogs after teardown.
     */
    public boolean destroyed;
    /**
     * Keeps the last update dialog so that onStart can show a critical one again and
     * onAppVersionReceived can dismiss it.
     */
    public MessageBottomSheetDialog updateDialog;
    /**
     * Built in checkUserDeviceLimitation and read later by the OK button listeners when they
     * choose which devices to deregister.
     */
    public TeamsRegisterDeviceList registerDeviceList;
    public DisclaimerDialogFragment agreementDialog = null;
    /**
     * Assigned in redirectIfNotRegistered at the start of onCreate. The polling tasks that depend
     * on it return false while it is still null.
     */
    public ITeamsLifeCycleModule lifeCycleModule;
    /**
     * Becomes true when the user accepts a critical update whose market URL is not a store details
     * page. It keeps onStart from showing the dialog again, and lets a failed 1201 result finish
     * the activity.
     */
    public boolean downloading;
    /**
     * Created only in setupPollingSchedule. It stays null when onCreate returns early, so the null
     * check in onStart skips polling.
     */
    public TaskScheduler taskScheduler;
    public MainTabFragment tabController;

    /**
     * True while the agreement list screen is open. It is cleared when request 5001 returns
     * RESULT_OK, and while it is true onStart does not start polling.
     */
    public boolean agreementPending;
    /**
     * Set when onUpdateResult receives CRITICAL, and cleared when onAppVersionReceived gets an
     * entry that is not critical. While it is true, polling is held back and the update dialog is
     * forced to stay visible.
     */
    public boolean criticalUpdate;

    /**
     * Returns false while lifeCycleModule is null. Otherwise it sends the version request (code
     * 100) and a device info update (code 103), then returns true.
     */
    public final TaskScheduler.Task2 appVersionTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false;
        if (lifeCycleModule != null) { if (Logger2.isVerboseEnabled()) Logger2.logWarning("mGetAppVersion", TAG); lifeCycleModule.getAppVersion(responseHandler, 100, lifeCycleModule.getEmailId()); lifeCycleModule.updateDeviceInfo(responseHandler, 103); _result = true; } return _result; }
    };
    /**
     * Requests the feature policy for the account email with code 101, and returns false only when
     * lifeCycleModule is null.
     */
    public final TaskScheduler.Task2 featurePolicyTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false;
        if (lifeCycleModule != null) { if (Logger2.isVerboseEnabled()) Logger2.logWarning("mGetFeaturePolicy", TAG); lifeCycleModule.getFeaturePolicy(responseHandler, 101, lifeCycleModule.getEmailId()); _result = true; } return _result; }
    };
    /**
     * Requests the agreement list with code 102, which is the same request checkAgreementUpdate
     * makes when no agreement data is held locally.
     */
    public final TaskScheduler.Task2 agreementListTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false;
        if (lifeCycleModule != null) { if (Logger2.isVerboseEnabled()) Logger2.logWarning("mAgreementListUpdate", TAG); lifeCycleModule.getAgreementList(responseHandler, 102); _result = true; } return _result; }
    };
    /**
     * Reports install status 1 for the current device with code 104. When the device id text is
     * "0" or the VC tree feature flag is on, it sends nothing but still returns true.
     */
    public final TaskScheduler.Task2 installStatusTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = true; String _deviceId = ModuleRegistry.getInstance().getLifecycleModule().getDeviceId().toString();
        // Any exception thrown inside this try is logged and turns the result to false.
        try { ProfileDataSource buddyModule = ModuleRegistry.getInstance().getBuddyModule(); if (_deviceId.equals("0") || FeatureFlags.isVcTreeFeatureEnabled()) { _result = true; } else { buddyModule.modifyMobileInstallStatus(responseHandler, 104, 1, _deviceId); } }
        catch (Exception _exception) { if (Logger2.isErrorEnabled()) Logger2.logException(_exception, TAG); _result = false; } return _result; }
    };
    /**
     * Asks for the workspace list with a null handler and -1 as the request code. It returns false
     * when the workspace module is missing.
     */
    public final TaskScheduler.Task2 workspaceListTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false; WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        if (workspaceModule != null) { if (Logger2.isVerboseEnabled()) Logger2.logWarning("mGetWorkspaceList", TAG); workspaceModule.requestWorkspaceList(null, -1); _result = true; } return _result; }
    };
    /**
     * Compares wall-clock milliseconds with the server expiry time. For example, current 5000 and
     * expire 4000 sends a request for GLD server info, while current 3000 only logs. The result is
     * true whenever the module exists.
     */
    public final TaskScheduler.Task2 reprovisionTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false;
        if (lifeCycleModule != null) { long _current = System.currentTimeMillis(); long _expire = lifeCycleModule.getServerExpireTime();
            if (Logger2.isVerboseEnabled()) Logger2.logWarning("mCheckReprovision >> " + "current : " + _current + ", expire : " + _expire, TAG);
            if (_current > _expire) { lifeCycleModule.getGLDServerInfo(null, -1, lifeCycleModule.getEmailId()); }
            _result = true; } return _result; }
    };
    /**
     * Requests every unread message with a null handler and -1 as the code. It returns false when
     * the messaging module is missing.
     */
    public final TaskScheduler.Task2 unreadMessageTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false; MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModule != null) { if (Logger2.isVerboseEnabled()) Logger2.logWarning("mGetAllUnreadMessage", TAG); messagingModule.requestGetAllUnreadMessages(null, -1); _result = true; } return _result; }
    };
    /**
     * Sends setCompatibility (code 105) only when the stored client version is empty or differs
     * from AppConfig.versionName. When they match it sends nothing but still returns true.
     */
    public final TaskScheduler.Task2 compatibilityTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = false;
        if (lifeCycleModule != null) { if (Logger2.isVerboseEnabled()) Logger2.logWarning("mSetCompatibility", TAG); String MAClientVersion = (String) PolicyManager.getInstance().getValue(PreferenceKey.SET_COMPATIBILITY_BLUE_VERSION);
            if (TextUtils.isEmpty(MAClientVersion) || !MAClientVersion.equals(AppConfig.versionName)) { lifeCycleModule.setCompatibility(responseHandler, 105); }
            _result = true; } return _result; }
    };
    /**
     * Reads the public-key flag from MessagingKeyStore. When the flag is false it asks the
     * security module to set the key; when it is true it rebuilds the member list for this user
     * and device. It always returns true.
     */
    public final TaskScheduler.Task2 publicKeyTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = true; boolean _check = (Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_SET_PUBLIC_KEY);
        if (Logger2.isVerboseEnabled()) Logger2.logWarning("pollingSchedule, " + "check pk to upload : " + _check, TAG); ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule(); ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // Does nothing unless both the security module and the lifecycle module are present. A
        // failure while building the member list is logged and not rethrown.
        if (securityModule != null && lifecycleModule != null) { if (!_check) { securityModule.setPublicKeyIfNeeded(false); } else { try { MessagingUtils.buildMemberList(lifecycleModule.getUserId(), lifecycleModule.getDeviceId()); } catch (Exception _exception) { if (Logger2.isErrorEnabled()) Logger2.logError("[UPK] PO-ERROR ", TAG); } } }
        return _result; }
    };
    /**
     * Reads the last analytics processing time, writes it into the default file log, then rotates
     * the analytics log. A failure to write the log does not stop the rotation, and the task
     * always returns true.
     */
    public final TaskScheduler.Task2 analyticsTask = new TaskScheduler.Task2() { @Override public boolean run() {
        boolean _result = true;
        long lastlog = (Long) PolicyManager.getInstance().getValue(PreferenceKey.POLLING_LAST_TIME_PROCESS_ANALYTICS);
        try { FileLogger _fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG); _fileLogger.writeInfo("ANA", "process Analytics: " + lastlog); }
        catch (Exception _exception) { Logger2.logError("ANA Exception", TAG); }
        LogFileManager.rotateAnalyticsLog(); return _result; }
    };

    /**
     * Returns the registration id from the notification module. If the module is missing or
     * throws, it returns an empty string.
     */
    @Override
    public String getPushToken() {
        String regToken = "";
        try {
            NotificationController gcm = ModuleRegistry.getInstance().getNotificationModule();
            if (gcm != null) {
                regToken = gcm.getGCMRegId();
            }
        } catch (Exception e) {
            Logger2.logError("MA cS: " + e.toString(), TAG);
        }
        return regToken;
    }

    /**
     * An auth error takes priority over everything else. Otherwise the service check runs only for
     * the knoxTeams variant, and deep links are routed only on a fresh launch (savedState null),
     * so an activity recreated from saved state does not route the same intent again.
     */
    public final void processLaunchIntent(Bundle savedState) {
        if (BottomNavigationMainUtil.hasAuthError()) {
            TokenManager.getInstance().handleAuthError(this);
        } else {
            if (AppVariant.knoxTeams) {
                checkTeamsService();
            }

            if (savedState == null) {
                BottomNavigationMainUtil.routeDeepLink(this, getIntent());
            }
        }
    }

    /**
     * Reads three policy strings and reduces client support to "YES" or "NO", based on whether the
     * relevant list contains "Android". For example, an external user whose external list is
     * "iOS,PC" gets "NO", whatever the general list holds.
     */
    public void checkTeamsService() {
        String enableSquareService = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_ENABLE_SQUARE_SERVICE);
        String supportedClient = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_SUPPORTED_CLIENT);
        String supportedClientExternal = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.RET_POLICY_SUPPORTED_CLIENT_EXTERNAL_USER);
        // External users are checked against their own supported client list
        String androidSupported = (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()
                ? !supportedClientExternal.contains("Android") : !supportedClient.contains("Android")) ? "NO" : "YES";
        Logger2.logWarning("checkTeamsService and supported client ENABLE_SQUARE_SERVICE " + enableSquareService
                + ", SUPPORTED CLIENT " + supportedClient + ", " + supportedClientExternal, TAG);
        showServiceStatus(enableSquareService, androidSupported);
    }

    /**
     * Acts only when ProfileRestoreHelper reports that the profile must be fetched. It sends the
     * profile request with code 1006; handleProfileMessage clears the flag once that request
     * succeeds.
     */
    public final void requestMyProfileInfoIfNeeded(ProfileDataSource buddyModule) {
        if (ProfileRestoreHelper.isNeedGetMyProfile()) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Need Get My Profile Info : ture", TAG);
            }
            int netState = NetworkState.getNetState(getApplicationContext());
            // Net states -3 and -2 are the ones logged as "Network Not Available". Every other
            // state allows the request.
            if (-3 != netState && -2 != netState) {
                if (buddyModule != null) {
                    buddyModule.getWSProfileInfo(messageHandler, 1006, lifeCycleModule.getUserId());
                }
            } else if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Network Not Available", TAG);
            }
        } else if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("Need Get My Profile Info : false", TAG);
        }
    }

    /**
     * On a version mismatch, sends the app version request with code 100 through responseHandler.
     * redirectIfNotRegistered has already assigned lifeCycleModule by this point in onCreate.
     */
    public final void checkAppVersion() {
        if (BottomNavigationMainUtil.isVersionMismatch()) {
            ITeamsLifeCycleModule module = lifeCycleModule;
            module.getAppVersion(responseHandler, 100, module.getEmailId());
        }
    }

    /**
     * Keeps the new MainTabFragment in tabController and returns it as the left-side fragment.
     */
    @Override
    public BaseFragment2 createLeftFragment() {
        return tabController = new MainTabFragment();
    }

    /**
     * Returns true whenever the user is new or the agreements were updated and the network is
     * available. This holds whether it opened the agreement screen (local agreement data present)
     * or only requested the list (code 102). onCreate then stops before the profile, intent and
     * polling setup.
     */
    public final boolean checkAgreementUpdate() {
        if (AgreementStore.isFirstUser() || AgreementStore.isUpdated()) {
            if (DeviceUtils.isNetworkAvailable()) {
                if (AgreementStore.getInstance().hasTeams()) {
                    showAgreementListUpdate();
                    // Setting this after startActivityForResult still happens before onStart runs,
                    // so polling stays blocked until the agreement screen returns.
                    agreementPending = true;
                } else {
                    ITeamsLifeCycleModule module = lifeCycleModule;
                    if (module != null) {
                        module.getAgreementList(responseHandler, 102);
                    }
                }
                return true;
            }
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Network Not Available", TAG);
            }
        }
        return false;
    }

    /**
     * Runs only while AppConfig.isOffline is true and then resets it to false, so a second call in
     * the same state does nothing. It clears the stored latest version and saves the current
     * version name.
     */
    public final void handleNewVersionInstalled() {
        if (AppConfig.isOffline) {
            Logger2.logError("Welcome to new version", TAG);
            AppUpdateChecker.clearLatestVersion();
            PolicyManager.getInstance().setValue(PreferenceKey.APP_VERSION, AppConfig.versionName);
            // File deletion runs on its own thread so the file I/O stays off the main thread
            // during onCreate.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BottomNavigationMainUtil.deleteKnoxFiles();
                }
            }).start();
            AppConfig.isOffline = false;
            if (lifeCycleModule != null) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("updateDeviceInfo", TAG);
                    Logger2.logWarning("updateFeaturePolicy", TAG);
                }
                // After the version change, device info (code 103) and the feature policy (code
                // 101) are pushed or fetched at once, without waiting for the polling intervals.
                lifeCycleModule.updateDeviceInfo(responseHandler, 103);
                ITeamsLifeCycleModule module = lifeCycleModule;
                module.getFeaturePolicy(responseHandler, 101, module.getEmailId());
            }
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("Ver", "New Version Installed");
            } catch (Exception e) {
                Logger2.logError("GAS Exception", TAG);
            }
            // Turns the keyword alert off and empties the keyword string.
            NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, Boolean.FALSE);
            NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_STRING, "");
            NotificationSettingsApi notificationSettings = ModuleManager.getInstance().getNotificationModule();
            // Reads the ringer mode from the system AudioManager.
            int ringerMode = ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
            // In vibrate or silent ringer mode the alert ringtone is set to "Silent".
            if (ringerMode == android.media.AudioManager.RINGER_MODE_VIBRATE || ringerMode == android.media.AudioManager.RINGER_MODE_SILENT) {
                notificationSettings.setAlertRingtonUri("Silent");
            }
        }
    }

    /**
     * Returns without doing anything when a notice is blocked, a TAG dialog already exists, the
     * entry is null, or one or fewer mobile devices are registered. Otherwise it compares the
     * mobile device count with the policy limit and may show a dialog offering deregistration.
     */
    public void checkUserDeviceLimitation(GetDeviceListTeamsEntry entry) {
        if (isNoticeBlocked()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        if (entry != null) {
            try {
                registerDeviceList = new TeamsRegisterDeviceList(entry);
                int mobileDeviceCount = registerDeviceList.getMobileDeviceCount();
                if (mobileDeviceCount <= 1) {
                    return;
                }
                // If the policy value is not a number, parseInt throws NumberFormatException. The
                // outer catch logs it at info level and no dialog is shown.
                int userDeviceLimitation = Integer.parseInt((String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_USER_DEVICE_LIMITATION));
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("checkUserDeviceLimitation userDeviceLimitation : " + userDeviceLimitation
                            + ", mobileDeviceCount: " + mobileDeviceCount, TAG);
                }
                // A limit of 1 is handled on its own because the count is at least 2 here, so
                // every other mobile device has to go. For example, 3 devices leave
                // getOtherMobileDeviceList to supply 2 ids.
                if (userDeviceLimitation == 1) {
                    MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                    dialog.setTitle(getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_policy_title));
                    dialog.setMessage(getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_policy_contents)
                            + "\n"
                            + getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_policy_subcontents));
                    dialog.setCancelable(false);
                    dialog.setCancelOnTouchOutside(false);
                    dialog.setNegativeButton(getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_select),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent(ExternalBottomNavigationMainActivity.this, DeregisterDeviceActivity.class);
                            intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", true);
                            ExternalBottomNavigationMainActivity.this.startActivity(intent);
                            // Choosing devices manually moves to the deregister screen and closes
                            // this dialog.
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (registerDeviceList != null) {
                                try {
                                    // Only one mobile device is allowed: deregister all other mobile devices
                                    long[] otherMobileDeviceList = registerDeviceList.getOtherMobileDeviceList();
                                    // Sends deregistration for those device ids through
                                    // messageHandler with code 1101. Any exception, including a
                                    // null lifeCycleModule, is logged and the dialog still closes.
                                    lifeCycleModule.deregisterDevice(messageHandler, 1101, otherMobileDeviceList);
                                } catch (Exception e) {
                                    Logger2.logError("RDL other error", TAG);
                                }
                            }
                            dialogInterface.dismiss();
                        }
                    });
                    // FragmentManager throws IllegalStateException when asked to show a dialog
                    // after the activity state has been saved. That case is logged rather than
                    // allowed to crash.
                    try {
                        dialog.show(getSupportFragmentManager(), TAG);
                    } catch (IllegalStateException e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(e, TAG);
                        }
                    }
                } else if (userDeviceLimitation < mobileDeviceCount) {
                    // Formats the numeric limit into the localized exceed message.
                    String exceedContents = String.format(getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_policy_exceed_contents),
                            Integer.valueOf(userDeviceLimitation));
                    MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                    dialog.setTitle(getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_exceed_title));
                    dialog.setMessage(exceedContents + "\n"
                            + getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_policy_exceed_subcontents));
                    dialog.setCancelable(false);
                    dialog.setCancelOnTouchOutside(false);
                    dialog.setNegativeButton(getString(com.lansabex.squaremessenger.R.string.lifecycle_user_device_limitation_select),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent(ExternalBottomNavigationMainActivity.this, DeregisterDeviceActivity.class);
                            intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", true);
                            ExternalBottomNavigationMainActivity.this.startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                // Over the limit: deregister the oldest mobile device
                                long[] oldestDevice = {registerDeviceList.getOldestMobileDevice()};
                                lifeCycleModule.deregisterDevice(messageHandler, 1101, oldestDevice);
                            } catch (Exception e) {
                                Logger2.logError("RDL oldest error", TAG);
                            }
                            dialogInterface.dismiss();
                        }
                    });
                    try {
                        dialog.show(getSupportFragmentManager(), TAG);
                    } catch (IllegalStateException e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(e, TAG);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logInfo(e.getMessage(), TAG);
            }
        }
    }

    /**
     * Returns null when the registry throws, so callers must be ready for a null module.
     */
    public final ProfileDataSource getBuddyModule() {
        ProfileDataSource buddyModule;
        try {
            buddyModule = ModuleRegistry.getInstance().getBuddyModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
            buddyModule = null;
        }
        return buddyModule;
    }

    /**
     * Registers each task with an interval in milliseconds and a preference key for its last run
     * time: 3,600,000 is one hour, 21,600,000 is six hours, 86,400,000 is a day and 60,000 is one
     * minute. Tasks start only through onStart.
     */
    public final void setupPollingSchedule() {
        taskScheduler = new TaskScheduler();
        taskScheduler.addTask("get_app_version", appVersionTask, 3600000L, PreferenceKey.APP_VERSION_CHECK_LAST_TIME);
        taskScheduler.addTask("set_mobile_install_status", installStatusTask, 21600000L, PreferenceKey.SET_MOBILE_INSTALL_STATUS_LAST_TIME);
        taskScheduler.addTask("get_workspace_list", workspaceListTask, 86400000L, PreferenceKey.GET_CHAT_LIST_INFO_LAST_TIME);
        taskScheduler.addTask("get_feature_policy", featurePolicyTask, 3600000L, PreferenceKey.FEATURE_POLICY_LAST_TIME);
        taskScheduler.addTask("check_reprovision", reprovisionTask, 60000L, PreferenceKey.CHECK_REPROVISION_LAST_TIME);
        taskScheduler.addTask("get_all_unread_message", unreadMessageTask, 86400000L, PreferenceKey.GET_ALL_UNREAD_MESSAGE);
        // The compatibility task is added only when its feature switch is enabled, so without it
        // no 105 request is ever polled.
        if (FeatureSwitch.USE_COMPATIBILITY.isEnabled()) {
            taskScheduler.addTask("set_compatibility", compatibilityTask, 60000L, PreferenceKey.SET_COMPATIBILITY);
        }
        taskScheduler.addTask("get_teams_agreement_update", agreementListTask, 86400000L, PreferenceKey.GET_DISCLAIMER_UPDATE);
        taskScheduler.addTask("check_pk_upload", publicKeyTask, 21600000L, PreferenceKey.POLLING_LAST_TIME_CHECK_PK_UPLOAD);
        taskScheduler.addTask("process_analytics", analyticsTask, 86400000L, PreferenceKey.POLLING_LAST_TIME_PROCESS_ANALYTICS);
    }

    /**
     * The tab index is only logged. Because popBackStack is asynchronous, the count stays fixed
     * during the loop, which queues one pop for each entry and so empties the back stack.
     */
    public void moveToMainTab(int tabIndex) {
        Logger2.logWarning("moveToMainTab :: tabIndex : " + tabIndex, TAG);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        for (int i = 0; i < supportFragmentManager.getBackStackEntryCount(); i++) {
            supportFragmentManager.popBackStack();
        }
    }

    /**
     * Code 1000 (from checkDeviceLanguage) only logs the error text. Code 1006 (from
     * requestMyProfileInfoIfNeeded) records the sync time and clears the need-profile flag on
     * success.
     */
    public final void handleProfileMessage(Message message) {
        int what = message.what;
        if (what == 1000) {
            BlueHttpTextResponseEntry response = (BlueHttpTextResponseEntry) message.obj;
            // The error text is taken only when the connection failed or the result code is ERROR.
            // For a null response or a success it stays empty.
            String error = response != null && (!response.isConnectionSuccess() || response.getHttpResultCode() == HttpResultCode.ERROR)
                    ? (String) response.getHttpResponseErrorObject() : "";
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQ_GET_PROFILE_INFO : " + error, TAG);
            }
        } else if (what == 1006) {
            BlueHttpTextResponseEntry response = (BlueHttpTextResponseEntry) message.obj;
            boolean success = false;
            if (response != null && response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {
                success = response.getHttpResultCode() != HttpResultCode.ERROR;
                // Uses elapsedRealtime, not wall-clock time, as the last sync value, so it is
                // measured since boot.
                PolicyManager.getInstance().setValue(PreferenceKey.PREF_MY_INFO_POLLING_LAST_SYNC, SystemClock.elapsedRealtime());
                if (ProfileRestoreHelper.isNeedGetMyProfile()) {
                    ProfileRestoreHelper.setNeedGetMyProfile(false);
                }
            } else {
                String error = null;
                if (response != null) {
                    error = (String) response.getHttpResponseErrorObject();
                }
                if (!TextUtils.isEmpty(error) && Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Http Result Error : " + error, TAG);
                }
            }
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQ_GET_NEED_PROFILE_INFO : " + success, TAG);
            }
        }
    }

    /**
     * Opens the agreement list with CLEAR_TOP and SINGLE_TOP, passing whether the user is new or
     * the agreements were updated. The result returns to onActivityResult as request 5001.
     */
    public void showAgreementListUpdate() {
        if (destroyed) {
            return;
        }
        Logger2.logError("showAgreementListUpdate " + agreementPending, TAG);
        try {
            Intent intent = new Intent(getApplicationContext(), AgreementListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFirstUser", AgreementStore.isFirstUser());
            intent.putExtra("isUpdated", AgreementStore.isUpdated());
            startActivityForResult(intent, 5001);
        } catch (Exception e) {
            Logger2.logError("D-Update Exception", TAG);
        }
    }

    /**
     * Code 1100 carries the device list, code 1102 the deregistration of this device, code 1200
     * the change of active connection and code 1201 the upgrade result. The progress UI opened
     * before 1100 and 1102 is dismissed whether they succeed or fail.
     */
    public void handleLifecycleMessage(Message message) {
        int what = message.what;
        String error = "";
        if (what == 1100) {
            BlueHttpTextResponseEntry response = (BlueHttpTextResponseEntry) message.obj;
            if (response != null) {
                if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {
                    dismissProgress();
                    // A successful device list goes straight into checkUserDeviceLimitation, which
                    // may then offer to deregister other devices.
                    checkUserDeviceLimitation((GetDeviceListTeamsEntry) response.getHttpResponseObject());
                } else {
                    dismissProgress();
                    error = (String) response.getHttpResponseErrorObject();
                }
            }
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQ_DEVICE_LIST : " + error, TAG);
            }
        } else if (what == 1102) {
            BlueHttpTextResponseEntry response = (BlueHttpTextResponseEntry) message.obj;
            if (response != null) {
                if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "MAIN Dereg");
                    } catch (Exception e) {
                        Logger2.logError("CAD Exception", "CAD");
                    }
                    // The running check stops a repeated 1102 reply from starting a second data
                    // wipe while one is already in progress.
                    if (!ClearAllDataTask.isRunning()) {
                        Logger2.logError("TM_LOG_CAD", "MAIN Dereg 1");
                        new ClearAllDataTask(this, new ClearAllDataTask.ActivityFinishedListener() {
                            @Override
                            public void onActivityFinished(boolean success) {
                                ExternalBottomNavigationMainActivity.this.dismissProgress();
                                if (success) {
                                    // A completed wipe restarts the app. A failed one only shows a
                                    // short "failed" toast, and this activity stays open.
                                    ProfileRestoreHelper.killAndStartAppWithToast(ExternalBottomNavigationMainActivity.this, null);
                                } else {
                                    Toast.makeText(ExternalBottomNavigationMainActivity.this,
                                            com.lansabex.squaremessenger.R.string.failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).execute(new Void[0]);
                    }
                } else {
                    dismissProgress();
                    error = (String) response.getHttpResponseErrorObject();
                }
            }
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQ_DEREGISTER_DEVICE : " + error, TAG);
            }
        } else if (what == 1200) {
            // The reply to requestChangeActiveConnection sent from onDeviceUnlocked. Auto-allow
            // for chats is requested only when the TCP task reports SUCCESS.
            BlueTcpResponseContext response = (BlueTcpResponseContext) message.obj;
            if (response != null
                    && response.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                ChatroomService4 chatModule = ModuleManager.getInstance().getMessagingModule();
                if (chatModule != null) {
                    chatModule.requestAutoAllowChatIfNeed(null, -1, PushEventType.MAIN_ACTIVITY_ACTIVATED, -1L, -1L);
                }
            }
        } else if (what == 1201) {
            // The upgrade result arrives as an Integer. Zero is treated as success and changes
            // nothing.
            int result = (Integer) message.obj;
            if (result != 0) {
                // Result 4 shows a deduplicated toast with the message for an unavailable download
                // manager.
                if (result == 4) {
                    ToastUtil.showResToastDedup(this, com.lansabex.squaremessenger.R.string.lifecycle_upgrade_fail_dowloadmanager_off);
                }
                // During a critical download, a failure closes the progress and finishes the
                // activity, since the app cannot be used without the update.
                if (downloading) {
                    dismissProgress();
                    finish();
                }
            }
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQ_UPGRADE : " + (Integer) message.obj, TAG);
            }
        }
    }

    /**
     * Compares the current locale language with the stored one, ignoring case. On the first run it
     * only stores the value; on a change it requests the profile (code 1000) and stores the new
     * value. For example, stored "en" and current "ko" gives one request, and "ko" is saved.
     */
    public final void checkDeviceLanguage(ProfileDataSource buddyModule) {
        String language = getResources().getConfiguration().locale.getLanguage();
        SharedPrefsManager policyPrefs = PolicyManager.getInstance();
        PreferenceKey languageKey = PreferenceKey.LAST_DEVICE_LANGUAGE;
        String lastLanguage = (String) policyPrefs.getValue(languageKey);
        // When the stored EPID setting is empty and the language has not changed, the profile is
        // also requested with code 1000.
        if (SecurityPreferences2.getInstance().getValue(ConfigKey.PREF_EPID).toString().isEmpty() && lastLanguage != null
                && lastLanguage.equalsIgnoreCase(language)) {
            buddyModule.getWSProfileInfo(messageHandler, 1000, lifeCycleModule.getUserId());
        }
        if (lastLanguage == null) {
            PolicyManager.getInstance().setValue(languageKey, language);
        } else if (!lastLanguage.equalsIgnoreCase(language)) {
            if (buddyModule != null) {
                buddyModule.getWSProfileInfo(messageHandler, 1000, lifeCycleModule.getUserId());
            }
            PolicyManager.getInstance().setValue(languageKey, language);
        }
    }

    /**
     * Assigns lifeCycleModule before anything else uses it. An unregistered device goes to
     * LauncherActivity and this activity finishes, returning true. Exceptions are logged and
     * return false, so onCreate continues.
     */
    public final boolean redirectIfNotRegistered() {
        try {
            lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (!lifeCycleModule.didRegister()) {
                startActivity(new Intent(this, LauncherActivity.class));
                finish();
                return true;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("MA oC: " + e.toString(), TAG);
            }
        }
        return false;
    }

    /**
     * Shares the same early returns as checkUserDeviceLimitation. When the service is enabled for
     * this client it fetches the device list (code 1100). Otherwise it shows a dialog that cannot
     * be cancelled and whose only action deregisters this device.
     */
    public final void showServiceStatus(String enableSquareService, String androidSupported) {
        if (isNoticeBlocked()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        // The service counts as available unless it is set to "PC" or "NONE", or Android is
        // reported as not supported.
        if (!"PC".equalsIgnoreCase(enableSquareService) && !"NONE".equalsIgnoreCase(enableSquareService)
                && !"NO".equalsIgnoreCase(androidSupported)) {
            ITeamsLifeCycleModule module = lifeCycleModule;
            if (module != null) {
                module.getDeviceList(messageHandler, 1100);
            }
        } else {
            // Service is not available on this client: the device has to be deregistered
            boolean serviceDisabled = "NONE".equalsIgnoreCase(enableSquareService);
            String contents = "";
            String title;
            if (serviceDisabled) {
                title = getString(com.lansabex.squaremessenger.R.string.lifecycle_disable_square_service);
                contents = getString(com.lansabex.squaremessenger.R.string.lifecycle_service_error_by_enable_square_service);
            } else if ("NO".equalsIgnoreCase(androidSupported)) {
                title = getString(com.lansabex.squaremessenger.R.string.access_blocked);
                contents = getString(com.lansabex.squaremessenger.R.string.supported_client_for_external_user_policy);
            } else {
                // Reached when the service is "PC" and Android is supported. The title and the
                // contents are then empty, and the message holds only the deregistration text
                // after a newline.
                title = "";
            }
            String message = contents + "\n"
                    + getString(com.lansabex.squaremessenger.R.string.lifecycle_deregister_by_enable_square_service);
            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (lifeCycleModule != null) {
                        ExternalBottomNavigationMainActivity activity = ExternalBottomNavigationMainActivity.this;
                        activity.showProgress(activity.getResources()
                                .getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait));
                        // Deregisters only this device with code 1102. handleLifecycleMessage then
                        // wipes the data and restarts the app.
                        long[] myDevice = {lifeCycleModule.getDeviceId()};
                        lifeCycleModule.deregisterDevice(messageHandler, 1102, myDevice);
                    }
                }
            });
            try {
                dialog.show(getSupportFragmentManager(), TAG);
            } catch (IllegalStateException e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, TAG);
                }
            }
        }
    }

    /**
     * Returns false when the left container is empty. Otherwise notices are blocked unless the
     * fragment shown is the workspace pager or the More screen.
     */
    @Override
    public boolean isNoticeBlocked() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getLeftContainerId());
        if (fragment == null) {
            return false;
        }
        return !(fragment instanceof WorkspaceViewPagerFragment) && !(fragment instanceof MoreFragment);
    }

    /**
     * The active-connection request is sent only when isTeamsChangeActiveUpdateDue says it is due.
     * Its reply arrives as code 1200.
     */
    @Override
    public void onDeviceUnlocked() {
        MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        Logger2.logWarning("<MA>requestChangeActiveConnection", TAG);
        if (isTeamsChangeActiveUpdateDue()) {
            messagingModule.requestChangeActiveConnection(messageHandler, 1200);
        }
    }

    /**
     * Turns on all logging and LogConfig whenever the GLD server address is not the production
     * address, ignoring case in the comparison.
     */
    @Override
    public void initializeFeatures() {
        String serverAddress = TeamsHttpServerWhat.GLD.getServerAddress();
        if (!TeamsNetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(serverAddress)) {
            Logger2.setAllLogging(true);
            LogConfig.INSTANCE.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onActivityResult, request : " + requestCode + " result : " + resultCode, TAG);
        }
        // Request 1001 reports a password change back to TokenManager, but only on RESULT_OK.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                TokenManager.getInstance().onPasswordChangeResult(this);
            }
        } else if (requestCode == 5001) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onActivityResult, REQ_AGREEMENT_UPDATE : " + resultCode, TAG);
            }
            // Leaving the agreement screen without RESULT_OK finishes the main activity, so the
            // app cannot be used without accepting.
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            agreementPending = false;
        }
    }

    /**
     * Looks up the top back-stack entry by using its name as a fragment tag. A BaseFragment2
     * handles the back press itself; any other fragment is popped. An empty stack goes to
     * handleExitPress.
     */
    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            Fragment fragment = supportFragmentManager.findFragmentByTag(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName());
            if (fragment instanceof BaseFragment2) {
                ((BaseFragment2) fragment).handleBackPress();
            } else {
                supportFragmentManager.popBackStack();
            }
        } else {
            handleExitPress();
        }
    }

    /**
     * The order matters: registration must be checked first because it assigns lifeCycleModule,
     * which the version and language steps use.
     */
    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        if (redirectIfNotRegistered()) {
            return;
        }
        ProfileDataSource buddyModule = getBuddyModule();
        checkDeviceLanguage(buddyModule);
        handleNewVersionInstalled();
        checkAppVersion();
        // When agreements must be handled, the profile request, intent routing and polling setup
        // are all skipped, and taskScheduler stays null.
        if (checkAgreementUpdate()) {
            return;
        }
        requestMyProfileInfoIfNeeded(buddyModule);
        processLaunchIntent(_savedInstanceState);
        setupPollingSchedule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a hidden critical update dialog again each time the activity becomes visible, unless
     * the download has started. Polling starts only when there is neither a critical update nor a
     * pending agreement.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A critical update dialog must stay visible until the update is downloading
        if (criticalUpdate && !downloading) {
            if (updateDialog != null) {
                try {
                    Dialog dialog = updateDialog.getDialog();
                    if (dialog != null && !dialog.isShowing()) {
                        updateDialog.show(getSupportFragmentManager(), TAG);
                    }
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, TAG);
                    }
                }
            }
        }
        if (!criticalUpdate && !agreementPending) {
            if (taskScheduler != null) {
                taskScheduler.startTasks();
            }
        }
    }

    /**
     * Ignores results while the activity is finishing or while a MainTabFragment.TAG fragment
     * exists. A NO_NEED result, or a destroyed or paused activity, only clears the paused flag.
     */
    @Override
    public void onUpdateResult(AppUpdateChecker.UpdateStatus updateType, String message) {
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("UPR : " + updateType + ", D : " + destroyed + ", F : " + AppConfig.isPaused, TAG);
        }
        if (isFinishing()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG) != null) {
            return;
        }
        if (!AppUpdateChecker.UpdateStatus.NO_NEED.equals(updateType) && !destroyed && !AppConfig.isPaused) {
            final boolean critical = AppUpdateChecker.UpdateStatus.CRITICAL.equals(updateType);
            if (critical) {
                criticalUpdate = true;
            }
            // Keeps the dialog in updateDialog and passes messageHandler with code 1201, so that
            // upgrade results come back to handleLifecycleMessage.
            MessageBottomSheetDialog dialog = updateDialog = UpgradeDialog.create(this, critical, message, messageHandler, 1201, 10001,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Logger2.logError("UPR : onClick " + critical + ", " + which, TAG);
                    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Accepting
                    // a non-critical update sets the paused flag; accepting a critical one with a
                    // market URL that is not a store details page starts the download progress.
                    if (which == -1) {
                        if (!critical) {
                            AppConfig.setPaused(true);
                        }
                        String marketUrl = AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext());
                        Logger2.logWarning("markUrl DialogInterface" + marketUrl, TAG);
                        if (!marketUrl.contains("play.google.com/store/apps/details") && critical) {
                            downloading = true;
                            ExternalBottomNavigationMainActivity activity = ExternalBottomNavigationMainActivity.this;
                            activity.showProgress(activity.getResources()
                                    .getString(com.lansabex.squaremessenger.R.string.lifecycle_upgrade_downloading));
                        }
                    } else if (which == -2) {
                        // Refusing a critical update clears SecureStore and starts the intent that
                        // finishes the app. Refusing an optional one only sets the paused flag.
                        if (critical) {
                            SecureStore.getInstance().clear();
                            ExternalBottomNavigationMainActivity activity = ExternalBottomNavigationMainActivity.this;
                            activity.startActivity(ProfileRestoreHelper.getFinishAppIntent(activity,
                                    activity.lifeCycleModule.didRegister()));
                        } else {
                            AppConfig.setPaused(true);
                        }
                    }
                }
            });
            try {
                dialog.show(getSupportFragmentManager(), TAG);
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, TAG);
                }
            }
        } else {
            AppConfig.setPaused(false);
        }
    }

    /**
     * While an update is marked critical, a response that is no longer critical dismisses the
     * visible dialog and clears both critical flags. Otherwise the response goes to a new
     * AppUpdateChecker. Exceptions are logged.
     */
    public void onAppVersionReceived(GetAppVersionTeamsEntry entry) {
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("UPR : " + entry.critical, TAG);
        }
        try {
            if (criticalUpdate) {
                // The update is no longer critical: close the blocking dialog
                if (entry != null && !entry.critical) {
                    if (updateDialog != null) {
                        Dialog dialog = updateDialog.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                    }
                    AppUpdateChecker.clearCriticalFlag();
                    criticalUpdate = false;
                }
            } else {
                new AppUpdateChecker(this).handleTeamsVersionResponse(entry);
            }
        } catch (Exception e) {
            Logger2.logError("UPR Exception : " + e, TAG);
        }
    }

    /**
     * This screen has no tab-content setup, no new-intent handling and no alert-vibration
     * handling.
     */
    @Override
    public void setupTabContent() {}

    @Override
    public void onNewIntentReceived() {}

    @Override
    public void onAlertVibrationChanged() {}

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a destroyed
     * activity alive. It runs on the main looper, so the dialog code runs on the UI thread.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<ExternalBottomNavigationMainActivity> activityRef;

        public ActivityHandler(ExternalBottomNavigationMainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            ExternalBottomNavigationMainActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleProfileMessage(message);
            }
            if (activity != null) {
                activity.handleLifecycleMessage(message);
            }
        }
    }
}
