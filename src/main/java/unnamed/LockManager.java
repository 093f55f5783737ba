/*
 * Keeps the app's lock-screen state in static fields and secure preferences: whether the lock is
 * enabled, the stored password hash and its checks, the time the user left, the policy lock style,
 * the tracked activity and the failed-attempt count. The password setters write hashes that
 * checkPassword later rebuilds with the same expression, so both must stay in step. Leave-time
 * handling uses elapsedRealtime and, in SSO mode, mirrors the value through SsoAgentManager under
 * the current screenLockStyle, which each such method refreshes first. lifeCycleModule is filled
 * by setLeaveTime and getLeaveTime and then read by shouldLockImmediately.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

/**
 * LockManager
 * : Manage lock rules (password check, leave time, lock visibility)
 */
public class LockManager {
    /**
     * Fetched from ModuleRegistry by setLeaveTime and getLeaveTime; it stays null until one of
     * them runs, and until then shouldLockImmediately returns false.
     */
    public static ITeamsLifeCycleModule lifeCycleModule;

    public static final String TAG = "ut3";
    public static boolean leaveLock;
    public static String currentClass;
    public static String stopClass;
    public static boolean showLock;
    /**
     * -1 marks a time not yet loaded, so getLeaveTime reads the persisted value once;
     * setLeaveTime(true) stores 0 instead.
     */
    public static long leaveTime = -1;
    /**
     * Set by updateScreenLockStyle; it picks the SsoAgentManager slot that the leave time is read
     * from and written to.
     */
    public static int screenLockStyle;

    public static Long getLockTimeout() {
        // 30 * 60 * 1000 = 1,800,000 ms, thirty minutes, on the same millisecond scale as
        // getLeaveTime and getCurrentTime.
        return 30 * 60 * 1000L;
    }

