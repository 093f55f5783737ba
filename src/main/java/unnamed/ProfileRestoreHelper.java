/*
 * Static helpers that build the Intents for restarting the app, returning to the register or main
 * screen, and setting, checking, starting or changing the screen lock, plus calls that end the
 * process with or without a relaunch. The lock Intents choose their target activity from the
 * SCREEN_LOCK_STYLE value in PolicyManager and from whether DeviceCapabilities reports Pie or
 * later. handleLockEnable switches the lock through the life-cycle module, sets forced-setting
 * flags, updates ActivityLockHelper and posts an EnabledEvent. restoreBackupSettings first calls
 * restoreSmartSwitchSettings. Each restore gates on an account check against the signed-in email
 * id, copies stored values into PolicyManager, NotificationChannels and SettingsCategory, and then
 * clears an enable flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockBiometricActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockFingerprintActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockIrisActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterCheckActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.LockNumberActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockCheckActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockSetActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.set.LockSetActivityV2;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.sdk.Channel;

import java.io.File;
import java.util.Set;

/**
 * Holds no instance state; every member is static and the only field is the log tag, so callers
 * use the class name directly and need no setup before any call.
 */
public class ProfileRestoreHelper {
    /**
     * Tag for most Logger2 calls here and for the lock-state and second-restore success lines
     * written to the lifecycle FileLogger; the register-screen and backup-restore FileLogger lines
     * use the tag CAD instead.
     */
    public static final String logTag = "mr3";

