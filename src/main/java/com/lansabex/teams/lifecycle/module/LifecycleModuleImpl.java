/*
 * Implements the Teams lifecycle module interface as a thin layer over static helpers, with every
 * method ending in a single delegated call whose result it returns unchanged. Session values such
 * as tokens, user and device ids, registration and server expiry are read and written through
 * SessionManager. App-lock state such as the password, error count, leave and stop markers and the
 * saved activity goes through LockManager. Network operations are started through the request
 * classes: each takes the caller's Handler and requestId and returns a Future of the text
 * response, so results come back asynchronously. Apart from the log tag the class keeps no
 * instance state, so it imposes no order on calls.
 */
package com.lansabex.teams.lifecycle.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.concurrent.Future;

import org.json.JSONObject;

import unnamed.AuthRequests;
import unnamed.CompatibilityRequestFactory;
import unnamed.JoinRequestSender;
import unnamed.DeviceHttpRequests;
import unnamed.TeamsApiRequests;
import unnamed.GldApiRequests;
import unnamed.Logger2;
import unnamed.SessionManager;
import unnamed.LockManager;

public class LifecycleModuleImpl implements ITeamsLifeCycleModule {

    /**
     * Log tag for every call in this class. It is built from the simple class name, so it reads
     * "Teams / LifecycleModuleImpl".
     */
    private final String TAG = "Teams / " + LifecycleModuleImpl.class.getSimpleName();

    public static final String KEY_COMPANY_INFO = "companyInfo";
    public static final String KEY_CHATROOM_ID = "chatroomId";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_TARGET_ACTOR_ID = "targetActorId";
    public static final String KEY_TARGET_ACTOR_TYPE = "targetActorType";
    public static final String KEY_VC_DEVICE_ID = "vcDeviceId";
    public static final String KEY_TARGET_VC_DEVICE_ID = "targetVcDeviceId";
    public static final String KEY_TARGET_VC_DEVICE_STATUS = "targetVcDeviceStatus";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_ACCESS_LOCATION = "accessLocation";
    public static final String KEY_AC_AUTH_YN = "acAuthYn";
    public static final String KEY_USER_ID_LIST = "userIdList";
    public static final String KEY_CALL_USER_ID_LIST = "callUserIdList";
    public static final String KEY_VC_DEVICE_ID_LIST = "vcDeviceIdList";
    public static final String KEY_AC_CALL = "acCallYn";
    public static final String KEY_CALL_NUMBER = "callNumber";
    public static final String KEY_CALL_NUMBER_LIST = "callNumberList";
    public static final String KEY_IMMEDIATELY_START_YN = "immediatelyStartYn";
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_ALARM_BEFORE_START = "alarmBeforeStartYn";
    public static final String KEY_MAX_ACTOR_CNT = "maxActorCnt";
    public static final String KEY_MCC = "mcc";
    public static final String KEY_MNC = "mnc";
    public static final String KEY_CONNECT_YN = "connectYn";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_DEPTH_CODE = "depthCode";
    public static final String KEY_SEARCH_VALUE = "searchValue";


