package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

/**
 * Implements ILifeCycleModule by forwarding each call unchanged, with lock-related calls going to
 * LockSettings and account, token and config calls going to AppConfigHelper. It declares no
 * fields, so all state lives in those two helpers, and the results and side effects are exactly
 * theirs.
 */
public abstract class BaseLifeCycleModule implements ILifeCycleModule {
    @Override
    public boolean checkMatchLockPassword(String input) {
        return LockSettings.checkMatchLockPassword(input);
    }

    @Override
    public void clearSaveActivity() {
        LockSettings.clearSaveActivity();
    }

    @Override
    public void clearStopClass() {
        LockSettings.clearStopClass();
    }

    @Override
    public boolean didRegister() {
        return AppConfigHelper.didRegister();
    }

    @Override
    public String getAccessToken() {
        return AppConfigHelper.getAccessToken();
    }

    @Override
    public String getAccessTokenType() {
        return AppConfigHelper.getAccessTokenType();
    }

    @Override
    public String getAuthorization() {
        return AppConfigHelper.getAuthorization();
    }

    @Override
    public String getCurrentClass() {
        return LockSettings.getCurrentClass();
    }

    @Override
    public Long getCurrentTime() {
        return LockSettings.getCurrentTime();
    }

    @Override
    public Long getDeviceId() {
        return AppConfigHelper.getDeviceId();
    }

    @Override
    public String getEmailId() {
        return AppConfigHelper.getEmailId();
    }

    @Override
    public Integer getErrorCount() {
        return LockSettings.getErrorCount();
    }

    @Override
    public boolean getLeaveLock() {
        return LockSettings.getLeaveLock();
    }

    @Override
    public Long getLeaveTime() {
        return LockSettings.getLeaveTime();
    }

    @Override
    public boolean getLockEnable() {
        return LockSettings.getLockEnable();
    }

    @Override
    public Long getLockInterval() {
        return LockSettings.getLockInterval();
    }

    @Override
    public String getRefreshToken() {
        return AppConfigHelper.getRefreshToken();
    }

    @Override
    public Long getServerExpireTime() {
        return AppConfigHelper.getServerExpireTime();
    }

    @Override
    public boolean getShowLock() {
        return LockSettings.getShowLock();
    }

    @Override
    public String getStopClass() {
        return LockSettings.getStopClass();
    }

    @Override
    public Long getUserId() {
        return AppConfigHelper.getUserId();
    }

    @Override
    public boolean isCheckLockActivity(String clsName) {
        return LockSettings.isCheckLockActivity(clsName);
    }

    @Override
    public boolean isEmptyLockPassword() {
        return LockSettings.isEmptyLockPassword();
    }

    @Override
    public boolean isExceptionCase(String clsName) {
        return LockSettings.isExceptionCase(clsName);
    }

    @Override
    public boolean isLockActivity(String name) {
        return LockSettings.isLockActivity(name);
    }

    @Override
    public boolean isSSOLockCheckActivity(String clsName) {
        return LockSettings.isSSOLockCheckActivity(clsName);
    }

    @Override
    public boolean isSSOMode() {
        return AppConfigHelper.isSSOMode();
    }

    @Override
    public boolean isSetLockActivity(String clsName) {
        return LockSettings.isSetLockActivity(clsName);
    }

    /**
     * The int is passed on unchanged and the helper's result is returned as it is.
     */
    @Override
    public boolean prefMigration(int i) {
        return AppConfigHelper.prefMigration(i);
    }

    @Override
    public void removeServerExpireTime() {
        AppConfigHelper.removeServerExpireTime();
    }

    @Override
    public void saveCurrentActivity(Context context) {
        LockSettings.saveCurrentActivity(context);
    }

    @Override
    public void setEmailId(String str) {
        AppConfigHelper.setEmailId(str);
    }

    @Override
    public void setErrorCount(int i) {
        LockSettings.setErrorCount(i);
    }

    @Override
    public void setLeaveLock(boolean z) {
        LockSettings.setLeaveLock(z);
    }

    /**
     * The argument is a flag passed straight through, not a time value.
     */
    @Override
    public void setLeaveTime(boolean isMainActivity) {
        LockSettings.setLeaveTime(isMainActivity);
    }

    @Override
    public void setLockEnable(boolean z) {
        LockSettings.setLockEnable(z);
    }

    /**
     * Whatever LockSettings returns is handed back as it is.
     */
    @Override
    public boolean setLockImmediately() {
        return LockSettings.setLockImmediately();
    }

    @Override
    public void setPw(String str) {
        LockSettings.setPw(str);
    }

    @Override
    public void setSSOPassword(String str) {
        LockSettings.setSSOPassword(str);
    }

    @Override
    public void setShowLock(boolean z) {
        LockSettings.setShowLock(z);
    }

    @Override
    public void setStopClass(Activity activity) {
        LockSettings.setStopClass(activity);
    }

    @Override
    public void stopPushService() {
        AppConfigHelper.stopPushService();
    }
}