    public static boolean getLockEnable() {
        boolean result = (Boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_ENABLE);
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("TM_LOG_SSO getLockEnable : " + result, TAG);
        }
        return result;
    }

    public static void setLockEnable(boolean enable) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("TM_LOG_SSO setLockEnable : " + enable, TAG);
        }
        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_ENABLE, enable);
    }

    public static void updateScreenLockStyle() {
        // Policy values 0 through 4 are copied through unchanged.
        int style = (Integer) TeamsPolicyProvider.getInstance().getValue(PolicyKey.SCREEN_LOCK_STYLE);
        // unknown policy values fall back to style 0
        switch (style) {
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

    public static void setPassword(String password) {
        Logger.logError("TM_LOG Set P", TAG);
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo(TAG, "TM_LOG - Set Password");
        } catch (Exception e) {
            Logger.logError("TM_LOG Set P Exception", TAG);
        }

        String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("TM_LOG Set P - device : " + device, TAG);
        }
        StringBuffer keyBuf = new StringBuffer(password);
        // Salts the password with the device id; reverse() flips keyBuf in place, so the hash
        // depends on this exact operand order, and checkPassword repeats the identical expression
        // to reproduce it.
        String key = MigratoryUtils.sha256Hex(keyBuf + device + keyBuf.reverse() + keyBuf.reverse() + device + keyBuf.reverse());
        // Saving this hash also turns on SSO_LOCK_ENABLE, which makes checkPassword take its SSO
        // branch.
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_ENABLE, true);
        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_PASSWORD, key);
    }

    public static void setSsoPassword(String password) {
        Logger.logError("TM_LOG_SSO Set P", TAG);
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo(TAG, "TM_LOG_SSO - Set Password");
        } catch (Exception e) {
            Logger.logError("TM_LOG_SSO Set P Exception", TAG);
        }

        // Stored as given; checkPassword compares this value with the device-salted hex hash, so
        // it matches only when it was saved in that same form.
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_PASSWORD, password);
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_ENABLE, true);
    }

    public static boolean isPasswordEmpty() {
        // Only LOCK_PASSWORD is checked, so a password set only through setSsoPassword still
        // counts as empty.
        String key = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
        if (TextUtils.isEmpty(key)) {
            Logger.logWarning("TM_LOG_SSO Empty - true", TAG);
            return true;
        }
        Logger.logWarning("TM_LOG_SSO Empty - false", TAG);
        return false;
    }

    public static boolean checkPassword(String password) {
        boolean result = true;
        // The SSO flag decides which stored forms are tried and in what order; in either branch
        // the result is false only when every form tried fails.
        boolean ssoEnable = (Boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE);

        //if SSO, compare with sso setting
        if(ssoEnable){
            String key = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
            String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
            StringBuffer keyBuf = new StringBuffer(password);
            String key2 = MigratoryUtils.sha256Hex(keyBuf + device + keyBuf.reverse() + keyBuf.reverse() + device + keyBuf.reverse());

            //compare with lock password hashed with the device id
            if(key2.equals(key)){
                Logger.logError("TM_LOG_SSO Match M-S ", TAG);
            }else{
                // Second try: the same salted hash against the value saved by setSsoPassword.
                key = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_PASSWORD);
                if(key2.equals(key)){
                    Logger.logError("TM_LOG_SSO Match S-S ", TAG);
                }else{
                    //compare with Base64 encoded lock password
                    key = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
                    // Third try: Base64 of the raw SHA-256 bytes, the form the non-SSO branch
                    // tries first.
                    if(Base64.encodeToString(MigratoryUtils.sha256Bytes(password), Base64.NO_WRAP).equals(key)){
                        Logger.logError("TM_LOG_SSO Match M-M OLD", TAG);
                    }else{
                        result = false;
                    }
                }
            }

            //compare with hash made with a null device id
            if(!result){
                StringBuffer dummyBuf = new StringBuffer(password);
                // Concatenating a null String inserts the text "null", which matches a hash made
                // while no device id was stored; key here still holds LOCK_PASSWORD from the third
                // try.
                key2 = MigratoryUtils.sha256Hex(dummyBuf + (String)null + dummyBuf.reverse() + dummyBuf.reverse() + (String)null + dummyBuf.reverse());
                if(key2.equals(key)){
                    Logger.logError("TM_LOG_SSO Match M-NULL", TAG);
                    result = true;
                }else{
                    result = false;
                }
            }


        }
        else {
            //compare with My Lock password
            String key = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_PASSWORD);
            // Without SSO the Base64 form is tried first, then the device-salted hex form that
            // setPassword writes.
            if (Base64.encodeToString(MigratoryUtils.sha256Bytes(password), Base64.NO_WRAP).equals(key)) {
                Logger.logError("TM_LOG Match M-M ", TAG);
                result = true;
            } else {
                //compare with password hashed with the device id
                String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
                StringBuffer keyBuf = new StringBuffer(password);
                String key2 = MigratoryUtils.sha256Hex(keyBuf + device + keyBuf.reverse() + keyBuf.reverse() + device + keyBuf.reverse());
                if (key2.equals(key)) {
                    Logger.logError("TM_LOG Match M-S ", TAG);
                    result = true;
                }else{
                    result = false;
                }
            }
        }

        Logger.logError("TM_LOG Match S:" + ssoEnable + ", C:" + result, TAG);

        return result;
    }

    public static boolean shouldLockImmediately() {
        // Only SSO mode can force an immediate lock, and only once lifeCycleModule has been
        // loaded.
        if ((lifeCycleModule != null) && (lifeCycleModule.isSSOMode())) {
            updateScreenLockStyle();
            long leaveTime = SsoAgentManager.getInstance().getLastUsedTime(screenLockStyle);
            // A stored time of -1 in the current style's slot is what triggers the immediate lock.
            if (leaveTime == -1) {
                Logger.logError("TM_LOG_SSO - setLockImmediately - " + screenLockStyle, TAG);
                return true;
            }
        }
        return false;
    }

    public static void setLeaveTime(boolean resetTime) {
        if (resetTime) {
            leaveTime = 0;
        } else {
            // elapsedRealtime counts milliseconds since boot, sleep included, the same clock
            // getCurrentTime reads.
            leaveTime = SystemClock.elapsedRealtime();
        }
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("TM_LOG_SSO - setLeaveTime : " + leaveTime, TAG);
        }

        // Persisted before the module lookup, so the time is saved even when the lookup throws and
        // the method returns early.
        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_LEAVE_TIME, leaveTime);
        try {
            lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError(e.toString(), TAG);
            }
            return;
        }

        updateScreenLockStyle();
        if (lifeCycleModule.isSSOMode()) {
            // In SSO mode the time is also shared through the current style's slot.
            SsoAgentManager.getInstance().setLastUsedTime(screenLockStyle, leaveTime);
        }
    }

    public static Long getLeaveTime() {
        // The persisted value is read only while the field still holds the -1 sentinel; later
        // calls reuse the field.
        if (leaveTime == -1) {
            leaveTime = (Long) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_LEAVE_TIME);
        }

        try {
            lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError(e.toString(), TAG);
            }
        }

        updateScreenLockStyle();
        if (lifeCycleModule != null && lifeCycleModule.isSSOMode()) {
            long savedLastTime = SsoAgentManager.getInstance().getLastUsedTime(screenLockStyle);
            // A positive SSO time overrides the local one and is kept in the field; for example a
            // local 5,000 and an agent 9,000 return 9,000, while 0 or -1 from the agent leaves the
            // local value.
            if (savedLastTime > 0) {
                leaveTime = savedLastTime;
            }
        }
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("TM_LOG_SSO - getLeaveTime : " + leaveTime, TAG);
        }

        return leaveTime;
    }

    public static Long getCurrentTime() {
        // Uses the same clock as setLeaveTime, so subtracting gives idle milliseconds; leaving at
        // 1,000,000 and checking at 2,900,000 gives 1,900,000, above the 1,800,000 of
        // getLockTimeout.
        Long current =  SystemClock.elapsedRealtime();
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("getCurrentTime : " + current, TAG);
        }
        return current;
    }

    public static void saveCurrentActivity(Context context) {
        currentClass = context.getClass().getName();
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("saveCurrentActivity : " + currentClass, TAG);
        }
    }

    public static String getCurrentClass() {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("getCurrentClass : " + currentClass, TAG);
        }
        return currentClass;
    }

    public static void setShowLock(boolean show) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("setShowLock : " + show, TAG);
        }
        // Hiding the lock also sets leaveLock.
        if (!show) {
            LockManager.setLeaveLock(true);
        }
        LockManager.showLock = show;
    }

    public static boolean getShowLock() {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("getShowLock : " + showLock, TAG);
        }
        return LockManager.showLock;
    }

    public static void setLeaveLock(boolean leave) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("setLeaveLock : " + leave, TAG);
        }
        leaveLock = leave;
    }

    public static boolean getLeaveLock() {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("getLeaveLock : " + leaveLock, TAG);
        }
        return leaveLock;
    }

    public static void setStopClass(Activity activity) {
        final String activityName = activity.getClass().getName();
        // Records a stopped activity only if it is the one last saved by saveCurrentActivity; any
        // other activity leaves the previous stopClass in place.
        if (activityName.equals(currentClass)) {
            stopClass = activityName;
        }
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("setStopClass : " + stopClass, TAG);
        }
    }

    public static String getStopClass() {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("getStopClass : " + stopClass, TAG);
        }
        return stopClass;
    }

    public static void clearStopClass() {
        // Cleared to an empty string rather than null.
        stopClass = "";
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("clearStopClass", TAG);
        }
    }

    public static void clearSaveActivity() {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("clearSaveActivity", TAG);
        }
        currentClass = "";
    }

    public static void setErrorCount(int errorCount) {
        // The count is kept in SecurityPreferences2, not in a static field.
        SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_ERROR_COUNT, errorCount);
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("setErrorCount : " + errorCount, TAG);
        }
    }

    public static Integer getErrorCount() {
        int errorCount = (Integer) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_ERROR_COUNT);
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("getErrorCount : " + errorCount, TAG);
        }
        return errorCount;
    }

}
