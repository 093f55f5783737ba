package com.lansabex.teams.core.module.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.concurrent.Future;

import org.json.JSONObject;

import unnamed.BaseServiceApi;

/**
 * DeviceLifeCycle 관련 Interface
 */
public interface ITeamsLifeCycleModule extends BaseServiceApi {
    /**
     * Return value and meaning of pmigver are left to the implementation.
     */
    boolean prefMigration(int pmigver);

    /**
     * requestTokenWithEncrypt
     * 토큰 확인 요청
     * @param encryptedEmail 사용자 아이디
     * @param strEncodedHashedPassword 사용자의 비밀번호
     */
    Future<BlueHttpTextResponseEntry> requestTokenWithEncrypt(Handler recvHandler, int requestCode, String encryptedEmail, String strEncodedHashedPassword);

    /**
     * requestSignUp
     * 회원가입 요청
     * @param email 사용자 아이디
     * @param pw 사용자의 비밀번호
     */
    Future<BlueHttpTextResponseEntry> requestSignUp(Handler recvHandler, int requestCode, String email, String pw);

    /**
     * requestTokenWithSAML
     * SAML 토큰 확인 요청
     * @param samlData SAML DATA
     */
    Future<BlueHttpTextResponseEntry> requestTokenWithSAML(Handler recvHandler, int requestCode, String samlData);

    /**
     * requestTokenWithPassword
     * 토큰 확인 요청
     * @param strEmail 사용자 아이디
     * @param strEncodedPassword 사용자의 비밀번호
     */
    Future<BlueHttpTextResponseEntry> requestTokenWithPassword(Handler recvHandler, int requestCode, String strEmail, String strEncodedPassword);

    /**
     * requestRefreshToken
     * 리프레쉬 토큰 요청
     */
    Future<BlueHttpTextResponseEntry> requestRefreshToken(Handler recvHandler, int requestCode);

    Future<BlueHttpTextResponseEntry> requestSSOToken(Handler recvHandler, int requestCode, String ssoToken);

    /**
     * registerDevice
     * Device Regist 요청
     * @param requestEntry Device Regst에 필요한 parameter
     */
    Future<BlueHttpTextResponseEntry> registerDevice(Handler recvHandler, int requestCode, ReqAccessTokenTeamsEntry requestEntry);

    /**
     * getDeviceList
     * Device List 가져오기
     */
    Future<BlueHttpTextResponseEntry> getDeviceList(Handler recvHandler, int requestCode);

    /**
     * deregisterDevice
     * 기기등록 해제 요청
     * @param deviceList 기기등록 해제 요청할 기기리스트
     */
    Future<BlueHttpTextResponseEntry> deregisterDevice(Handler recvHandler, int requestCode, long[] deviceList);

    /**
     * setCompatibility (하위호환 요청)
     * 하위 호환 요청
     */
    Future<BlueHttpTextResponseEntry> setCompatibility(Handler recvHandler, int requestCode);

    /**
     * skipRegister
     * @param strDeviceId 기기 아이디
     */
    Future<BlueHttpTextResponseEntry> skipRegister(Handler recvHandler, int requestCode, String strDeviceId);

    Future<BlueHttpTextResponseEntry> updateDeviceInfo(Handler recvHandler, int requestCode);

    Future<BlueHttpTextResponseEntry> getLinkSignature(Handler recvHandler, int requestCode, String strDocType, String strDocKey);

    Future<BlueHttpTextResponseEntry> getAppVersion(Handler recvHandler, int requestCode, String osType);

    Future<BlueHttpTextResponseEntry> getEdgeAppVersion(Handler recvHandler, int requestCode, String osType, String version);

    Future<BlueHttpTextResponseEntry> getSSOAgentVersion(Handler recvHandler, int requestCode, String osType, String agentType);

    /**
     * Argument order is agentType then osType, the reverse of getSSOAgentVersion; both are
     * Strings, so a swapped call still compiles.
     */
    Future<BlueHttpTextResponseEntry> getAgentVersion(Handler recvHandler, int requestCode, String agentType, String osType);

    Future<BlueHttpTextResponseEntry> getGLDServerInfo(Handler recvHandler, int requestCode, String strServicType);

    void setLeaveTime(boolean force);

    void setErrorCount(int count);

    /**
     * Returns a boxed Integer; unboxing a null result into an int throws NullPointerException.
     */
    Integer getErrorCount();
    String getCurrentClass();

    /**
     * Boxed Long, like the other time and ID getters here; a null result throws when unboxed into
     * a long.
     */
    Long getLeaveTime();

    void removeServerExpireTime();

    boolean getLockEnable();

    /**
     * Lockscreen enable 설정
     */
    void setLockEnable(boolean enable);

    boolean getShowLock();

    void setShowLock(boolean enable);

    void clearStopClass();

    void setStopClass(Activity stopClass);

    String getStopClass();

    /**
     * Lock 기능 활성화 시 Lock화면 표시.
     */
    boolean setLockImmediately();

    void stopPushService();

    Long getServerExpireTime();

    void setPw(String value);

    /**
     * App Leave시 Lockscreen 실행 여부 설정
     */
    void setLeaveLock(boolean enable);

    /**
     * getLeaveLock
     * App Leave시 Lockscreen 실행 여부<br>
     */
    boolean getLeaveLock();

    Long getLockInterval();

    Long getUserId();

    /**
     * TeamsRegisterDeviceList compares this value with each deviceServerID to find this device in
     * the registered list, so it must use the same ID space.
     */
    Long getDeviceId();

    /**
     * Lockscreen에서 입력한 password 일치 여부 확인.
     * @param newaes Encrypted password
     */
    boolean checkMatchLockPassword(String newaes);

    /**
     * Lock Password가 비어 있는지 여부.
     */
    boolean isEmptyLockPassword();

    String getEmailId();

    void setEmailId(String id);

    void setSSOPassword(String password);

    /**
     * request AgreementList
     * 약관 리스트 요청
     */
    Future<BlueHttpTextResponseEntry> getAgreementList(Handler recvHandler, int requestCode);

    Future<BlueHttpTextResponseEntry> getAgreementListByCountryCode(Handler recvHandler, int requestCode, String countryCode);

    Future<BlueHttpTextResponseEntry> getAgreementDetail(Handler recvHandler, int requestCode, int agreementId, int nationId);

    /**
     * Marketing consent is passed as its own flag, separate from the accepted items in jsonObject.
     */
    Future<BlueHttpTextResponseEntry> postAgreementAccept(Handler recvHandler, int requestCode, JSONObject jsonObject, boolean isMarketing);

    Future<BlueHttpTextResponseEntry> getFeaturePolicy(Handler recvHandler, int requestCode, String featurePolicyCode);

    Future<BlueHttpTextResponseEntry> getCompatibility(Handler recvHandler, int requestCode);

    void saveCurrentActivity(Context context);
    void clearSaveActivity();

    String getAuthorization();
    String getAccessToken();
    String getAccessTokenType();
    String getRefreshToken();
    Long getCurrentTime();
    boolean isSSOMode();
    /**
     * Kept apart from the registerDevice request, whose result arrives through the returned
     * Future.
     */
    boolean didRegister();
}
