/*
 * Holds process-wide static state for the app's screen lock: the current and stopped activity, the
 * time the user left, flags for showing and leaving the lock, and the lock style that
 * SsoAgentManager uses as a key. Persistent values go through SecurityPreferences2: leave time,
 * error count, the enable flag and password hashes. In SSO mode the leave time is also written to
 * and read from SsoAgentManager. checkPassword compares a typed password against stored hashes in
 * several formats. The is*Activity methods classify activities by exact fully qualified class
 * name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.ArrayList;
import java.util.List;

public class LifecycleLockManager {
    public static final String TAG = LifecycleLockManager.class.getSimpleName();

    /**
     * Cached life-cycle module, fetched again from ModuleManager by setLeaveTime, getLeaveTime and
     * shouldLockImmediately before each use.
     */
    public static ILifeCycleModule lifeCycleModule = null;

    /**
     * Fully qualified class name saved by saveCurrentActivity; clearCurrentClass sets it to an
     * empty string, not null.
     */
    public static String currentClass;
    /**
     * Changed by updateStopClass only when the stopped activity is the current one; clearStopClass
     * sets it to an empty string.
     */
    public static String stopClass;

    /**
     * Always 0 to 4 after updateScreenLockStyle runs; passed to SsoAgentManager to choose which
     * last-used time is read or written.
     */
    public static int screenLockStyle;

    public static void saveCurrentActivity(Context context) {
        currentClass = context.getClass().getName();
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("saveCurrentActivity : " + currentClass, TAG);
    }

    public static void clearCurrentClass() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("clearSaveActivity", TAG);

        currentClass = "";
    }

    public static String getCurrentClass() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getCurrentClass : " + currentClass, TAG);

        return currentClass;
    }

    public static void updateStopClass(Activity activity) {
        String stoppedClass = activity.getClass().getName();

        // Example: if currentClass is A and activity B stops, stopClass keeps its old value; only
        // a stop of A records A.
        if (stoppedClass.equals(currentClass)) {
            stopClass = stoppedClass;
        }

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("setStopClass : " + stopClass, TAG);
    }

    public static void clearStopClass() {
        stopClass = "";

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("clearStopClass", TAG);
    }

    public static String getStopClass() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getStopClass : " + stopClass, TAG);

        return stopClass;
    }

    public static boolean leaveLock = false;

    public static void setLeaveLock(boolean isLeave) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("setLeaveLock : " + isLeave, TAG);
        leaveLock = isLeave;
    }

    public static boolean getLeaveLock() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getLeaveLock : " + leaveLock, TAG);
        return leaveLock;
    }

    /**
     * -1 means not yet loaded in this process, so getLeaveTime reads the persisted value. 0 is the
     * cleared value from setLeaveTime(true). Any other value is an elapsedRealtime reading in
     * milliseconds.
     */
    public static long leaveTime = -1;

    public static void setLeaveTime(boolean isClear) {
        if (isClear) {
            leaveTime = 0;
        } else {
            // elapsedRealtime counts milliseconds since boot including sleep, so it is not
            // affected by wall-clock changes and is comparable with getCurrentTime.
            leaveTime = SystemClock.elapsedRealtime();
        }

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("TM_LOG_SSO - setLeaveTime : " + leaveTime, TAG);

        // The value is persisted before the module lookup, so it is stored even when the lookup
        // throws and the method returns early, skipping the style update and the agent write.
        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_LEAVE_TIME, leaveTime);


        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception exception) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(exception.toString(), TAG);

            return;
        }

        // The style must be refreshed before the SSO call because it selects the agent slot that
        // the leave time is written to.
        updateScreenLockStyle();

        if (lifeCycleModule.isSSOMode()) {
            SsoAgentManager.getInstance().setLastUsedTime(screenLockStyle, leaveTime);
        }
    }

    public static Long getLeaveTime() {
        if (leaveTime == -1) {
            // Loaded only while leaveTime is still -1; later calls reuse the value in memory.
            leaveTime = (long) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_LEAVE_TIME);
        }

        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception exception) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(exception.toString(), TAG);
        }

        updateScreenLockStyle();
        // In SSO mode a positive agent time overrides the local one. Example: local 5000 and agent
        // 8000 return 8000; agent 0 or -1 leaves 5000.
        if (lifeCycleModule != null && lifeCycleModule.isSSOMode()) {
            long agentLeaveTime = SsoAgentManager.getInstance().getLastUsedTime(screenLockStyle);

            if (agentLeaveTime > 0) {
                leaveTime = agentLeaveTime;
            }
        }

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("TM_LOG_SSO - getLeaveTime : " + leaveTime, TAG);

        return leaveTime;
    }

    public static Long getCurrentTime() {
        // Uses the same clock as setLeaveTime, so this value and getLeaveTime are directly
        // comparable in milliseconds.
        Long currentTime = SystemClock.elapsedRealtime();

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getCurrentTime : " + currentTime, TAG);

        return currentTime;
    }

    public static Long getLockTimeout() {
        // STAGE gives 10 × 60 × 1000 = 600,000 ms; every other resolved environment gives
        // 1,800,000 ms.
        final MigratoryUtils.ServerEnvironment env = MigratoryUtils.ServerEnvironment.resolve();
        if (MigratoryUtils.ServerEnvironment.STAGE.equals(env)) { // 10 min.
            return 10 * 60 * 1000L;
        }
        return 30 * 60 * 1000L; // 30 min.
    }

    public static boolean showLock = false;

    public static void setShowLock(boolean isShow) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("setShowLock : " + isShow, TAG);

        // Hiding the lock also sets leaveLock to true, and this happens before showLock changes.
        if (isShow == false) {
            setLeaveLock(true);
        }

        showLock = isShow;
    }

    public static boolean getShowLock() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getShowLock : " + showLock, TAG);

        return showLock;
    }

    public static void setErrorCount(int errorCnt) {
        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_ERROR_COUNT, errorCnt);

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("setErrorCount : " + errorCnt, TAG);
    }

    /**
     * Seven exact names return true: the number, letter, fingerprint, iris and biometric lock
     * screens plus the usage tips and service desk screens. Any other name, including null,
     * returns false.
     */
    public static boolean isLockActivity(String className) {
        if ("com.lansabex.mysinglesquare.main.lifecycle.lock.number.LockNumberActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockFingerprintActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockIrisActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockBiometricActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.settings.usagetip.UsageTipsActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Lock activity", TAG);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Narrower than isLockActivity: only the number and letter lock activities count.
     */
    public static boolean isSsoLockActivity(String className) {
        if ("com.lansabex.mysinglesquare.main.lifecycle.lock.number.LockNumberActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is SSO Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is SSO Lock activity", TAG);
        } else {
            return false;
        }
        return true;
    }

    public static void updateScreenLockStyle() {
        // The policy value is cast to int; 0 to 4 are kept as they are, and anything else, such as
        // 7 or -1, becomes 0.
        int lockStyle = (int)PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE);

        switch (lockStyle) {
            case 0:
                screenLockStyle = 0;
                break;
            case 1:
                screenLockStyle = 1;
                break;
            case 2:
                screenLockStyle = 2;
                break;
            case 3:
                screenLockStyle = 3;
                break;
            case 4:
                screenLockStyle = 4;
                break;
            default:
                screenLockStyle = 0;
                break;

        }
    }

    /**
     * Tries the stored formats in a fixed order and stops at the first match. The hex format
     * hashes pw, device, reversed pw, pw, device, reversed pw, because each reverse() flips the
     * shared StringBuffer in place and the concatenation is evaluated left to right. For example,
     * pw "12" and device D give "12D2112D21". The Base64 format encodes the raw SHA-256 bytes of
     * pw alone.
     */
    public static boolean checkPassword(String pw) {
        boolean isLockMatch = false;
        // This flag decides which order of formats is tried; setPassword and setSsoPassword both
        // set it to true.
        boolean isSsoMode = (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE);

        String hash = "";

        if (isSsoMode) {
            /** Migratory - lock **/
            String lockPwd = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
            String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
            StringBuffer pwCat = new StringBuffer(pw);
            hash = MigratoryUtils.sha256Hex(pwCat + device + pwCat.reverse() + pwCat.reverse() + device + pwCat.reverse());

            // SSO order: hex-with-device against LOCK_PASSWORD, then the same hex against
            // SSO_LOCK_PASSWORD, then Base64 against LOCK_PASSWORD, then hex built with a null
            // device.
            if (hash.equals(lockPwd)) {
                isLockMatch = true;
                Logger2.logError("TM_LOG_SSO Match M-S ", TAG);
            } else {
                /** SSO - lock**/
                lockPwd = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_PASSWORD);

                if (hash.equals(lockPwd)) {
                    isLockMatch = true;
                    Logger2.logError("TM_LOG_SSO Match S-S ", TAG);
                } else {
                    /** Migratory - migratory **/
                    lockPwd = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
                    final String pwPlain = pw;
                    final byte[] pwd = MigratoryUtils.sha256Bytes(pwPlain);
                    // NO_WRAP keeps the Base64 text on one line, so it can equal the stored string
                    // exactly.
                    hash = Base64.encodeToString(pwd, Base64.NO_WRAP);
                    if (hash.equals(lockPwd)) {
                        isLockMatch = true;
                        Logger2.logError("TM_LOG_SSO Match M-M OLD", TAG);
                    }
                }

                if (!isLockMatch) {
                    /** Migratory - null **/
                    /** sso get lock password 도 false 인 경우 **/
                    StringBuffer pwCat2 = new StringBuffer(pw);

                    String nullDevice = null;
                    // Concatenating a null String inserts the text "null", so pw "12" hashes
                    // "12null2112null21". lockPwd is LOCK_PASSWORD here because the step above
                    // reloads it before this one runs.
                    hash = MigratoryUtils.sha256Hex(pwCat2 + nullDevice + pwCat2.reverse() + pwCat2.reverse() + nullDevice + pwCat2.reverse());
                    if (hash.equals(lockPwd)) {
                        isLockMatch = true;
                        Logger2.logError("TM_LOG_SSO Match M-NULL", TAG);
                    }
                }
            }
        } else {
            /** Migratory - migratory **/
            String lockPwd = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
            final String pwPlain = pw;
            final byte[] pwd = MigratoryUtils.sha256Bytes(pwPlain);
            // Non-SSO order: the Base64 form first, then the hex-with-device form, both checked
            // against LOCK_PASSWORD only.
            hash = Base64.encodeToString(pwd, Base64.NO_WRAP);

            if (hash.equals(lockPwd)) {
                isLockMatch = true;
                Logger2.logError("TM_LOG Match M-M ", TAG);
            } else {
                String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
                StringBuffer pwCat = new StringBuffer(pw);
                hash = MigratoryUtils.sha256Hex(pwCat + device + pwCat.reverse() + pwCat.reverse() + device + pwCat.reverse());

                if (hash.equals(lockPwd)) {
                    isLockMatch = true;
                    Logger2.logError("TM_LOG Match M-S ", TAG);
                } else {
                    isLockMatch = false;
                }
            }
        }

        // Each call logs the mode and the result, not the password.
        Logger2.logError("TM_LOG Match S:" + isSsoMode + ", C:" + isLockMatch, TAG);

        return isLockMatch;
    }

    public static boolean isCheckLockActivity(String className) {
        if ("com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterCheckActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Check Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockCheckActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Check Lock activity", TAG);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Eight exact names match, including the fingerprint, biometric and iris screens that
     * isLockActivity also accepts.
     */
    public static boolean isSetLockActivity(String className) {
        if ("com.lansabex.mysinglesquare.main.lifecycle.lock.set.LockSetActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.set.RegisterLockSetActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.set.LockSetActivityV2".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.set.RegisterLockSetActivityV2".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockSetActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockFingerprintActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockBiometricActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else if ("com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockIrisActivity".equals(className)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("This is Set Lock activity", TAG);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true for every name while no session is registered. Once registered, only the ten
     * listed launch, disclaimer, external-intent and call screens are skipped. Example: registered
     * with SplashActivity returns true; registered with any other name returns false.
     */
    public static boolean isSkipActivity(String className) {
        List<String> skipActivity = new ArrayList<>();
        skipActivity.add("com.lansabex.mysinglesquare.main.activity.SplashActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.activity.LauncherActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.activity.OuterIntentActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.activity.OuterIntentCommonActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.activity.OuterIntentForMeActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.activity.OuterIntentForMemoActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.call.view.IncomingCallActivity");
        skipActivity.add("com.lansabex.mysinglesquare.main.call.view.MeetingActivity");

        if (SessionManager.isRegistered() && !skipActivity.contains(className)) {
            return false;
        }

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("This is skip case : " + className, TAG);

        return true;
    }


    public static Integer getErrorCount() {
        int error = (int) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_ERROR_COUNT);

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getErrorCount : " + error, TAG);

        return error;
    }

    public static boolean getLockEnable() {
        boolean isLockEnable = (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_ENABLE);

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("TM_LOG_SSO getLockEnable : " + isLockEnable, TAG);

        return isLockEnable;
    }

    public static void setLockEnable(boolean isEnable) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("TM_LOG_SSO setLockEnable : " + isEnable, TAG);

        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_ENABLE, isEnable);
    }

    public static boolean isPasswordEmpty() {
        // Checks LOCK_PASSWORD only, so a value stored by setSsoPassword does not make this return
        // false.
        if (TextUtils.isEmpty((String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD))) {
            Logger2.logWarning("TM_LOG_SSO Empty - true", TAG);
            return true;
        } else {
            Logger2.logWarning("TM_LOG_SSO Empty - false", TAG);
            return false;
        }
    }

    // Stores the given value as the SSO lock password and enables the SSO lock.
    public static void setSsoPassword(String pw) {
        Logger2.logError("TM_LOG_SSO Set P", TAG);
        try {
            // A failure in file logging is caught, so it never prevents the value below from being
            // stored.
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo(TAG, "TM_LOG_SSO - Set Password");
        } catch (Exception e) {
            Logger2.logError("TM_LOG_SSO Set P Exception", TAG);
        }

        // checkPassword compares this stored value directly with the hex-with-device hash it
        // computes from the typed password.
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_PASSWORD, pw);
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_ENABLE, true);
    }

    public static void setPassword(String pw) {
        Logger2.logError("TM_LOG Set P", TAG);
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo(TAG, "TM_LOG - Set Password");
        } catch (Exception e) {
            Logger2.logError("TM_LOG Set P Exception", TAG);
        }

        String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("TM_LOG Set P - device : " + device, TAG);
        }
        final String pwPlain = pw;
        StringBuffer pwCat = new StringBuffer(pwPlain);
        // This is the hex-with-device format that checkPassword tries first in SSO mode and second
        // otherwise. Because SSO_LOCK_ENABLE is also set to true, later checks use the SSO order.
        String hash = MigratoryUtils.sha256Hex(pwCat + device + pwCat.reverse() + pwCat.reverse() + device + pwCat.reverse());
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_ENABLE, true);

        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_PASSWORD, hash);
    }

    /**
     * Returns true only in SSO mode when the agent reports -1 as the last-used time for the
     * current lock style. If the module lookup throws, the previously cached module, possibly
     * null, is used.
     */
    public static boolean shouldLockImmediately() {
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception exception) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(exception.toString(), TAG);
        }

        if (lifeCycleModule != null && lifeCycleModule.isSSOMode()) {
            updateScreenLockStyle();
            long blueBoxLeaveTime = SsoAgentManager.getInstance().getLastUsedTime(screenLockStyle);
            // Here -1 from the agent causes an immediate lock, whereas getLeaveTime ignores any
            // agent value that is not positive.
            if (blueBoxLeaveTime == -1) {
                Logger2.logError("TM_LOG_SSO - setLockImmediately - " + screenLockStyle, TAG);
                return true;
            }
        }
        return false;
    }
}