    /**
     * Writes the flag to PolicyManager under NEED_GET_MY_PROFILE, which isNeedGetMyProfile reads
     * back. The verbose check only guards the log line, so the write happens at every log level.
     */
    public static void setNeedGetMyProfile(boolean needGet) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setGetMyProfile : " + needGet, logTag);
        }
        PolicyManager.getInstance().setValue(PreferenceKey.NEED_GET_MY_PROFILE, needGet);
    }

    public static boolean isNeedGetMyProfile() {
        // The stored value is unboxed straight to boolean, so a null or non-Boolean entry for this
        // key throws (NullPointerException or ClassCastException) before anything is logged or
        // returned.
        boolean needget = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.NEED_GET_MY_PROFILE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("needGetMyProfile : " + needget, logTag);
        }
        return needget;
    }

    /**
     * Builds, but does not start, the Intent that brings back the main navigation screen with a
     * restart marker. It clears MsgCacheUtil as a side effect, so even a call whose result is
     * never launched drops the cached messages.
     */
    public static Intent getRestartIntent(Context context) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("restartApplication : " + context.getClass().getSimpleName(), logTag);
        }

        Intent intent;
        // The cache is cleared before the external-user flag is read, so a failing read below
        // still leaves the cache empty.
        MsgCacheUtil.clearAll();
        // The external-user flag picks the main screen: true gives
        // ExternalBottomNavigationMainActivity, false gives BottomNavigationMainActivity. A null
        // value fails the unboxing cast and no Intent is returned.
        boolean bTeamsExternal = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        if (bTeamsExternal) {
            intent = new Intent(context, ExternalBottomNavigationMainActivity.class);
        } else {
            intent = new Intent(context, BottomNavigationMainActivity.class);
        }

        // The restart extra is always true here; getFinishAppIntent puts a finish extra instead,
        // which is what tells the two Intents apart when both target the same main screen.
        intent.putExtra("restart", true);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context or a service, so that flag is added
        // only in the else branch.
        if (context instanceof Activity) {
            if (Logger2.isInfoEnabled()) {
                Logger2.logInfo("instance Of Activity", logTag);
            }
            // setFlags replaces any earlier flags; none were set before, so nothing is lost.
            // CLEAR_TOP finishes the activities above an existing instance of the target in the
            // task, so the back stack ends at the main screen instead of gaining a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            if (Logger2.isInfoEnabled()) {
                Logger2.logInfo("No instanceOf Activity", logTag);
            }
            // NEW_TASK plus CLEAR_TOP: the target starts in a task even from a non-Activity
            // context, and anything above an existing instance in that task is finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Builds the Intent that ends the current flow with a finish marker. When bShowRegister is
     * false it targets RegisterRootActivity and writes a CAD line to the lifecycle log. When true
     * it targets one of the two main screens, chosen by the external-user flag as in
     * getRestartIntent. Unlike getRestartIntent it leaves MsgCacheUtil untouched.
     */
    public static Intent getFinishAppIntent(Context context, boolean bShowRegister) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("finishApplication : " + bShowRegister + ", " + context.getClass().getSimpleName(), logTag);
        }

        Intent intent = null;
        if (!bShowRegister) {
            // An Exception from creating or writing the lifecycle file log is caught and only
            // reported through Logger2, so logging cannot stop the Intent from being built.
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "LH FApplication");
            } catch (Exception e) {
                Logger2.logError("CAD Exception", "CAD");
            }
            Logger2.logError("TM_LOG ACTIVITY - RegisterRootActivity", logTag);
            intent = new Intent(context, RegisterRootActivity.class);
        } else {
            // Same external-user choice as getRestartIntent; a null flag value fails the unboxing
            // cast here.
            boolean bTeamsExternal = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
            if (bTeamsExternal) {
                Logger2.logError("TM_LOG ACTIVITY - ExternalBottomNavigationMainActivity", logTag);
                intent = new Intent(context, ExternalBottomNavigationMainActivity.class);
            } else {
                Logger2.logError("TM_LOG ACTIVITY - BottomNavigationMainActivity", logTag);
                intent = new Intent(context, BottomNavigationMainActivity.class);
            }
        }

        // intent is non-null at this point because every branch above assigns it.
        intent.putExtra("finish", true);
        // Same flag rule as getRestartIntent: CLEAR_TOP in every case, plus NEW_TASK only when the
        // context is not an Activity.
        if (context instanceof Activity) {
            if (Logger2.isInfoEnabled()) {
                Logger2.logInfo("instance Of Activity", logTag);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            if (Logger2.isInfoEnabled()) {
                Logger2.logInfo("No instanceOf Activity", logTag);
            }
            // Example: called with the application context, the Intent carries NEW_TASK and
            // CLEAR_TOP; called with an Activity, only CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Builds the Intent for LockSetActivityV2 with no extras. SINGLE_TOP with CLEAR_TOP reuses an
     * instance already in the task: activities above it are finished and it receives the Intent
     * through onNewIntent instead of being recreated. No NEW_TASK flag is added, unlike the
     * restart and finish Intents.
     */
    public static Intent getLockSetIntent(Context context) {
        Logger2.logError("MLI Register", logTag);
        Intent intent = new Intent(context, LockSetActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Targets NumberLockSetActivity in set mode. bStartMain is passed on as before_main, while
     * lock_set and disable_back are always true.
     */
    public static Intent getNumberLockSetIntent(Context context, boolean bStartMain) {
        Logger2.logError("MLI Register", logTag);
        Intent intent = new Intent(context, NumberLockSetActivity.class);
        // The three extras are fixed except before_main; the same SINGLE_TOP and CLEAR_TOP reuse
        // rule as getLockSetIntent applies.
        intent.putExtra("lock_set", true);
        intent.putExtra("before_main", bStartMain);
        intent.putExtra("disable_back", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds the Intent for the screen that verifies the current lock, chosen from
     * SCREEN_LOCK_STYLE. The style is read from PolicyManager on every call, so a change there
     * applies to the next Intent built. Every branch of both switches assigns intent, so the
     * shared extras after them never see null.
     */
    public static Intent getLockCheckIntent(Context context, boolean bStartMain) {

        // SCREEN_LOCK_STYLE is unboxed to int; a null or non-Integer value throws here before any
        // Intent exists. The style is logged at error level on every call.
        int style = (int) PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE);
        Logger2.logError("MLI Check : " + style, logTag);
        Intent intent = null;
        // Example: style 3 gives LockFingerprintActivity with only_fingerprint true and only_iris
        // false on Pie or later, but LockIrisActivity with only_iris true before Pie.
        if (DeviceCapabilities.isPieOrLater()) {
            // every biometric style falls back to the fingerprint screen here
            switch (style) {
                // Style 0 opens NumberLockCheckActivity with fingerprint_enable and iris_enable
                // both false.
                case 0: {
                    intent = new Intent(context, NumberLockCheckActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                    break;
                }
                // Style 1 opens LockLetterCheckActivity and adds no biometric extras at all.
                case 1: {
                    intent = new Intent(context, LockLetterCheckActivity.class);
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    intent = new Intent(context, LockFingerprintActivity.class);
                    intent.putExtra("only_fingerprint", true);
                    intent.putExtra("only_iris", false);
                    break;
                }
                // Any other value, for example -1 or 7, falls back to the same number check screen
                // and extras as style 0, so an unknown style still yields a lock screen. As the
                // last case it needs no break.
                default: {
                    intent = new Intent(context, NumberLockCheckActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                }
            }
        } else {
            // Before Pie the five styles map one to one onto five screens, and each biometric
            // screen gets its own only_fingerprint and only_iris pair.
            switch (style) {
                case 0: {
                    intent = new Intent(context, NumberLockCheckActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                    break;
                }
                case 1: {
                    intent = new Intent(context, LockLetterCheckActivity.class);
                    break;
                }
                // Style 2: only_fingerprint true, only_iris false, the same pair as the folded
                // case on Pie or later.
                case 2: {
                    intent = new Intent(context, LockFingerprintActivity.class);
                    intent.putExtra("only_fingerprint", true);
                    intent.putExtra("only_iris", false);
                    break;
                }
                // Style 3: only_fingerprint false, only_iris true.
                case 3: {
                    intent = new Intent(context, LockIrisActivity.class);
                    intent.putExtra("only_fingerprint", false);
                    intent.putExtra("only_iris", true);
                    break;
                }
                // Style 4 sets both only_fingerprint and only_iris true for LockBiometricActivity.
                case 4: {
                    intent = new Intent(context, LockBiometricActivity.class);
                    intent.putExtra("only_fingerprint", true);
                    intent.putExtra("only_iris", true);
                    break;
                }
                // Unknown styles fall back to the number check screen, as on Pie or later.
                default: {
                    intent = new Intent(context, NumberLockCheckActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                }
            }
        }
        // before_main carries bStartMain for every style; adding it after the switch means no
        // branch can miss it.
        intent.putExtra("before_main", bStartMain);
        // SINGLE_TOP with CLEAR_TOP reuses a check screen already in the task instead of opening a
        // second one when the check is requested again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Same selection as getLockCheckIntent, but the number and letter styles target
     * LockNumberActivity and LockLetterActivity instead of the check screens; the biometric
     * targets and their extras are identical. The log line calls context.toString(), so a null
     * context throws before any Intent is built.
     */
    public static Intent getLockStartIntent(Context context, boolean bStartMain) {
        // Unboxed like in getLockCheckIntent; a missing style throws here.
        int style = (int) PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE);
        Logger2.logError("TM_LOG_LOCK MLI Start " + style + ", " + context.toString(), logTag);
        Intent intent = null;
        // Example: style 4 gives LockFingerprintActivity with only_iris false on Pie or later,
        // while before Pie it gives LockBiometricActivity with both extras true.
        if (DeviceCapabilities.isPieOrLater()) {
            // every biometric style falls back to the fingerprint screen here
            switch (style) {
                // Style 0 opens LockNumberActivity with fingerprint_enable and iris_enable both
                // false.
                case 0: {
                    intent = new Intent(context, LockNumberActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                    break;
                }
                // Style 1 opens LockLetterActivity with no biometric extras.
                case 1: {
                    intent = new Intent(context, LockLetterActivity.class);
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    intent = new Intent(context, LockFingerprintActivity.class);
                    intent.putExtra("only_fingerprint", true);
                    intent.putExtra("only_iris", false);
                    break;
                }
                // The default puts the same two extras as style 0 in the other order; the
                // resulting Intent carries the same values as style 0.
                default: {
                    intent = new Intent(context, LockNumberActivity.class);
                    intent.putExtra("iris_enable", false);
                    intent.putExtra("fingerprint_enable", false);
                }
            }
        } else {
            switch (style) {
                case 0: {
                    intent = new Intent(context, LockNumberActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                    break;
                }
                case 1: {
                    intent = new Intent(context, LockLetterActivity.class);
                    break;
                }
                // Before Pie, style 2 keeps the fingerprint-only screen and extras.
                case 2: {
                    intent = new Intent(context, LockFingerprintActivity.class);
                    intent.putExtra("only_fingerprint", true);
                    intent.putExtra("only_iris", false);
                    break;
                }
                // Style 3 opens LockIrisActivity with only_iris true and only_fingerprint false.
                case 3: {
                    intent = new Intent(context, LockIrisActivity.class);
                    intent.putExtra("only_fingerprint", false);
                    intent.putExtra("only_iris", true);
                    break;
                }
                // Style 4 opens LockBiometricActivity with both only flags true.
                case 4: {
                    intent = new Intent(context, LockBiometricActivity.class);
                    intent.putExtra("only_fingerprint", true);
                    intent.putExtra("only_iris", true);
                    break;
                }
                // Unknown styles fall back to LockNumberActivity, as for style 0.
                default: {
                    intent = new Intent(context, LockNumberActivity.class);
                    intent.putExtra("fingerprint_enable", false);
                    intent.putExtra("iris_enable", false);
                }
            }
        }
        // before_main and the reuse flags are applied after the switch, so every style gets them,
        // as in getLockCheckIntent.
        intent.putExtra("before_main", bStartMain);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds the Intent that asks for the current lock before changing it from settings. It does
     * not read SCREEN_LOCK_STYLE; the caller picks the screen through mIntentLockType.
     */
    public static Intent getLockChangeIntent(Context context, boolean bStartMain, int mIntentLockType) {
        Logger2.logError("MLI Setting NL : " + mIntentLockType, logTag);
        Intent intent = null;
        // Only 0 selects NumberLockCheckActivity; any other value, such as 1 or -1, selects
        // LockLetterCheckActivity. Both screens get lock_change true.
        if (mIntentLockType == 0) {
            intent = new Intent(context, NumberLockCheckActivity.class);
            intent.putExtra("lock_change", true);
        } else {
            intent = new Intent(context, LockLetterCheckActivity.class);
            intent.putExtra("lock_change", true);
        }
        // enter_from_setting is true for both targets, and the same SINGLE_TOP and CLEAR_TOP reuse
        // rule as the other lock Intents applies.
        intent.putExtra("enter_from_setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Relaunch with no message: text is null, so the launcher Intent carries a null toast_text
     * extra.
     */
    public static void killAndStartApp(Context context) {
        killAndStartAppWithToast(context, null);
    }

    /**
     * Tears down and restarts the app: it disconnects the channel if a call is still connected,
     * starts LauncherActivity in a fresh task, waits 200 ms and then kills its own process. The
     * start request is sent before the kill; reversing that order would end the process before any
     * relaunch.
     */
    public static void killAndStartAppWithToast(Context context, String text) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("killAndstartApp : " + text + " , " + context.getClass().getSimpleName(), logTag);
        }

        // The disconnect is skipped when CallEventListener already reports the disconnected state,
        // so a repeated call does not disconnect twice.
        if (!CallEventListener.getInstance().isDisconnectedState()) {
            Channel.getInstance().disconnect();
        }
        Intent intent = new Intent(context, LauncherActivity.class);
        // text may be null, in which case the extra is stored as null.
        intent.putExtra("toast_text", text);
        // NEW_TASK is needed because context need not be an Activity; CLEAR_TASK removes every
        // activity of the existing task before the launcher starts, so none of the screens from
        // before the restart remain to go back to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // The 200 ms pause sits between startActivity and the kill; if the sleep throws, the
        // exception is only logged and the kill still follows.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            Logger2.logError("KillProcess Sleep Exception", logTag);
        }
        // Kills the process by its own pid; in-memory state such as
        // ActivityLockHelper.lifeCycleModule does not survive it.
        Process.killProcess(Process.myPid());
    }

    /**
     * Ends the process without relaunching anything: it disconnects an active channel, stops the
     * push service, waits 200 ms and kills itself. Unlike killAndStartAppWithToast it takes no
     * context and starts no activity.
     */
    public static void killAppProcess() {

        if (!CallEventListener.getInstance().isDisconnectedState()) {
            Channel.getInstance().disconnect();
        }

        // If ModuleManager returns no life-cycle module, the resulting NullPointerException is
        // caught here like any failure of stopPushService, so the kill still happens.
        try {
            ModuleManager.getInstance().getLifeCycleModule().stopPushService();
        } catch (Exception e) {
            Logger2.logError("Exception kill PService", logTag);
        }

        // Same 200 ms pause as killAndStartAppWithToast; an exception from the sleep is logged and
        // the process is still killed.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            Logger2.logError("KillProcess Sleep Exception", logTag);
        }

        Process.killProcess(Process.myPid());
    }

    /**
     * Turns the app lock on or off. Both the life-cycle and security modules must be present; if
     * either is null it returns with nothing written and no event posted. Otherwise it sets the
     * forced-setting and change flags, applies the state, logs it to the lifecycle file, updates
     * ActivityLockHelper and finally posts an EnabledEvent.
     */
    public static void handleLockEnable(boolean bEnable) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("handleLockEnable : " + bEnable, logTag);
        }
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ChatRoomCryptoApi crypto = ModuleManager.getInstance().getSecurityModule();
        // The security module is only checked for presence here; it is not used further in this
        // method.
        if (lifeCycleModule == null || crypto == null) {
            return;
        }

        // The logged NEEDTO value is always true, matching what is written just below.
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("[Helper] NEEDTO : " + true + ", E : " + bEnable, logTag);
        }

        // Both flags are set to true whether enabling or disabling, so every call that passes the
        // null check marks the lock setting as forced and as needing a change.
        PolicyManager.getInstance().setValue(ConfigKey.LOCK_FORCE_SETTING, true);
        SecurityPreferences.getInstance().setValue(PreferenceKey4.PREF_NEEDTO_CHANGE, true);
        // The state is applied before the file log and the helper update, so the logged value
        // matches what the module was just given.
        lifeCycleModule.setLockEnable(bEnable);
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo(logTag, "TM_LOG_LOCK - handleLockEnable - setLockEnable : " + bEnable);
        } catch (Exception e) {
            Logger2.logError("TM_LOG_LOCK setLockEnable Exception", logTag);
        }
        // ActivityLockHelper holds the module only while the lock is on; disabling sets its
        // reference back to null.
        if (bEnable) {
            ActivityLockHelper.lifeCycleModule = lifeCycleModule;
            ActivityLockHelper.lifeCycleModule = lifeCycleModule;
        } else {
            // Disabling also resets the stored password to the empty string before the helper
            // reference is dropped.
            lifeCycleModule.setPw("");
            ActivityLockHelper.lifeCycleModule = null;
            ActivityLockHelper.lifeCycleModule = null;
        }

        // The event is posted last, after the stores, the module and the helper hold the new
        // state, so a subscriber that reads them in response sees values that match bEnable.
        MessagingEvents.EnabledEvent enabledEvent = new MessagingEvents.EnabledEvent(bEnable);
        MessagingEvents.getSharedHelper().post(enabledEvent);
    }

    // a backup is only restored for the account that made it
    public static boolean checkRestorePermission() {
        // The whole check sits in one try: a failed cast, a missing value, or a null backup id
        // throwing on equals all land in the outer catch, which writes a lifecycle line and falls
        // through to return false.
        try {
            // If BACKUP_ENABLE is false the method returns false at once and changes nothing.
            if ((boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_ENABLE)) {
                String backup_user = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_EMAIL_ID);
                String result_user = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.EMAIL_ID);
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("restorePermission user : " + backup_user + ", result:" + result_user, logTag);
                }
                // Only an exact, case-sensitive match of the two email ids grants the restore; ids
                // differing only in letter case count as a mismatch.
                if (backup_user.equals(result_user)) {
                    return true;
                } else {
                    // On a mismatch BACKUP_ENABLE is turned off, so later calls return false at
                    // the first test without comparing ids again until something enables the
                    // backup again.
                    BackupPreferences.getInstance().setValue(BackupPrefKey.BACKUP_ENABLE, false);
                    // The marker file in the internal files directory is deleted only when it
                    // exists; the result of delete is not checked.
                    File knoxFile = new File(MessengerStorage.getInternalFilesDir(), "knox_alarm.txt");
                    if (knoxFile.exists()) {
                        knoxFile.delete();
                    }
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Restore Error - no match");
                    } catch (Exception e) {
                        Logger2.logError("Restore Error Exception", "CAD");
                    }
                }
            }
        } catch (Exception e) {
            // Logging the failure is itself guarded, so no exception leaves this method; every
            // path except an id match returns false.
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Restore Error - exception");
            } catch (Exception ex) {
                Logger2.logError("Restore Error Exception", "CAD");
            }
        }
        return false;
    }

    /**
     * First applies the settings that Smart Switch restored (restoreSmartSwitchSettings, for the
     * account that made them), then copies every value from BackupPreferences into the live stores, but only when
     * checkRestorePermission allows it. All values are read before any is written, so a missing
     * value or wrong type throws before any setting changes. Such an exception is not caught and
     * reaches the caller.
     */
    public static void restoreBackupSettings() {
        // Runs before and independently of the account check on BackupPreferences, so its settings
        // can be applied even when this method then returns early. An exception thrown there
        // propagates and stops this method before any backup value is read.
        restoreSmartSwitchSettings();
        // A false result covers a disabled backup, an account mismatch and any exception inside
        // the check; in each case no value is copied.
        if (!checkRestorePermission()) {
            return;
        }

        // Each value is fetched and cast before any write. Primitive casts such as boolean or int
        // throw on null, while Integer, String and Set casts let null through, so a missing
        // display or sort setting is written as null instead of stopping the restore.
        Integer i_bkup_pref_chat_local_english_name_display = (Integer) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        boolean bl_bkup_pref_chat_local_show_profile_image_in_chatroom = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        boolean bl_bkup_pref_show_chat_user_detail_display = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_USER_DETAIL_DISPLAY);
        boolean bl_bkup_pref_contact_sort_type = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CONTACT_SORT_TYPE);
        Integer i_bkup_pref_chat_room_sort_type = (Integer) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_LIST_SORT_TYPE);
        String s_bkup_pref_chat_font_type = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_FONT_SIZE_TYPE);
        boolean bl_bkup_pref_chat_enter_keyp_to_send = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_ENTER_KEY_TO_SEND);
        String s_bkup_pref_chat_room_wallpaper = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_SETTING_ROOM_WALLPAPER);
        boolean bl_bkup_pref_chat_at_mode_display = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_AUTO_FIT_SCREEN);
        boolean bl_bkup_pref_chat_keyboard_enter_key_to_send = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_CHAT_KEYBOARD_ENTER_KEY_TO_SEND);

        boolean bl_bkup_pref_vchat_notification = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_VCHAT_NOTIFICATION);
        boolean bl_bkup_pref_vchat_popup_display = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SHOW_VCHAT_START_POPUP);
        boolean bl_bkup_pref_prff_search_mode = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_INSTANT_SEARCH);

        // An int cast requires the stored object to be an Integer; a Long stored under one of
        // these keys throws ClassCastException.
        int i_bkup_pref_notification_onoff = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_TURN_NOTI);
        int i_bkup_pref_alert_method = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_METHOD);
        int i_bkup_pref_vibration_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION);
        boolean bl_bkup_pref_vibration_type_onelong = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
        String s_bkup_pref_notification_ringtone = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_RINGTONE_URI);


        boolean bl_bkup_pref_noti_show_message = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_SHOW_MESSAGE);
        boolean bl_bkup_pref_noti_show_picture = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_SHOW_PICTURE);
        boolean bl_bkup_pref_noti_show_name = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_SHOW_NAME);

        int i_bkup_pref_notification_dispaly_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_POPUP_DISPLAY);
        boolean bl_bkup_pref_noti_show_led = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_LED);
        int i_bkup_pref_noti_panel_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_NOTI_PANEL_TYPE);

        int i_bkup_pref_mute_alert_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_TYPE);
        boolean bl_bkup_pref_noti_alert_repeat = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_REPEAT);
        // The three time values are unboxed as long, so they must be stored as Long; an Integer
        // under these keys throws ClassCastException.
        long l_bkup_pref_alert_current_time = (long) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_CURRENT_TIME);
        long l_bkup_pref_noti_mute_begin = (long) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_BEGIN);
        long l_bkup_pref_noti_mute_end = (long) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_END);

        boolean bl_bkup_pref_sunday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SUN);
        boolean bl_bkup_pref_monday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_MON);
        boolean bl_bkup_pref_tuseday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUE);
        boolean bl_bkup_pref_wednesday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_WED);
        boolean bl_bkup_pref_thursday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUR);
        boolean bl_bkup_pref_firday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_FRI);
        boolean bl_bkup_pref_saturday_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SAT);

        boolean bl_bkup_pref_alert_keyword_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_KEYWORD_ALERT_ON);
        String s_bkup_pref_alert_keyword_tone = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI);
        String s_bkup_pref_alert_keyword = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_KEYWORD_STRING);
        int i_bkup_pref_vibration_keyword_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_KEYWORD);
        boolean bl_bkup_pref_vibration_type_onelong_keyword = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD);

        boolean bl_bkup_pref_alert_mention_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MENTION_ALERT_ON);
        String s_bkup_pref_alert_mention_tone = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MENTION_ALERT_RINGTONE_URI);
        int i_bkup_pref_vibration_mention_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_MENTION);
        boolean bl_bkup_pref_vibration_type_onelong_mention = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);

        boolean bl_bkup_pref_vip_alert_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_VIP_ALERT_ON);
        String s_bkup_pref_white_tone_ringtone = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_VIP_ALERT_RINGTONE_URI);
        String s_bkup_pref_lv_vip_list = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_VIP_LIST);
        int i_bkup_pref_vip_vibration_type = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIP);
        boolean bl_bkup_pref_vip_vibration_type_onelong = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP);

        boolean bl_bkup_pref_mute_on = (boolean) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_GMT_ENABLE);
        int i_bkup_pref_start_mute_time = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        int i_bkup_pref_end_mute_time = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

        String s_bkup_theme_package_name_backup = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_CUSTOM_THEME_PACKAGE_NAME);
        String s_bkup_theme_backup = (String) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PREF_SKIN_NAME);
        Integer i_bkup_theme_night_type_backup = (Integer) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_PRFF_SETTING_NIGHT_THEME_TEXT_TYPE);

        // These casts to Set of String are unchecked: only that the object is a Set, or null, is
        // verified here, not the element type.
        Set<String> teamsBaloon = (Set<String>) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_TEAMS_GUIDE_MENU_ON_BOARDING);
        Set<String> teamsBaloonV80 = (Set<String>) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_TEAMS_GUIDE_MENU_ON_BOARDING_V80);
        int teamsBaloonVer = (int) BackupPreferences.getInstance().getValue(BackupPrefKey.BACKUP_TEAMS_GUIDE_MENU_ON_BOARDING_VER);


        // From here values are written to three stores by kind: display, chat, notification
        // on/off, popup and preview flags and the onboarding values go to PolicyManager, the
        // wallpaper goes to SettingsCategory, and alert method, sound, vibration, LED, panel type,
        // mute, day, keyword, mention and VIP settings go to NotificationChannels.
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY, i_bkup_pref_chat_local_english_name_display);
        PolicyManager.getInstance().setValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM, bl_bkup_pref_chat_local_show_profile_image_in_chatroom);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY, bl_bkup_pref_show_chat_user_detail_display);
        PolicyManager.getInstance().setValue(PreferenceKey.CONTACT_SORT_TYPE, bl_bkup_pref_contact_sort_type);

        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_LIST_SORT_TYPE, i_bkup_pref_chat_room_sort_type);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_FONT_SIZE_TYPE, s_bkup_pref_chat_font_type);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND, bl_bkup_pref_chat_enter_keyp_to_send);
        // The room wallpaper is the only value of this restore stored in SettingsCategory.
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_ROOM_WALLPAPER, s_bkup_pref_chat_room_wallpaper);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN, bl_bkup_pref_chat_at_mode_display);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND, bl_bkup_pref_chat_keyboard_enter_key_to_send);

        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION, bl_bkup_pref_vchat_notification);
        PolicyManager.getInstance().setValue(PreferenceKey.SHOW_VCHAT_START_POPUP, bl_bkup_pref_vchat_popup_display);
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, bl_bkup_pref_prff_search_mode);

        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, i_bkup_pref_notification_onoff);
        // Each NotificationChannels write pairs a BACKUP_ key with the AlertPrefKey of the same
        // suffix; that pairing is what maps a backed-up field to its live setting.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD, i_bkup_pref_alert_method);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, i_bkup_pref_vibration_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, bl_bkup_pref_vibration_type_onelong);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI, s_bkup_pref_notification_ringtone);

        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, bl_bkup_pref_noti_show_message);
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, bl_bkup_pref_noti_show_picture);
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, bl_bkup_pref_noti_show_name);

        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, i_bkup_pref_notification_dispaly_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_LED, bl_bkup_pref_noti_show_led);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, i_bkup_pref_noti_panel_type);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, i_bkup_pref_mute_alert_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, bl_bkup_pref_noti_alert_repeat);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, l_bkup_pref_alert_current_time);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, l_bkup_pref_noti_mute_begin);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, l_bkup_pref_noti_mute_end);
        // The seven day flags are written one per weekday; the TUR suffix is the key used for
        // Thursday on both sides.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, bl_bkup_pref_sunday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, bl_bkup_pref_monday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, bl_bkup_pref_tuseday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, bl_bkup_pref_wednesday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, bl_bkup_pref_thursday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, bl_bkup_pref_firday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, bl_bkup_pref_saturday_on);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, bl_bkup_pref_alert_keyword_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI, s_bkup_pref_alert_keyword_tone);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_STRING, s_bkup_pref_alert_keyword);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, i_bkup_pref_vibration_keyword_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, bl_bkup_pref_vibration_type_onelong_keyword);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, bl_bkup_pref_alert_mention_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_RINGTONE_URI, s_bkup_pref_alert_mention_tone);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, i_bkup_pref_vibration_mention_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, bl_bkup_pref_vibration_type_onelong_mention);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON, bl_bkup_pref_vip_alert_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI, s_bkup_pref_white_tone_ringtone);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_VIP_LIST, s_bkup_pref_lv_vip_list);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, i_bkup_pref_vip_vibration_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, bl_bkup_pref_vip_vibration_type_onelong);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, bl_bkup_pref_mute_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, i_bkup_pref_start_mute_time);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, i_bkup_pref_end_mute_time);

        // The three onboarding-guide values return to PolicyManager; the two sets are written as
        // read, which may be null.
        PolicyManager.getInstance().setValue(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING, teamsBaloon);
        PolicyManager.getInstance().setValue(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_V80, teamsBaloonV80);
        PolicyManager.getInstance().setValue(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_VER, teamsBaloonVer);

        // Clearing BACKUP_ENABLE after the last write makes the restore one-shot: the next call
        // fails checkRestorePermission at its first test. If any write above throws, this line is
        // skipped and the backup stays enabled.
        BackupPreferences.getInstance().setValue(BackupPrefKey.BACKUP_ENABLE, false);
        // A failed success log is only reported through Logger2 and does not undo the restore.
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Restore Success");
        } catch (Exception e) {
            Logger2.logError("Restore Success Exception", "CAD");
        }
    }

    // a Smart Switch backup is only restored for the account that made it
    public static boolean checkSmartSwitchPermission() {
        // Unlike checkRestorePermission this check has no try/catch, so a null or non-Boolean
        // enable value throws to the caller, through restoreSmartSwitchSettings and on into
        // restoreBackupSettings.
        boolean bEnabled = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_ENABLE);
        Logger2.logError("restore smart switch permission : " + bEnabled, logTag);
        if (bEnabled) {
            // The backup id comes from SsRestoreManager, while the signed-in id comes from
            // SecurityPreferences2, the same source checkRestorePermission compares against.
            String backup_user = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_EMAIL_ID);
            String result_user = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.EMAIL_ID);
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("restoreSmartSwitchPermission user : " + backup_user + ", result:" + result_user, logTag);
            }
            // The null checks make a missing id count as a mismatch instead of throwing; equals is
            // case-sensitive.
            if (backup_user != null && result_user != null && backup_user.equals(result_user)) {
                Logger2.logError("match account", logTag);
                return true;
            } else {
                // A mismatch or missing id turns the enable flag off in both SsBackupManager and
                // SsRestoreManager, so this check returns false at its first test, without
                // comparing ids, until something enables it again.
                SsBackupManager.getInstance().setValue(SmartSwitchPrefKey.BACKUP_PREF_ENABLE, false);
                SsRestoreManager.getInstance().setValue(SmartSwitchPrefKey.BACKUP_PREF_ENABLE, false);
            }
        }
        return false;
    }

    /**
     * Copies the settings held in SsRestoreManager into the live stores once
     * checkSmartSwitchPermission passes. Like restoreBackupSettings it reads every value before
     * writing any, but it covers more keys, among them the voice options, the chat invite option,
     * the vchat reject messages and night-theme sync, and it logs each group of values to logcat
     * under the tag SSRESTORE.
     */
    public static void restoreSmartSwitchSettings() {
        // On a false result nothing is read or written; a throw from the check propagates out of
        // this method.
        if (!checkSmartSwitchPermission()) {
            return;
        }

        // Same cast rules as in restoreBackupSettings: Integer and String values may be null,
        // while boolean, int and long values must be present with the matching boxed type or the
        // method throws before any write.
        Integer i_bkup_pref_chat_local_english_name_display = (Integer) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        boolean bl_bkup_pref_chat_local_show_profile_image_in_chatroom = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        boolean bl_bkup_pref_show_chat_user_detail_display = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_USER_DETAIL_DISPLAY);
        boolean bl_bkup_pref_contact_sort_type = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CONTACT_SORT_TYPE);
        Integer i_bkup_pref_chat_room_sort_type = (Integer) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_LIST_SORT_TYPE);
        String s_bkup_pref_chat_font_type = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_FONT_SIZE_TYPE);
        boolean bl_bkup_pref_chat_enter_keyp_to_send = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_ENTER_KEY_TO_SEND);
        boolean bl_bkup_pref_chat_voice_listern = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_VOICE_LISTEN);
        boolean bl_bkup_pref_chat_voice_enterkey = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_VOICE_ENTERKEY);
        boolean bl_bkup_pref_chat_voice_speech = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_VOICE_SPEECH);
        String s_bkup_pref_chat_room_wallpaper = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ROOM_WALLPAPER);
        boolean bl_bkup_pref_chat_at_mode_display = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_AUTO_FIT_SCREEN);
        Integer i_bkup_pref_chat_invite_option = (Integer) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_INVITE_OPTION);
        boolean bl_bkup_pref_chat_keyboard_enter_key_to_send = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_KEYBOARD_ENTER_KEY_TO_SEND);

        // Notification and alert values are read in a different order from restoreBackupSettings,
        // but each is still written under its own matching key.
        int i_bkup_pref_notification_onoff = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_TURN_NOTI);
        boolean bl_bkup_pref_alert_keyword_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_KEYWORD_ALERT_ON);
        String s_bkup_pref_alert_keyword = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_KEYWORD_STRING);
        int i_bkup_pref_vibration_keyword_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_KEYWORD);
        boolean bl_bkup_pref_vibration_type_onelong_keyword = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD);

        boolean bl_bkup_pref_alert_mention_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MENTION_ALERT_ON);
        int i_bkup_pref_vibration_mention_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_MENTION);
        boolean bl_bkup_pref_vibration_type_onelong_mention = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);

        boolean bl_bkup_pref_vip_alert_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_VIP_ALERT_ON);
        String s_bkup_pref_lv_vip_list = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_VIP_LIST);
        int i_bkup_pref_vip_vibration_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIP);
        boolean bl_bkup_pref_vip_vibration_type_onelong = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP);

        // The general vibration and alert-method values are read here and written after the
        // keyword, mention and VIP groups.
        int i_bkup_pref_vibration_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION);
        boolean bl_bkup_pref_vibration_type_onelong = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
        int i_bkup_pref_alert_method = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_METHOD);
        int i_bkup_pref_notification_dispaly_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_POPUP_DISPLAY);

        boolean bl_bkup_pref_noti_show_message = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_SHOW_MESSAGE);
        boolean bl_bkup_pref_noti_show_picture = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_SHOW_PICTURE);
        boolean bl_bkup_pref_noti_show_name = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_SHOW_NAME);

        // Mute type, panel type and LED are read here and written together into
        // NotificationChannels.
        int i_bkup_pref_mute_alert_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_TYPE);
        int i_bkup_pref_noti_panel_type = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_NOTI_PANEL_TYPE);
        boolean bl_bkup_pref_noti_show_led = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_LED);

        boolean bl_bkup_pref_noti_alert_repeat = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_REPEAT);
        long l_bkup_pref_alert_current_time = (long) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_CURRENT_TIME);
        long l_bkup_pref_noti_mute_begin = (long) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_BEGIN);
        long l_bkup_pref_noti_mute_end = (long) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_END);

        boolean bl_bkup_pref_sunday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SUN);
        boolean bl_bkup_pref_monday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_MON);
        boolean bl_bkup_pref_tuseday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUE);
        boolean bl_bkup_pref_wednesday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_WED);
        boolean bl_bkup_pref_thursday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUR);
        boolean bl_bkup_pref_friday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_FRI);
        boolean bl_bkup_pref_saturday_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SAT);

        // The manual mute start and end are ints, unlike the long mute begin and end times above,
        // so each pair must be stored with its own boxed type.
        boolean bl_bkup_pref_mute_on = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_GMT_ENABLE);
        int i_bkup_pref_start_mute_time = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        int i_bkup_pref_end_mute_time = (int) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

        boolean bl_bkup_vchat_notification = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_VCHAT_NOTIFICATION);
        boolean bl_bkup_vchat_popup_display = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SHOW_VCHAT_START_POPUP);
        // The KOR and EN reject messages are kept as separate strings and go to SettingsCategory,
        // not PolicyManager.
        String s_bkup_pref_vchat_reject_message_kor = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_VCHAT_REJECT_MESSAGE_KOR);
        String s_bkup_pref_vchat_reject_message_en = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_VCHAT_REJECT_MESSAGE_EN);

        boolean bl_bkup_pref_prff_search_mode = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_INSTANT_SEARCH);

        String s_bkup_theme_package_name_backup = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_CUSTOM_THEME_PACKAGE_NAME);
        String s_bkup_theme_backup = (String) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_SKIN_NAME);
        Integer i_bkup_theme_night_type_backup = (Integer) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_NIGHT_THEME_TEXT_TYPE);
        boolean bl_bkup_night_theme_sync = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_NIGHT_THEME_SYNC);
        boolean bl_event_theme = (boolean) SsRestoreManager.getInstance().getValue(SmartSwitchPrefKey.BACKUP_PREF_EVENT_WALLPAPER_USE_YN);


        // From here on values are written with no catch around them; an exception now would leave
        // earlier groups restored and later ones not, with the enable flag still set.
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY, i_bkup_pref_chat_local_english_name_display);
        PolicyManager.getInstance().setValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM, bl_bkup_pref_chat_local_show_profile_image_in_chatroom);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY, bl_bkup_pref_show_chat_user_detail_display);
        PolicyManager.getInstance().setValue(PreferenceKey.CONTACT_SORT_TYPE, bl_bkup_pref_contact_sort_type);
        // Log.e writes straight to logcat under SSRESTORE, bypassing the Logger2 level checks, so
        // these lines appear at every Logger2 level; each bracket prefix letter labels a group of
        // values.
        Log.e("SSRESTORE", "P[" + i_bkup_pref_chat_local_english_name_display + " | " + bl_bkup_pref_chat_local_show_profile_image_in_chatroom + " | " + bl_bkup_pref_show_chat_user_detail_display + " | " + bl_bkup_pref_contact_sort_type + "]");

        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_LIST_SORT_TYPE, i_bkup_pref_chat_room_sort_type);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_FONT_SIZE_TYPE, s_bkup_pref_chat_font_type);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND, bl_bkup_pref_chat_enter_keyp_to_send);
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_ROOM_WALLPAPER, s_bkup_pref_chat_room_wallpaper);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN, bl_bkup_pref_chat_at_mode_display);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_VOICE_LISTEN, bl_bkup_pref_chat_voice_listern);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_VOICE_ENTERKEY, bl_bkup_pref_chat_voice_enterkey);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_VOICE_SPEECH, bl_bkup_pref_chat_voice_speech);
        // CHAT_INVITE_OPTION is read as Integer and may be written as null, like the sort and
        // display values.
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_INVITE_OPTION, i_bkup_pref_chat_invite_option);
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND, bl_bkup_pref_chat_keyboard_enter_key_to_send);

        Log.e("SSRESTORE", "C[" + i_bkup_pref_chat_room_sort_type + " | " + s_bkup_pref_chat_font_type + " | " + bl_bkup_pref_chat_enter_keyp_to_send + " | " + s_bkup_pref_chat_room_wallpaper + "]");
        Log.e("SSRESTORE", "C[" + bl_bkup_pref_chat_at_mode_display + " | " + bl_bkup_pref_chat_voice_listern + " | " + bl_bkup_pref_chat_voice_enterkey + " | " + bl_bkup_pref_chat_voice_speech + " | " + i_bkup_pref_chat_invite_option + " | " + bl_bkup_pref_chat_keyboard_enter_key_to_send + "]");

        // Notification on/off goes to PolicyManager, while the keyword, mention and VIP groups
        // that follow go to NotificationChannels.
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, i_bkup_pref_notification_onoff);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, bl_bkup_pref_alert_keyword_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_KEYWORD_STRING, s_bkup_pref_alert_keyword);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, i_bkup_pref_vibration_keyword_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, bl_bkup_pref_vibration_type_onelong_keyword);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, bl_bkup_pref_alert_mention_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, i_bkup_pref_vibration_mention_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, bl_bkup_pref_vibration_type_onelong_mention);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON, bl_bkup_pref_vip_alert_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_VIP_LIST, s_bkup_pref_lv_vip_list);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, i_bkup_pref_vip_vibration_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, bl_bkup_pref_vip_vibration_type_onelong);


        // The general alert vibration and method go to NotificationChannels; the popup display and
        // preview flags just below go to PolicyManager.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, i_bkup_pref_vibration_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, bl_bkup_pref_vibration_type_onelong);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD, i_bkup_pref_alert_method);

        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, i_bkup_pref_notification_dispaly_type);
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, bl_bkup_pref_noti_show_message);
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, bl_bkup_pref_noti_show_picture);
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, bl_bkup_pref_noti_show_name);

        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, i_bkup_pref_mute_alert_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, i_bkup_pref_noti_panel_type);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_LED, bl_bkup_pref_noti_show_led);

        Log.e("SSRESTORE", "N[" + i_bkup_pref_notification_onoff + " | " + bl_bkup_pref_alert_keyword_on + " | " + s_bkup_pref_alert_keyword + " | " + i_bkup_pref_vibration_type + " | " + bl_bkup_pref_vibration_type_onelong + "]");
        Log.e("SSRESTORE", "N[" + i_bkup_pref_alert_method + " | " + i_bkup_pref_notification_dispaly_type + " | " + bl_bkup_pref_noti_show_message + " | " + bl_bkup_pref_noti_show_picture + "]");
        Log.e("SSRESTORE", "N[" + bl_bkup_pref_noti_show_name + " | " + i_bkup_pref_mute_alert_type + " | " + i_bkup_pref_noti_panel_type + " | " + bl_bkup_pref_noti_show_led + "]");
        // The mute repeat and time values are written after the N log lines above, so those lines
        // show values read, not all values already stored.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, bl_bkup_pref_noti_alert_repeat);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, l_bkup_pref_alert_current_time);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, l_bkup_pref_noti_mute_begin);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, l_bkup_pref_noti_mute_end);

        // Day flags are written one per weekday with the same TUR key for Thursday as in
        // restoreBackupSettings.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, bl_bkup_pref_sunday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, bl_bkup_pref_monday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, bl_bkup_pref_tuseday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, bl_bkup_pref_wednesday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, bl_bkup_pref_thursday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, bl_bkup_pref_friday_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, bl_bkup_pref_saturday_on);

        // Manual mute start and end minutes are written as ints, matching how they were read.
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, bl_bkup_pref_mute_on);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, i_bkup_pref_start_mute_time);
        NotificationChannels.getInstance().setValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, i_bkup_pref_end_mute_time);
        Log.e("SSRESTORE", "N[" + bl_bkup_pref_noti_alert_repeat + " | " + l_bkup_pref_alert_current_time + " | " + l_bkup_pref_noti_mute_begin + " | " + l_bkup_pref_noti_mute_end + "]");
        Log.e("SSRESTORE", "N[" + bl_bkup_pref_sunday_on + " | " + bl_bkup_pref_monday_on + " | " + bl_bkup_pref_tuseday_on + " | " + bl_bkup_pref_wednesday_on + " | " + bl_bkup_pref_thursday_on + " | " + bl_bkup_pref_friday_on + " | " + bl_bkup_pref_saturday_on + "]");
        Log.e("SSRESTORE", "N[" + bl_bkup_pref_mute_on + " | " + i_bkup_pref_start_mute_time + " | " + i_bkup_pref_end_mute_time + "]");


        // The vchat notification and popup flags go to PolicyManager, while the two reject
        // messages go to SettingsCategory.
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION, bl_bkup_vchat_notification);
        PolicyManager.getInstance().setValue(PreferenceKey.SHOW_VCHAT_START_POPUP, bl_bkup_vchat_popup_display);
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR, s_bkup_pref_vchat_reject_message_kor);
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN, s_bkup_pref_vchat_reject_message_en);
        Log.e("SSRESTORE", "V[" + bl_bkup_vchat_notification + " | " + bl_bkup_vchat_popup_display + " | " + s_bkup_pref_vchat_reject_message_kor + " | " + s_bkup_pref_vchat_reject_message_en + "]");

        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, bl_bkup_pref_prff_search_mode);
        // IS_CHANGED_SEARCH_MODE is set to true on every restore that gets this far, whatever
        // search mode value was restored.
        PolicyManager.getInstance().setValue(PreferenceKey.IS_CHANGED_SEARCH_MODE, true);
        Log.e("SSRESTORE", "S[" + bl_bkup_pref_prff_search_mode + "]");

        // The night-theme sync flag and EVENT_WALLPAPER_USE_YN are restored into PolicyManager.
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC, bl_bkup_night_theme_sync);
        PolicyManager.getInstance().setValue(PreferenceKey.EVENT_WALLPAPER_USE_YN, bl_event_theme);
        Log.e("SSRESTORE", "T[" + s_bkup_theme_package_name_backup + " | " + i_bkup_theme_night_type_backup + " | " + s_bkup_theme_backup + " | " + bl_bkup_night_theme_sync + " | " + bl_event_theme + "]");


        // Marks the restore done by clearing the enable flag in SsBackupManager as the last write;
        // an exception in any write above skips it.
        SsBackupManager.getInstance().setValue(SmartSwitchPrefKey.BACKUP_PREF_ENABLE, false);

        // As in restoreBackupSettings, a failure to write the success line is caught and logged,
        // and the restored settings stay.
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo(logTag, "SmartSwitch Restore Success");
        } catch (Exception e) {
            Logger2.logError("Restore Success Exception", logTag);
        }
    }
}
