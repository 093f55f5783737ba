/*
 * Runs startup for the app's main process only: it returns early in the sylador and :remote
 * processes, then sets cipher keys, connects the SSO agent and VoIP service, loads config and the
 * database, starts the messaging, security and notification modules, starts or restarts the
 * background messaging service, sets the maintenance offline mode and registers receivers for
 * package installs, idle-mode changes and network or push events. Once onCreate has finished, the
 * activity lifecycle callbacks keep a weak reference to the resumed activity and count started
 * activities to derive appState. The static instance2, appState and currentActivity are shared
 * with other code, so getInstance2 and getAppResources only return a usable value after onCreate
 * has passed the process checks.
 */
package com.lansabex.mysinglesquare.core.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.sylador.client.SylaDorClient;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.NetStateReceiver;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.service.quickpanel.QuickPanelUpdateService;
import com.lansabex.mysinglesquare.main.service.quickpanel.TeamsQuickPannelUpdateService;
import com.lansabex.sdk.PaasManager;
import com.lansabex.teams.core.global.TeamsApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AgentWrapper;
import unnamed.AesCipherUtil;
import unnamed.AppUpdateChecker;
import unnamed.AppVariant;
import unnamed.AppConfig;
import unnamed.LegacyCrypto;
import unnamed.ChatRoomCryptoApi;
import unnamed.ChatroomService4;
import unnamed.ConfigManager;
import unnamed.DatabaseHelperProvider;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.FileLogger;
import unnamed.GlobalFlags;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MessagingEvents.SettingChangeEvent;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationController;
import unnamed.ModuleRegistry;
import unnamed.MethodMarker;
import unnamed.NotificationSettingsApi;
import unnamed.PolicyKey2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecureStore;
import unnamed.SsoAgentManager;
import unnamed.VoipServiceConnector;

/**
 * Knox Teams Global Application
 */
public class GlobalApplication extends TeamsApplication {

    /**
     * Created and registered with the shared MessagingEvents helper in onCreate, so setting-change
     * events reach onTCPEventReceived only after that point.
     */
    public TcpEventHandler tcpEventHandler = null;
    /**
     * Assigned only when LOCAL_DB_ENCRYPTION is enabled; otherwise it stays null for the life of
     * the process.
     */
    public ILifeCycleModule lifeCycleModule;
    /**
     * Stays null before onCreate and in every process where onCreate returns at the process
     * checks.
     */
    public static GlobalApplication instance2;
    public static String logTag2 = GlobalApplication.class.getSimpleName();

    public static String cachedValue = null;

    /**
     * The logger is initialised in the constructor, so logging works in every process, including
     * those whose onCreate returns early.
     */
    public GlobalApplication() {
        Logger2.initLogger();
    }

    /**
     * The three receivers are kept in fields so that onTerminate, and any repeated onCreate on
     * this instance, can unregister the same objects that were registered.
     */
    public NetStateReceiver netStateReceiver;
    public BroadcastReceiver packageReceiver;
    public BroadcastReceiver deviceIdleReceiver;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; 0 means no activity
     * of this app is currently started.
     */
    public int startedActivityCount2 = 0;

    public enum AppForegroundState {
        /**  Application is Fresh or user is close to app ( call finish() )*/
        BACKGROUND,
        /** After user press home button and then come back to this app activity*/
        RETURNED_TO_FOREGROUND,
        /**There are more activity is currently running*/
        FOREGROUND;
    }

    /**
     * Starts as BACKGROUND and changes only through onActivityStarted and onActivityStopped; held
     * atomically so any thread can read it.
     */
    public static final AtomicReference<AppForegroundState> appState = new AtomicReference<AppForegroundState>(
            AppForegroundState.BACKGROUND);

    /* To get resumed activity status */
    public static final AtomicReference<WeakReference<Activity>> currentActivity = new AtomicReference<WeakReference<Activity>>(
            null);