    @Override
    public Future<BlueHttpTextResponseEntry> deregisterDevice(Handler handler, int requestId, long[] deviceIds) {
        // Each id is logged on its own line, and the verbose check is repeated for every id. The
        // array is still passed whole to a single deleteDevice call, so an empty array logs
        // nothing but still reaches deleteDevice.
        for (long id : deviceIds) {
            if (Logger2.isVerboseEnabled()) {

                // Verbose tracing goes out at warning level, the same pattern the request methods
                // below follow.
                Logger2.logWarning("deregisterDevice() : " + id, TAG);
            }
        }

        return DeviceHttpRequests.deleteDevice(handler, requestId, deviceIds);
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
    public Future<BlueHttpTextResponseEntry> getAgentVersion(Handler handler, int requestId, String uuid, String deviceId) {
        // Like most request methods here, the trace is printed only when verbose logging is on;
        // the request is sent either way.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getAgentVersion()", TAG);
        }

        // This and getAppVersion reach different builders. Here uuid and deviceId go to
        // requestAppVersion, while getAppVersion passes only the device id to
        // requestAppVersionByRegion.
        return TeamsApiRequests.requestAppVersion(handler, requestId, uuid, deviceId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAgreementDetail(Handler handler, int requestId, int agreementKey, int agreementVersion) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getAgreementDetail()", TAG);
        }

        return TeamsApiRequests.requestAgreementDetail(handler, requestId, agreementKey, agreementVersion);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAgreementList(Handler handler, int requestId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getAgreementList()", TAG);
        }

        return TeamsApiRequests.requestAgreementList(handler, requestId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAgreementListByCountryCode(Handler handler, int requestId, String countryCode) {
        // There is no verbose check here, so this trace is written on every call, as it is in
        // getEdgeAppVersion.
        Logger2.logWarning("getAgreementListByCountryCode()", TAG);

        return TeamsApiRequests.requestAgreementListByCountry(handler, requestId, countryCode);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAppVersion(Handler handler, int requestId, String deviceId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getAppVersion()", TAG);
        }

        return TeamsApiRequests.requestAppVersionByRegion(handler, requestId, deviceId);
    }

    @Override
    public String getAuthorization() {
        return SessionManager.getAuthorization();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getCompatibility(Handler handler, int requestId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("GetCompatibility()", TAG);
        }

        // Pairs with setCompatibility, which uses requestCompatibilityPost with the same two
        // arguments.
        return CompatibilityRequestFactory.requestCompatibilityGet(handler, requestId);
    }

    @Override
    public Long getCurrentTime() {
        // The current time is taken from LockManager rather than from System.currentTimeMillis(),
        // and is returned as a nullable Long.
        return LockManager.getCurrentTime();
    }

    @Override
    public Long getDeviceId() {
        return SessionManager.getDeviceId();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getDeviceList(Handler handler, int requestId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getDeviceList()", TAG);
        }

        return DeviceHttpRequests.getDeviceList(handler, requestId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getEdgeAppVersion(Handler handler, int requestId, String device, String deviceId) {
        Logger2.logWarning("getEdgeAppVersion()", TAG);

        return TeamsApiRequests.requestEdgePanelVersion(handler, requestId, device, deviceId);
    }

    @Override
    public String getEmailId() {
        return SessionManager.getEmailId();
    }

    @Override
    public Integer getErrorCount() {
        return LockManager.getErrorCount();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getFeaturePolicy(Handler handler, int requestId,  String channel) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getFeaturePolicy() ", TAG);
        }

        // The three GldApiRequests calls (feature policy, server info via getProvInfo, link
        // signature) all take the channel string unchanged; only the link signature call also
        // needs authCode.
        return GldApiRequests.getFeaturePolicy(handler, requestId, channel);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getGLDServerInfo(Handler handler, int requestId, String channel) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getGLDServerInfo() ", TAG);
        }

        return GldApiRequests.getProvInfo(handler, requestId, channel);
    }

    @Override
    public boolean getLeaveLock() {
        return LockManager.getLeaveLock();
    }

    @Override
    public Long getLeaveTime() {
        return LockManager.getLeaveTime();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getLinkSignature(Handler handler, int requestId, String channel, String authCode) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getLinkSignature() ", TAG);
        }

        return GldApiRequests.getAppLinkSignature(handler, requestId, channel, authCode);
    }

    @Override
    public boolean getLockEnable() {
        return LockManager.getLockEnable();
    }

    @Override
    public Long getLockInterval() {
        // The interface calls this the lock interval, but the value returned is LockManager's lock
        // timeout.
        return LockManager.getLockTimeout();
    }

    @Override
    public String getRefreshToken() {
        return SessionManager.getRefreshToken();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getSSOAgentVersion(Handler handler, int requestId, String channel, String deviceId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getSSOAgentVersion()", TAG);
        }

        return TeamsApiRequests.requestAppVersionForSso(handler, requestId, channel, deviceId);
    }

    @Override
    public Long getServerExpireTime() {
        return SessionManager.getServerExpireTime();
    }

    @Override
    public boolean getShowLock() {
        return LockManager.getShowLock();
    }

    @Override
    public Long getUserId() {
        return SessionManager.getUserId();
    }

    @Override
    public boolean isEmptyLockPassword() {
        return LockManager.isPasswordEmpty();
    }

    @Override
    public boolean isSSOMode() {
        // SSO mode is true exactly when SessionManager reports that the SSO access token is
        // enabled.
        return SessionManager.isSsoAccessTokenEnabled();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postAgreementAccept(Handler handler, int requestId, JSONObject agreementIdList, boolean agreeAllYn) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("postAgreementAccept()", TAG);
        }

        return TeamsApiRequests.acceptAgreement(handler, requestId, agreementIdList, agreeAllYn);
    }

