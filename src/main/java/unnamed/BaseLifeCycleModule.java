/*
 * Implements the lifecycle module contract by delegating each method straight to a static call on
 * LifecycleLockManager, for lock password, lock timing and activity tracking, or on
 * SessionManager, for account, token, device and preference data. No method adds logic, checks
 * arguments or combines the two helpers, so any ordering rule or side effect comes from the target
 * class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

/**
 * Implements ILifeCycleModule by forwarding each call unchanged, with lock-related calls going to
 * LockSettings and account, token and config calls going to SessionManager. It declares no
 * fields, so all state lives in those two helpers, and the results and side effects are exactly
 * theirs.
 */
public abstract class BaseLifeCycleModule implements ILifeCycleModule {
    @Override
    public boolean checkMatchLockPassword(String input) {
        // Returns whatever LifecycleLockManager.checkPassword reports for the raw input; no
        // trimming or null check happens here.
        return LifecycleLockManager.checkPassword(input);
    }

    @Override
    public void clearSaveActivity() {
        // Clears the current class held by LifecycleLockManager, the same value getCurrentClass
        // reads.
        LifecycleLockManager.clearCurrentClass();
    }

    @Override
    public void clearStopClass() {
        LifecycleLockManager.clearStopClass();
    }

    @Override
    public boolean didRegister() {
        return SessionManager.isRegistered();
    }

    @Override
    public String getAccessToken() {
        return SessionManager.getAccessToken();
    }

    @Override
    public String getAccessTokenType() {
        return SessionManager.getAccessTokenType();
    }

    @Override
    public String getAuthorization() {
        return SessionManager.getAuthorization();
    }

    @Override
    public String getCurrentClass() {
        return LifecycleLockManager.getCurrentClass();
    }

    @Override
    public Long getCurrentTime() {
        return LifecycleLockManager.getCurrentTime();
    }

    @Override
    public Long getDeviceId() {
        return SessionManager.getDeviceId();
    }

    @Override
    public String getEmailId() {
        return SessionManager.getEmailId();
    }

    @Override
    public Integer getErrorCount() {
        return LifecycleLockManager.getErrorCount();
    }

    @Override
    public boolean getLeaveLock() {
        return LifecycleLockManager.getLeaveLock();
    }

    @Override
    public Long getLeaveTime() {
        return LifecycleLockManager.getLeaveTime();
    }

    @Override
    public boolean getLockEnable() {
        return LifecycleLockManager.getLockEnable();
    }

    @Override
    public Long getLockInterval() {
        // The interval reported to callers is LifecycleLockManager's lock timeout under another
        // name.
        return LifecycleLockManager.getLockTimeout();
    }

    @Override
    public String getRefreshToken() {
        return SessionManager.getRefreshToken();
    }

    @Override
    public Long getServerExpireTime() {
        return SessionManager.getServerExpireTime();
    }

    @Override
    public boolean getShowLock() {
        return LifecycleLockManager.getShowLock();
    }

    @Override
    public String getStopClass() {
        return LifecycleLockManager.getStopClass();
    }

    @Override
    public Long getUserId() {
        return SessionManager.getUserId();
    }

    @Override
    public boolean isCheckLockActivity(String clsName) {
        return LifecycleLockManager.isCheckLockActivity(clsName);
    }

    @Override
    public boolean isEmptyLockPassword() {
        return LifecycleLockManager.isPasswordEmpty();
    }

    @Override
    public boolean isExceptionCase(String clsName) {
        // An exception case here is any class name that LifecycleLockManager.isSkipActivity
        // accepts.
        return LifecycleLockManager.isSkipActivity(clsName);
    }

    @Override
    public boolean isLockActivity(String name) {
        return LifecycleLockManager.isLockActivity(name);
    }

    @Override
    public boolean isSSOLockCheckActivity(String clsName) {
        return LifecycleLockManager.isSsoLockActivity(clsName);
    }

    @Override
    public boolean isSSOMode() {
        // SSO mode is answered by whether SessionManager has the SSO access token enabled.
        return SessionManager.isSsoAccessTokenEnabled();
    }

    @Override
    public boolean isSetLockActivity(String clsName) {
        return LifecycleLockManager.isSetLockActivity(clsName);
    }

    @Override
    public boolean prefMigration(int i) {
        // The migration argument is handed over as is, and the boolean result is
        // SessionManager.migratePreferences's own.
        return SessionManager.migratePreferences(i);
    }

    @Override
    public void removeServerExpireTime() {
        SessionManager.removeServerExpireTime();
    }

    @Override
    public void saveCurrentActivity(Context context) {
        LifecycleLockManager.saveCurrentActivity(context);
    }

    @Override
    public void setEmailId(String str) {
        SessionManager.setEmailId(str);
    }

    @Override
    public void setErrorCount(int i) {
        LifecycleLockManager.setErrorCount(i);
    }

    @Override
    public void setLeaveLock(boolean z) {
        LifecycleLockManager.setLeaveLock(z);
    }

    @Override
    public void setLeaveTime(boolean isMainActivity) {
        // The flag tells LifecycleLockManager whether the screen being left is the main activity;
        // this method records no time itself.
        LifecycleLockManager.setLeaveTime(isMainActivity);
    }

    @Override
    public void setLockEnable(boolean z) {
        LifecycleLockManager.setLockEnable(z);
    }

    @Override
    public boolean setLockImmediately() {
        // Despite the setter-like name, this only returns
        // LifecycleLockManager.shouldLockImmediately and changes nothing in this class.
        return LifecycleLockManager.shouldLockImmediately();
    }

    @Override
    public void setPw(String str) {
        LifecycleLockManager.setPassword(str);
    }

    @Override
    public void setSSOPassword(String str) {
        LifecycleLockManager.setSsoPassword(str);
    }

    @Override
    public void setShowLock(boolean z) {
        LifecycleLockManager.setShowLock(z);
    }

    @Override
    public void setStopClass(Activity activity) {
        // Hands the whole Activity to updateStopClass; getStopClass and clearStopClass act on the
        // same stop class inside LifecycleLockManager.
        LifecycleLockManager.updateStopClass(activity);
    }

    @Override
    public void stopPushService() {
        // Stopping the push service maps to SessionManager.killMigratoryService.
        SessionManager.killMigratoryService();
    }
}
