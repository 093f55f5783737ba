/*
 * Decides, when an activity resumes or sees user input, whether to show the lock screen, open lock
 * setup, or refresh the leave time. It uses static lifecycle modules that are looked up when the
 * class loads and again by resetLifecycleModule. onResume and onUserInteraction both lead into
 * checkLockTime. When an activity result was delivered, onResume first runs a device check, and on
 * a match handleRooting clears all data and ends the process.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.lifecycle.lock.set.RegisterLockSetActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

public class ActivityLockHelper {

    public static final String TAG = "q6";
    /**
     * May be null after class loading; checkLockTime retries the lookup on each call while it is
     * null.
     */
    public static ITeamsLifeCycleModule teamsLifeCycleModule;
    /**
     * Null means lock handling is off: no module was returned, the lookup threw, or the lock is
     * disabled. checkLockTime returns at once on null.
     */
    public static ILifeCycleModule lifeCycleModule;

    static {
        // Exceptions are logged instead of thrown, so a failed lookup cannot make class
        // initialization fail.
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

            // Lock handling is skipped entirely when the lock is disabled
            if (lifeCycleModule != null && !lifeCycleModule.getLockEnable()) {
                lifeCycleModule = null;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Returns early when there is no lock module, activity or visible UI, when AppConfig.isEnabled
     * is set, or when the lock module is not registered. If the workspace tab is shown, it also
     * returns until the teams module is registered. Otherwise it opens lock setup or decides
     * between a reset and the lock screen.
     */
    public static void checkLockTime(boolean existUI, Activity activity){
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("Messenger :: checkLockTime : lifecycleModule : " + lifeCycleModule + ", activity : " + activity + ", existUI : " + existUI + ", coll : " + AppConfig.isEnabled, TAG);
        }
        if (lifeCycleModule == null || activity == null || !existUI) {
            return;
        }

        if (AppConfig.isEnabled) {
            return;
        }

        if (!lifeCycleModule.didRegister()) {
            return;
        }

        if (teamsLifeCycleModule == null) {
            teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        }
        if (MigratoryUtils.shouldShowWorkspaceTab()
                && (teamsLifeCycleModule == null || !teamsLifeCycleModule.didRegister())) {
            return;
        }

        // Both values are unboxed directly, so a null stored under either key throws
        // NullPointerException.
        boolean forceLockSetting = ((Boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING)).booleanValue();
        boolean ssoFirstExecute = ((Boolean) SsoDataSource.getInstance().getValue(SsoKey.SSO_FIRST_EXCUTE)).booleanValue();

        if (!MigratoryUtils.isLockEnabled() && !forceLockSetting && ssoFirstExecute) {
            // No lock registered yet: send the user to the lock setup screen
            if (!lifeCycleModule.isSetLockActivity(activity.getClass().getName())) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("checkLockTime : setting : doing start " + activity, TAG);
                }

                // In SSO mode, RegisterLockSetActivity is opened directly with back disabled.
                // CLEAR_TOP plus SINGLE_TOP reuse an existing instance in the task and finish the
                // activities above it.
                if (lifeCycleModule.isSSOMode()) {
                    Logger2.logError("TM_LOG_SSO Register Lock", TAG);
                    Intent intent = new Intent(activity, RegisterLockSetActivity.class);
                    intent.putExtra("lock_set", true);
                    intent.putExtra("before_main", false);
                    intent.putExtra("disable_back", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    Logger2.logError("TM_LOG Register Lock", TAG);
                    activity.startActivity(ProfileRestoreHelper.getNumberLockSetIntent(activity, false));
                }
            }
        } else {
            // The reset needs all of these: now is before leaveTime plus the lock interval, fewer
            // than 5 errors or the check-lock activity is current, no immediate lock, and
            // checkNotSSOModeWhenBoot is false. Example in SSO mode: leaveTime 10000, interval
            // 30000, errors 2, now 25000 gives 25000 < 40000, so a reset; now 45000 shows the
            // lock.
            boolean isLockImmediately = lifeCycleModule.setLockImmediately();
            long currentTime = lifeCycleModule.getCurrentTime();
            long leaveTime = lifeCycleModule.getLeaveTime();
            Logger2.logError("[ActivityHelper] isLockImmediately : " + isLockImmediately + ", currentTime :" +
                    currentTime + ", leaveTime : " + leaveTime, TAG);
            // Still inside the lock interval: reset the leave time instead of showing the lock screen
            if (currentTime < lifeCycleModule.getLockInterval() + leaveTime
                    && (lifeCycleModule.getErrorCount().intValue() < 5
                    || lifeCycleModule.isCheckLockActivity(activity.getClass().getName()))
                    && !isLockImmediately && !checkNotSSOModeWhenBoot(currentTime, leaveTime)) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("checkLockTime : check ScreenLock mode : reset " + activity, TAG);
                }
                lifeCycleModule.setLeaveTime(false);
                lifeCycleModule.setShowLock(false);
                Logger2.logError("TM_LOG_LOCK checkLockTime : check ScreenLock mode : lock reset finish " + activity.getClass().getName(), TAG);
            } else {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("checkLockTime : check ScreenLock mode : doing " + activity, TAG);
                }
                // Prevents stacking a second lock screen; setShowLock(true) below still runs
                // either way.
                if (!lifeCycleModule.isLockActivity(activity.getClass().getName())) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("checkLockTime : check ScreenLock mode : doing start " + activity, TAG);
                    }
                    Logger2.logError("TM_LOG_LOCK doing start " + activity.getClass().getName(), TAG);
                    activity.startActivity(ProfileRestoreHelper.getLockStartIntent(activity, false));
                }
                Logger2.logError("TM_LOG_LOCK AH setShowLock - T", TAG);
                lifeCycleModule.setShowLock(true);
            }
        }
    }

    /**
     * Returns true only outside SSO mode when leaveTime is 0 or later than currentTime, and true
     * forces the lock screen. Examples outside SSO: leaveTime 0 gives true; leaveTime 5000 with
     * now 8000 gives false. SSO mode always gives false. It reads lifeCycleModule without a null
     * check.
     */
    public static boolean checkNotSSOModeWhenBoot(long currentTime, long leaveTime) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("TM_LOG_LOCK checkNotSSOModeWhenBoot - currentTime : " + currentTime + ", leaveTime : " + leaveTime, TAG);
        }
        if (!lifeCycleModule.isSSOMode() && (currentTime < leaveTime || leaveTime == 0)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("TM_LOG_LOCK checkNotSSOModeWhenBoot - true", TAG);
            }
            return true;
        }
        return false;
    }

    public static void onCreate(Bundle bundle, Activity activity) {
    }

    /**
     * Only logs.
     */
    public static void onDestroy(boolean existUI, Activity activity) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onDestroy : " + existUI, TAG);
        }
    }

    /**
     * The device check runs only for a delivered activity result and a non-null activity. The lock
     * check runs only while the screen is on. Exceptions from that check or from the screen query
     * are logged here.
     */
    public static void onResume(boolean existUI, boolean calledActivityResult, Activity activity) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onResume, existUI : " + existUI + " calledActivityResult : " + calledActivityResult + ", " + activity.getClass().getName(), TAG);
        }
        if (calledActivityResult && activity != null) {
            // Either a true rooting-mode policy or equality between the decrypted built key and
            // the combined key triggers handleRooting.
            boolean isRootingMode = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.IS_ROOTING_MODE);
            if (isRootingMode || AesCipherUtil.decrypt(DeviceUtil.buildEncryptedKey()).equals(DeviceUtil.getCombinedKey())) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("[RC] MA", TAG);
                }
                handleRooting(activity);
            }
        }
        try {
            if (DeviceUtils.isScreenOn()) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("interactive check", TAG);
                }
                checkLockTime(existUI, activity);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("Power Exception", TAG);
            }
        }
    }

    public static void onStop(boolean existUI, Activity activity, boolean flag) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onStop : " + existUI + " activity : " + activity, TAG);
        }
    }

    /**
     * Each user interaction re-runs the full lock check.
     */
    public static void onUserInteraction(boolean existUI, Activity activity) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onUserInteraction : ", TAG);
        }
        checkLockTime(existUI, activity);
    }

    public static void onUserLeaveHint(boolean existUI) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onUserLeaveHint", TAG);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Repeats the static lock-module lookup, including the lock-enabled nulling, but leaves
     * teamsLifeCycleModule as it is.
     */
    public static void resetLifecycleModule() {
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            Logger2.logError("Helper Set Lifecycle Module", TAG);
            if (lifeCycleModule != null && !lifeCycleModule.getLockEnable()) {
                lifeCycleModule = null;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    // Warns the user, clears all data and kills the process once clearing has finished
    public static void handleRooting(Activity activity) {
        ToastUtil.showResToastDedup(activity, R.string.lifecycle_rooting_warning);
        // A failed file-log write is logged and ignored, so the data clear still starts.
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo("CAD", "SA Rooting");
        } catch (Exception e) {
            Logger2.logError("#CAD Exception-2", "CAD");
        }

        // Prevents a second clear from starting while one is already running.
        if (!ClearAllDataTask.isRunning()) {
            Logger2.logError("TM_LOG_CAD", "SA Rooting");

            ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), true,
                    new ClearAllDataTask.ActivityFinishedListener() {
                        @Override
                        public void onActivityFinished(boolean b) {
                            // The process is ended only when the task reports true, after a 500 ms
                            // pause on the listener's thread.
                            if (b) {
                                try {
                                    Thread.sleep(500L);
                                } catch (Exception e) {
                                    Logger2.logError("KillProcess Sleep Exception", ActivityLockHelper.getTag());
                                }
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });
            clearAllDataTask.execute(new Void[0]);
        }
    }
}