    /**
     * <p>
     * Method is used to get resume Activity reference in some cases we can not use this method like in BroadcastReceiver and service
     * as we get context from there which might be of service we should pass argument of any Activity's context in above case in order
     * to get desired reference of Activity (Resumed).
     * </p>
     */
    public static Activity getResumedActivity() {
        // Holding the activity weakly lets a paused or finished activity be garbage collected. The
        // result is null when nothing is resumed or the activity has been collected.
        WeakReference<Activity> weakActivityRef = currentActivity.get();
        Activity activity = null;

        if (weakActivityRef != null) {
            activity = weakActivityRef.get();
        }
        return activity;
    }

    public static Resources getAppResources() {
        // getInstance2 stays null in the sylador and :remote processes, because instance2 is
        // set only after the early returns in onCreate.
        return getInstance2().getResources();
    }

    /**
     * The order of steps matters: keys and crypto come before the config and database, module
     * start hooks run before the background service check, and lifecycle callbacks are registered
     * last.
     */
    @Override
    public void onCreate() {
        // Application.onCreate runs in every process of the app. The checks below stop the rest of
        // startup from running in the sylador and :remote processes.
        super.onCreate();

        /* Return if created process is for any other process in this case sylador's process */
        if (isSyladorProcess()) {
            return;
        } else if (isRemoteProcess()) {
            return;
        }

        instance2 = this;

        // Encryption is enabled and its key set before any encrypted config or preference values
        // are read further down.
        AesCipherUtil.setEncryptionEnabled(true);
        AesCipherUtil.initKey("QVi6gI1DWRwsvlazkZhW91P6XB8=");


        if (Logger2.isErrorEnabled()) {
            Logger2.logError("**************************************************",
                    logTag2);
            Logger2.logError(AppVariant.getDisplayName() + " : CREATE (" + AppConfig
                    .versionName + ")", logTag2);
            Logger2.logError("**************************************************",
                    logTag2);
        }

        // The SSO agent connection is requested here and again on activity creation, on returning
        // to the foreground and when the agent package is installed.
        Logger2.logError("TM_LOG_SSO - connectSSOAgent", logTag2);
        SsoAgentManager.getInstance().connectSsoAgent();

        // The FMC app counts as installed only when its package exists and its version code is at
        // least 50000.
        boolean hasFmcApp = isFmcAppInstalled(CommonApplication.getAppContext());
        Log.e("LOG_VOIP", "hasFMCApp : " + hasFmcApp);
        // The connect is skipped when a connection already exists, so a second onCreate does not
        // open a duplicate.
        if (hasFmcApp && !VoipServiceConnector.getInstance().isConnected()) {
            VoipServiceConnector.getInstance().connectVoip(CommonApplication.getAppContext());
        }

        // the video chat engine: its logs stay off until a meeting turns them on
        PaasManager.initApplication(this, false);

        // The same device token later becomes the app security key in applySecurityKey.
        LegacyCrypto.initCipherKey(DeviceUtil.getDeviceToken());

        //call Chat Room Crypto API
        ChatRoomCryptoApi chatRoomCryptoService = ModuleManager.getInstance()
                .getSecurityModule();
        // Each module from ModuleManager is null-checked because the getter may return no module.
        if (chatRoomCryptoService != null) {
            chatRoomCryptoService.setLog(false);
        }

        // If applySecurityKey throws, for example because the security module is null, onCreate
        // returns here. Config, database, receivers and lifecycle callbacks are then never set up
        // in this process.
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {

            try {
                lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                applySecurityKey();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("GA oC: " + e.toString(), logTag2);
                }
                return;

            }
        }

        // load config
        ConfigManager.getInstance().load();


        // A database failure is only logged, and startup continues without it.
        try {

            // make sure the database is created
            DatabaseHelperProvider.getHelper(TeamsApplication.getAppContext())
                    .getWritableDatabase();

        } catch (Exception ex) {
            Logger2.logException(ex, logTag2);
        }

        Logger2.logDebug(
                "GlobalApplication, onCreate(), force_restart, init DB",
                logTag2);