    @Override
    public boolean prefMigration(int needcheck) {
        // The needcheck value is passed through as is, and the boolean result of the migration is
        // returned to the caller.
        return SessionManager.migratePreferences(needcheck);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> registerDevice(Handler handler, int requestId, ReqAccessTokenTeamsEntry reqEntry) {
        if (Logger2.isVerboseEnabled()) {
            // The concatenation calls reqEntry's toString, but only when verbose logging is on.
            Logger2.logWarning("registerDevice() : " + reqEntry, TAG);
        }

        return DeviceHttpRequests.registerDevice(handler, requestId, reqEntry);
    }

    @Override
    public void removeServerExpireTime() {
        SessionManager.removeServerExpireTime();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestRefreshToken(Handler handler, int requestId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("requestRefreshToken()", TAG);
        }

        // No token is passed in; the request is built from the handler and requestId alone.
        return AuthRequests.refreshToken(handler, requestId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestSSOToken(Handler handler, int requestId, String param) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("requestSSOToken()", TAG);
        }

        return AuthRequests.requestSsoToken(handler, requestId, param);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestSignUp(Handler handler, int requestId, String channel, String authCode) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("requestSignUp() : " + channel, TAG);
        }

        return AuthRequests.signUp(handler, requestId, channel, authCode);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithEncrypt(Handler handler, int requestId, String email, String password) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("requestTokenWithEncrypt()", TAG);
        }

        // The names cross over: requestTokenWithEncrypt calls loginWithPassword, while
        // requestTokenWithPassword calls loginWithPasswordAlt. Keep this pairing when changing
        // either method.
        return AuthRequests.loginWithPassword(handler, requestId, email, password);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithPassword(Handler handler, int requestId, String email, String password) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("requestTokenWithPassword()", TAG);
        }

        return AuthRequests.loginWithPasswordAlt(handler, requestId, email, password);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithSAML(Handler handler, int requestId, String channel) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("requestTokenWithSAML() : " + channel, TAG);
        }

        return AuthRequests.loginWithSamlToken(handler, requestId, channel);
    }

    @Override
    public void setEmailId(String email) {
        SessionManager.setEmailId(email);
    }

    @Override
    public void setErrorCount(int errorCount) {
        LockManager.setErrorCount(errorCount);
    }

    @Override
    public void setLeaveLock(boolean leaveLock) {
        LockManager.setLeaveLock(leaveLock);
    }

    @Override
    public void setLeaveTime(boolean leaveTime) {
        LockManager.setLeaveTime(leaveTime);
    }

    @Override
    public void setLockEnable(boolean lockEnable) {
        LockManager.setLockEnable(lockEnable);
    }

    @Override
    public boolean setLockImmediately() {
        // Despite the setter-style name, this passes no value and returns the result of
        // LockManager.shouldLockImmediately().
        return LockManager.shouldLockImmediately();
    }

    @Override
    public void setPw(String pw) {
        // The app-lock password and the SSO password are stored through two separate LockManager
        // setters. checkMatchLockPassword compares input through LockManager.checkPassword.
        LockManager.setPassword(pw);
    }

    @Override
    public void setSSOPassword(String ssoPW) {
        LockManager.setSsoPassword(ssoPW);
    }

    @Override
    public void setShowLock(boolean showLock) {
        LockManager.setShowLock(showLock);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> skipRegister(Handler handler, int requestId, String reqEntry) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("skipRegister() ", TAG);
        }

        // The entry is sent to the join request as a raw string, unlike registerDevice, which
        // takes a ReqAccessTokenTeamsEntry.
        return JoinRequestSender.sendJoinRequest(handler, requestId, reqEntry);
    }

    @Override
    public void stopPushService() {
        // Stopping the push service maps to SessionManager.killMigratoryService.
        SessionManager.killMigratoryService();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> updateDeviceInfo(Handler handler, int requestId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("updateDeviceInfo()", TAG);
        }

        return DeviceHttpRequests.updateDevice(handler, requestId);
    }

    @Override
    public boolean checkMatchLockPassword(String password) {
        return LockManager.checkPassword(password);
    }

    @Override
    public void clearSaveActivity() {
        LockManager.clearSaveActivity();
    }

    @Override
    public void clearStopClass() {
        LockManager.clearStopClass();
    }

    @Override
    public String getCurrentClass() {
        return LockManager.getCurrentClass();
    }

    @Override
    public String getStopClass() {
        return LockManager.getStopClass();
    }

    @Override
    public void saveCurrentActivity(Context context) {
        // saveCurrentActivity, getCurrentClass and clearSaveActivity form one group of LockManager
        // calls. setStopClass, getStopClass and clearStopClass form another, in which the setter
        // takes an Activity while the getter returns a String.
        LockManager.saveCurrentActivity(context);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> setCompatibility(Handler handler, int requestId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("SetCompatibility()", TAG);
        }

        // This is the POST counterpart of getCompatibility's GET request.
        return CompatibilityRequestFactory.requestCompatibilityPost(handler, requestId);
    }

    @Override
    public void setStopClass(Activity classname) {
        LockManager.setStopClass(classname);
    }
}