        if (Logger2.isDebugEnabled2() == true) {
            Logger2.logDebug("onCreate()", instance2.getClass()
                    .getSimpleName());
        }

        // check if the stored app version differs from the current one
        // and if so, set some variables
        checkUpdateState();

        GlobalFlags.loadFlags();

        tcpEventHandler = new TcpEventHandler();
        MessagingEvents.getSharedHelper().register(
                tcpEventHandler);

        // onStartApplication()
        ChatroomService4 messagingService = ModuleManager.getInstance()
                .getMessagingModule();
        if (messagingService != null) {
            messagingService.onStartApplication();
        }

        ChatRoomCryptoApi cryptoService = ModuleManager.getInstance()
                .getSecurityModule();
        if (cryptoService != null) {
            cryptoService.onStartApplication();
        }

        NotificationSettingsApi notificationService = ModuleManager.getInstance()
                .getNotificationModule();
        if (notificationService != null) {
            notificationService.onStartApplication();
            NotificationChannelHelper.initNotificationChannels();
            // the services that turn ChatNotiManager's / AlertNotifier's quick-panel requests into notifications
            notificationService.setQuickPannelService(QuickPanelUpdateService.class);
        }
        NotificationController teamsNotificationService = ModuleRegistry.getInstance().getNotificationModule();
        if (teamsNotificationService != null) {
            teamsNotificationService.setQuickPannelService(TeamsQuickPannelUpdateService.class);
        }

        // The service is started only for a valid user and device. If it is already running, it is
        // restarted when its last activity is more than 310000 ms old. Example: last activity
        // 1,000,000, now 1,400,000; 1,310,000 < 1,400,000, so it restarts.
        if (MigratoryUtils.isMigratoryServiceRunning() == false) {
            if (isUserAndDeviceValid()) {
                MigratoryUtils.startMigratoryService();
            }
        } else if (isUserAndDeviceValid()) {
            try {
                if (SylaDorClient.getLastActivityTime(CommonApplication.getAppContext()) + 310000L < System.currentTimeMillis()) {
                    MigratoryUtils.restartMigratoryService();
                    FileLogger logger = new FileLogger(instance2, FileLogger.LogType.DEFAULT_LOG);
                    logger.writeInfo("GAS", "mg new Start");
                }

            } catch (Exception e) {
                Logger2.logError("GAS Exception", logTag2);
            }
        }
        // Both values are parsed as epoch seconds and compared with the current time in seconds; a
        // non-numeric value makes Long.parseLong throw out of onCreate before any receiver is
        // registered.
        String maintanace_start_time = ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_START_TIME.name());
        String maintanace_end_time = ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_END_TIME.name());
        long curr_time = System.currentTimeMillis() / 1000L;
        long maintanance_starttime = Long.parseLong(maintanace_start_time);
        long maintanance_endtime = Long.parseLong(maintanace_end_time);
        // Either bound set to 0 disables the window, and both ends are inclusive. Example: start
        // 1000, end 2000, now 1500 gives offline mode on; now 2001 gives off.
        if (maintanance_starttime != 0 && maintanance_endtime != 0 && maintanance_starttime <= curr_time && maintanance_endtime >= curr_time) {
            DeviceUtils.setOfflineMode(true);
        } else {
            DeviceUtils.setOfflineMode(false);
        }

        // On a first run these fields are null and nothing is unregistered. The checks only act if
        // onCreate runs again on this instance while the receivers from the earlier run are still
        // held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            if (deviceIdleReceiver != null)
                unregisterReceiver(deviceIdleReceiver);
        }

        if (packageReceiver != null)
            unregisterReceiver(packageReceiver);
        if (netStateReceiver != null)
            unregisterReceiver(netStateReceiver);

        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Package broadcast data has the form "package:<name>", so index 1 after splitting
                // on ":" is the name. Example: "package:com.amc.ui" becomes "com.amc.ui".
                String pkgName = intent.getData().toString().split(":")[1];

                // Only installs are acted on: a newly installed FMC app gets a VoIP connection if
                // its version passes isFmcAppInstalled, and a newly installed SSO agent gets a
                // connection request.
                if (action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {
                    if (pkgName.equalsIgnoreCase("com.amc.ui")) {
                        if (isFmcAppInstalled(CommonApplication.getAppContext())) {
                            if (!VoipServiceConnector.getInstance().isConnected())
                                VoipServiceConnector.getInstance().connectVoip(CommonApplication.getAppContext());

                        }
                    } else if(pkgName.equalsIgnoreCase("com.lansabex.sso.agent")) {
                        Logger2.logError("TM_LOG_SSO - receive agent installed : connectSSOAgent", getLogTag());
                        SsoAgentManager.getInstance().connectSsoAgent();
                    }
                }
            }
        };

        // Reacts to deep and light idle-mode changes on Android M and later by asking the TCP
        // proxy control to check its connection.
        deviceIdleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.e(getLogTag(), intent.toString());

                PowerManager mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                String intentAction = intent.getAction();



                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The log arguments call checkConnect themselves, so every idle broadcast
                    // triggers at least one check, not only those that enter idle mode.
                    Log.e("MSGTF",intentAction + " // DI -" + mPm.isDeviceIdleMode() + "// LDI -" + isLightDeviceIdleMode(CommonApplication.getAppContext()) + "// CO -" + BlueTcpProxyControl.getInstance().checkConnect());

                    // A connection check runs only when the device is entering deep idle; leaving
                    // idle triggers nothing beyond the logging calls.
                    if (intentAction.equalsIgnoreCase(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                         if (mPm.isDeviceIdleMode())
                        {
                            BlueTcpProxyControl.getInstance().checkConnect();
                        }
                    }
                    else if (intentAction.equalsIgnoreCase("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")) {
                        if (isLightDeviceIdleMode(CommonApplication.getAppContext()))
                        {
                            BlueTcpProxyControl.getInstance().checkConnect();
                        }

                    }



                    // Writing to the file log can fail; the exception is logged and the receiver
                    // returns normally.
                    try {
                        FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);

                        logger.writeInfo("mDozeModeReceiver", intentAction + " // isDeviceIdleMode -" + mPm.isDeviceIdleMode() + "// isLightDeviceIdleMode -" + isLightDeviceIdleMode(CommonApplication.getAppContext()) + "// connection -" + BlueTcpProxyControl.getInstance().checkConnect());
                    } catch (Exception e) {
                        Logger2.logError("NOTI Exception", getLogTag());
                        // do nothing.
                    }
                }
            }
        };



        netStateReceiver = new NetStateReceiver();

        // The idle actions exist from Android M, so the receiver is registered only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IntentFilter deviceIdleModeFilter = new IntentFilter();
            deviceIdleModeFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            deviceIdleModeFilter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");

            CommonApplication.getAppContext().registerReceiver(deviceIdleReceiver, deviceIdleModeFilter);
        }

        IntentFilter packageFilter = new IntentFilter();

        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme or no
        // install broadcast would match.
        packageFilter.addDataScheme("package");
        CommonApplication.getAppContext().registerReceiver(packageReceiver, packageFilter);

        // Listen to changes in the network connectivity state
        IntentFilter netStateFilter = new IntentFilter();
        // The same NetStateReceiver instance is registered twice, once for connectivity and Wi-Fi
        // changes here and once for the push actions below, and receives both kinds of intent.
        netStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netStateFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        netStateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        CommonApplication.getAppContext().registerReceiver(netStateReceiver, netStateFilter);

        // Listen to push service restart/stop actions
        IntentFilter serviceRestartFilter = new IntentFilter();
        serviceRestartFilter.addAction("com.lansabex.push.pushrestart");
        serviceRestartFilter.addAction("com.lansabex.push.pushstop");
        serviceRestartFilter.addAction("com.lansabex.push.pushstop.invalid");
        serviceRestartFilter.addAction("com.lansabex.push.tcpstop");
        // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED keeps other apps from sending the push
        // actions to this receiver; older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CommonApplication.getAppContext().registerReceiver(netStateReceiver, serviceRestartFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            CommonApplication.getAppContext().registerReceiver(netStateReceiver, serviceRestartFilter);
        }

        // Lifecycle tracking begins only here, so if onCreate returned early the resumed-activity
        // and foreground state are never updated.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // The SSO agent connection is requested for every activity created.
        Logger2.logError("TM_LOG_SSO - onActivityCreated : " + activity, "LifeCycle");
        super.onActivityCreated(activity, savedInstanceState);

        SsoAgentManager.getInstance().connectSsoAgent();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.logError("onActivityDestroyed : " + activity, "LifeCycle");
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.logError("onActivityPaused : " + activity, "LifeCycle");
        super.onActivityPaused(activity);
        // Between this pause and the next resume, getResumedActivity returns null.
        currentActivity.set(null);
        // The EMM agent is told the screen lost focus.
        AgentWrapper.getInstance().setAppFocusState(activity, false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger2.logError("onActivityResumed : " + activity, "LifeCycle");
        super.onActivityResumed(activity);
        // Filling the pointer to WeakReference<Activity> atomic reference
        currentActivity.set(new WeakReference<Activity>(activity));
        // The EMM agent is bound from the main screen and told which screen has focus.
        AgentWrapper.getInstance().bindAgentIfNeeded(activity);
        AgentWrapper.getInstance().setAppFocusState(activity, true);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
    }

    /**
     * Count 1 sets RETURNED_TO_FOREGROUND and any higher count sets FOREGROUND. Example: A starts
     * (1, RETURNED_TO_FOREGROUND), B starts (2, FOREGROUND), A stops (1, still FOREGROUND), B
     * stops (0, BACKGROUND).
     */
    @Override
    public void onActivityStarted(Activity activity) {
        Logger2.logError("onActivityStarted : " + activity, "LifeCycle");
        super.onActivityStarted(activity);

        // On start, we increment the current started activity and also change the application
        // state accordingly
        startedActivityCount2++;

        // Setting the state only for case 1 and more than one case
        // When application returned from background then this will be case 1
        if (startedActivityCount2 == 1) {
            appState.set(AppForegroundState.RETURNED_TO_FOREGROUND);
        } else if (startedActivityCount2 > 1) {
            appState.set(AppForegroundState.FOREGROUND);
        }

        // Because the state was just set from the count, this reconnect fires only when the count
        // has gone to 1.
        if (appState.get() == AppForegroundState.RETURNED_TO_FOREGROUND) {
            Logger2.logError("TM_LOG_SSO - RETURNED_TO_FOREGROUND : connectSSOAgent", logTag2);
            SsoAgentManager.getInstance().connectSsoAgent();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger2.logError("onActivityStopped : " + activity, "LifeCycle");
        // On stop, we decrement the current started activity and also change the application
        // state accordingly
        super.onActivityStopped(activity);

        startedActivityCount2--;
        // Only a count of exactly 0 changes the state; stopping one of several activities leaves
        // FOREGROUND in place.
        if (startedActivityCount2 == 0) {
            appState.set(AppForegroundState.BACKGROUND);
        }
    }

    /**
     * Method returns true if this is sylador's process running, i.e. the process
     * named ':com.sylador.process'
     */
    public boolean isSyladorProcess() {
        // The full process name is the package name plus the suffix. If getCurrentProcessName
        // returns null, equalsIgnoreCase returns false and the process is treated as not this one.
        String currentProcessName = AppVariant.getPackageName() + ":com.sylador.process";
        return currentProcessName.equalsIgnoreCase(getCurrentProcessName(this));
    }

    /**
     * Method returns true if this is Remote process running, i.e. the process
     * named ':remote'
     */
    public boolean isRemoteProcess() {
        String currentProcessName = AppVariant.getPackageName() + ":remote";
        return currentProcessName.equalsIgnoreCase(getCurrentProcessName(this));
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on production devices,
     * so this cleanup is not a reliable shutdown path.
     */
    @Override
    public void onTerminate() {
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("**************************************************", logTag2);
            Logger2.logError("                Knox Teams : TERMINATE              ", logTag2);
            Logger2.logError("**************************************************", logTag2);
        }

        // Each connection is torn down only if it is currently connected, mirroring the checks
        // used when connecting in onCreate.
        if (SsoAgentManager.getInstance().isAgentConnected()) {
            SsoAgentManager.getInstance().disconnectSsoAgent(CommonApplication.getAppContext());
        }

        boolean hasFmcApp = isFmcAppInstalled(CommonApplication.getAppContext());
        Log.e("LOG_VOIP", "hasFMCApp : " + hasFmcApp);
        if (hasFmcApp && VoipServiceConnector.getInstance().isConnected()) {
            VoipServiceConnector.getInstance().disconnectVoip(CommonApplication.getAppContext());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (deviceIdleReceiver != null)
                unregisterReceiver(deviceIdleReceiver);
        }

        if (packageReceiver != null)
            unregisterReceiver(packageReceiver);
        if (netStateReceiver != null)
            unregisterReceiver(netStateReceiver);

        SecureStore.getInstance().close();
        PaasManager.destroyApplication();

        try {
            FileLogger logger = new FileLogger(instance2, FileLogger.LogType.DEFAULT_LOG);
            logger.writeInfo("GAS", "sq_terminate");
        } catch (Exception e) {
            Logger2.logError("GAS Exception", logTag2);
        }

        // The superclass terminate runs last, after this class has released its receivers, secure
        // store and video engine.
        super.onTerminate();
    }

    public static GlobalApplication getInstance2()
    {
        return instance2;
    }

    /**
     * Compares the stored app version with AppConfig.versionName. On a mismatch it sets isOffline
     * and isRestricted and saves the stored value as APP_OLD_VERSION; it does not write the new
     * version back. Example: stored "1.0", current "1.1" gives both flags true and APP_OLD_VERSION
     * "1.0".
     */
    public final void checkUpdateState() {
        String loadedVersion = (String) PolicyManager.getInstance().getValue(PreferenceKey.APP_VERSION);
        String currentVersion = AppConfig.versionName;

        if (!loadedVersion.equals(currentVersion)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("checkUpdateState() old ver : " + loadedVersion
                        + " new : " + currentVersion, logTag2);
            }

            AppConfig.isOffline = true;
            AppConfig.isRestricted = true;

            PolicyManager.getInstance().putValue(PreferenceKey.APP_OLD_VERSION,
                    loadedVersion);
        }
    }

    /**
     * Returns true only when the lifecycle module exists and both its user id and device id are
     * non-zero.
     */
    public final boolean isUserAndDeviceValid() {
        ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
        if (module == null) {
            return false;
        }

        return (module.getUserId() != 0 && module.getDeviceId() != 0);
    }

    /**
     * <p>
     * Receive TCP Event Callback Method があると，ここに定義する．
     */
    public class TcpEventHandler {
        /**
         * Receives setting-change events through the MessagingEvents registration made in
         * onCreate; a null event is ignored after the verbose log.
         */
        @MethodMarker
        public void onTCPEventReceived(final SettingChangeEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onTCPEventReceived", getLogTag());
            }

            if (event != null) {

                final SettingChangeEvent.SettingKey type = event.getType();
                final String content = event.getValue();

                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("type : " + type + " ,content : " + content, getLogTag());
                }

                if (SettingChangeEvent.SettingKey.ADMIN_APP_VERSION.equals(type)) {
                    // The JSON content is parsed into a version entry, and uptodate is set from
                    // whether that version is newer than the running app before the entry goes to
                    // handleVersionResponse.
                    GetAppVersionEntry entity = (GetAppVersionEntry) MigratoryUtils.parseJsonObject(content, GetAppVersionEntry.class);
                    entity.uptodate = AppUpdateChecker.isNewerThanAppVersion(entity.version);

                    // The listener's callback is empty, so whatever happens comes from
                    // handleVersionResponse itself and no result comes back here.
                    AppUpdateChecker appUpdateChecker = new AppUpdateChecker(
                            new AppUpdateChecker.UpdateListener() {

                                @Override
                                public void onUpdateResult(AppUpdateChecker.UpdateStatus result, String endPointUrl) {
                                }
                            }
                    );
                    appUpdateChecker.handleVersionResponse(entity);

                } else if (SettingChangeEvent.SettingKey.ADMIN_FEATURE_POLICY.equals(type)) {
                    // feature policy changes need no handling here
                }
            }

        }
    }

    public static String getLogTag() {
        return logTag2;
    }

    /**
     * Sets the security module's key from the device token. A null module throws here, which the
     * caller in onCreate catches before returning.
     */
    public final void applySecurityKey() {
        ChatRoomCryptoApi chatRoomCryptoService = ModuleManager.getInstance().getSecurityModule();
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("[SASK]" + " " + "GD", logTag2);
        }
        chatRoomCryptoService.setAppSecurityKey(DeviceUtil.getDeviceToken());
    }

    public static boolean isFmcAppInstalled(Context context) {
        PackageInfo aFmcInfo = null;
        int aFmcVersion = 0;

        try {
            // Any failure, such as the package not being installed, leaves aFmcInfo null and
            // aFmcVersion 0, so the result is false.
            aFmcInfo = context.getPackageManager().getPackageInfo("com.amc.ui", PackageManager.GET_META_DATA);
            aFmcVersion = GlobalApplication.getAddOnVersionCode("com.amc.ui");

            Log.e("LOG_VOIP", "version :" + aFmcVersion);



        } catch (Exception e) {
            Logger2.logWarning("There isn't FMC package", logTag2);
        }

        // Example: version code 49999 gives false and 50000 gives true, provided the package info
        // was found.
        if (aFmcInfo == null || aFmcVersion < 50000)
            return false;
        else
            return true;
    }

    /**
     * Returns the add-on's version code, or 0 when the package cannot be read.
     */
    public static int getAddOnVersionCode(String addOnPkg) {
        PackageManager aPkgManager = CommonApplication.getAppContext().getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pkgInfo = aPkgManager.getPackageInfo(addOnPkg, PackageManager.GET_INSTRUMENTATION);
            versionCode = pkgInfo.versionCode;
        } catch (Exception e) {
            Logger2.logError("AddOn Version Exception", logTag2);
        }
        return versionCode;
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null when the list is null or holds no matching pid.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                if (runningProcess.pid == pid) {
                    return runningProcess.processName;
                }
            }
        }

        return null;
    }

    /**
     * Reads PowerManager's internal mService by reflection and calls its isLightDeviceIdleMode
     * method. Any reflection or invocation failure is logged and gives false, as does a null
     * PowerManager.
     */
    public static boolean isLightDeviceIdleMode(Context context)
    {
        PowerManager mPm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (mPm != null)
        {
            try
            {
                    Log.d(logTag2, "Trying reflection for isLightDeviceIdleMode");
                // the package-private field
                 final Field mServiceField = mPm.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                final Object mService = mServiceField.get(mPm);
                // the package-private (not in the SDK) method
                 final Method isLightDeviceIdleModeMethod = mService.getClass().getDeclaredMethod("isLightDeviceIdleMode");
                isLightDeviceIdleModeMethod.setAccessible(true);
                    // invoke the method on mService
                return (boolean) isLightDeviceIdleModeMethod.invoke(mService);
            }
            catch (Exception ignore)
            {
                Log.e(logTag2, "Remote exception checking isLightDeviceIdleMode: " + ignore.toString());
            }
        }

        return false;
    }
}
