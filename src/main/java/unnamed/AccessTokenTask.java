/*
 * Builds the form-encoded body of an OAuth token request for one of several login grant types,
 * then stores the tokens the server returns. beforeRequest writes these parts in order: app_name
 * (sign-up only), the grant-specific fields from appendGrantType, the client id and secret, and a
 * device id. Credentials come from whichever constructor was used, while refresh and SSO values
 * are read from SecurityPreferences2. afterRequest saves tokens and resets auth error state on
 * success. On an HTTP 400 it asks the lifecycle module for a device deregistration collision
 * check, whose reply reaches responseHandler on the main thread; that handler either clears all
 * app data and kills the process, or shows an expiry notice at most once per expireInterval.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceDeregCollisResponseEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Requests an OAuth access token and stores the issued tokens.
 */
public class AccessTokenTask extends AbstractBlueHttpTextTask {

    /**
     * Log tag for this class; it is also captured by the anonymous handler and listener below.
     */
    public final String tag = AccessTokenTask.class.getSimpleName();

    /**
     * Credentials read by appendGrantType. A grant type whose branch encodes a field left null
     * here makes URLEncoder throw. The exception is swallowed, so the body stops at the field
     * before it.
     */
    public String userName, password;
    public String samlToken, otp;

    /**
     * Picks the branch in appendGrantType and decides how beforeRequest sends app_name and
     * deviceid.
     */
    public LoginType2 grantType;

    /**
     * Minimum gap in milliseconds (10 000) between two expiry notices in responseHandler. It is
     * static and mutable, so a change affects every instance.
     */
    public static long expireInterval = 1000 * 10;

    /**
     * 생성자.
     *
     * @param requestEntry HTTP 요청 Entry.
     */
    public AccessTokenTask(BlueHttpTextRequestEntry requestEntry, LoginType2 grantType) {
        // Leaves userName, password, samlToken and otp null. This suits REFRESH_TOKEN, whose value
        // is read from preferences, but not grant types that encode the user name.
        super(requestEntry);
        this.grantType = grantType;
    }

    /**
     * For SAML_TOKEN, where samlToken is sent as the assertion field.
     */
    public AccessTokenTask(BlueHttpTextRequestEntry requestEntry, LoginType2 grantType, String samlToken) {
        super(requestEntry);
        this.grantType = grantType;
        this.samlToken = samlToken;
    }

    /**
     * For PASSWORD, SIGN_UP and the SSO types, which encode userName (and password for the first
     * two).
     */
    public AccessTokenTask(BlueHttpTextRequestEntry requestEntry, LoginType2 grantType, String userName, String password) {
        super(requestEntry);
        this.grantType = grantType;
        this.userName = userName;
        this.password = password;
    }

    /**
     * For PASSWORD_OTP, the only branch that reads otp.
     */
    public AccessTokenTask(BlueHttpTextRequestEntry requestEntry, LoginType2 grantType, String userName, String password, String otp) {
        super(requestEntry);
        this.grantType = grantType;
        this.userName = userName;
        this.password = password;
        this.otp = otp;
    }

    /**
     * Returns the request body as key=value pairs joined by "&", each value URL-encoded in UTF-8.
     * Any exception in the later block is swallowed, so the body may end early or with a trailing
     * "&".
     */
    @Override
    public String beforeRequest() throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /oauth/token [Request Time = ", "ApiTimeTest");

        // StringBuffer is appended in place; appendGrantType returns the same instance it was
        // given.
        StringBuffer bodyContent = new StringBuffer();
        // Only sign-up sends app_name, and it comes before every other field.
        if (LoginType2.SIGN_UP.equals(grantType)) {
            bodyContent.append("app_name").append("=").append(URLEncoder.encode(SessionManager.getAppName(false), "UTF-8"));
            bodyContent.append("&");
        }

        // Adds the grant-specific fields and, for all types except SIGN_UP, the grant_type pair.
        bodyContent = appendGrantType(bodyContent, this.grantType);
        // Example for PASSWORD with user "a b": the body starts
        // "username=a+b&password=…&grant_type=password&client_id=…".
        try {
            bodyContent.append("client_id").append("=").append(URLEncoder.encode(SessionManager.getAppId(), "UTF-8"));
            bodyContent.append("&");
            bodyContent.append("client_secret").append("=").append(URLEncoder.encode(SessionManager.getAppSecret(), "UTF-8"));
            bodyContent.append("&");
            // SSO logins send the stored SSO device id, if there is one
            if (LoginType2.SSO_TOKEN.equals(this.grantType) || LoginType2.SSO_AD_TOKEN.equals(this.grantType)) {
                // When no SSO device id is stored, no deviceid is sent and the body ends with the
                // "&" after client_secret.
                String deviceIdSaved = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
                if (deviceIdSaved != null && !TextUtils.isEmpty(deviceIdSaved)) {
                    bodyContent.append("deviceid").append("=").append(URLEncoder.encode(deviceIdSaved, "UTF-8"));
                }
            } else {
                // Non-SSO types always send the current device token as the last field, with no
                // trailing "&".
                bodyContent.append("deviceid").append("=").append(URLEncoder.encode(DeviceUtil.getDeviceToken(), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        // Whatever was appended before any swallowed exception is returned.
        return bodyContent.toString();
    }

    /**
     * Appends the fields for the given grant type, each followed by "&", then grant_type when one
     * was mapped. If any encode throws (for example on a null value), the rest is skipped and the
     * partial buffer is returned.
     */
    public final StringBuffer appendGrantType(StringBuffer bodyContent, LoginType2 grantType) {
        if (Logger2.isVerboseEnabled() && grantType != null)
            Logger2.logWarning("setAuthGrandType : " + grantType.toString(), tag);
        // Stays null for SIGN_UP and for unknown or null types, so no grant_type pair is written
        // in those cases.
        String newGrantType = null;
        // Wire values for grant_type, indexed by the branches below.
        String[] grantTypeCode = {"password", "urn:ietf:params:oauth:grant-type:saml2-bearer", "refresh_token", "sso_token", "sso_token_adfs"};
        try {
            // Plain password login: username, password, then grant_type=password.
            if (LoginType2.PASSWORD.equals(grantType)) {
                newGrantType = grantTypeCode[0];
                bodyContent.append("username").append("=").append(URLEncoder.encode(userName, "UTF-8"));
                bodyContent.append("&");
                bodyContent.append("password").append("=").append(URLEncoder.encode(password, "UTF-8"));
                bodyContent.append("&");
            } else if (LoginType2.PASSWORD_OTP.equals(grantType)) {
                // Same as PASSWORD plus app_code and otp, still sent as grant_type=password.
                newGrantType = grantTypeCode[0];
                bodyContent.append("username").append("=").append(URLEncoder.encode(userName, "UTF-8"));
                bodyContent.append("&");
                bodyContent.append("password").append("=").append(URLEncoder.encode(password, "UTF-8"));
                bodyContent.append("&");
                // app_code takes its value from SessionManager.DEBUG_FLAG.
                bodyContent.append("app_code").append("=").append(URLEncoder.encode(SessionManager.DEBUG_FLAG, "UTF-8"));
                bodyContent.append("&");
                bodyContent.append("otp").append("=").append(URLEncoder.encode(otp, "UTF-8"));
                bodyContent.append("&");
            } else if (LoginType2.SIGN_UP.equals(grantType)) {
                // Sign-up sends the credentials with no grant_type; app_name was already added by
                // beforeRequest.
                bodyContent.append("username").append("=").append(URLEncoder.encode(userName, "UTF-8"));
                bodyContent.append("&");
                bodyContent.append("password").append("=").append(URLEncoder.encode(password, "UTF-8"));
                bodyContent.append("&");
            } else if (LoginType2.SAML_TOKEN.equals(grantType)) {
                // SAML login sends the stored token as the assertion field.
                newGrantType = grantTypeCode[1];
                bodyContent.append("assertion").append("=").append(URLEncoder.encode(samlToken, "UTF-8"));
                bodyContent.append("&");
            } else if (LoginType2.REFRESH_TOKEN.equals(grantType)) {
                newGrantType = grantTypeCode[2];
                // The refresh token comes from secure preferences, not from a field. If none is
                // stored, encode throws and grant_type is never appended.
                bodyContent.append("refresh_token").append("=").append(URLEncoder.encode((String) SecurityPreferences2.getInstance().getValue(ConfigKey.REFRESH_TOKEN), "UTF-8"));
                bodyContent.append("&");
            }
            else if (LoginType2.SSO_TOKEN.equals(grantType)) {
                // SSO login sends userName, the locally stored SSO token and the stored expiry.
                newGrantType = grantTypeCode[3];
                bodyContent.append("username").append("=").append(URLEncoder.encode(userName, "UTF-8"));
                bodyContent.append("&");
                // Read from preferences each time; a missing value makes encode throw and ends the
                // body here.
                String tokenID = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_REQUEST_LOCAL_TOKEN);
                bodyContent.append("sso_token").append("=").append(URLEncoder.encode(tokenID, "UTF-8"));
                bodyContent.append("&");
                // 토큰 유효기간 설정
                Long tokenValidTime = (Long) SecurityPreferences2.getInstance().getValue(ConfigKey.EXPIRE_TOKEN);
                // String.valueOf on a null Long yields the text "null", so with no stored expiry
                // the field is sent as expires_in=null.
                bodyContent.append("expires_in").append("=").append(URLEncoder.encode(String.valueOf(tokenValidTime), "UTF-8"));
                bodyContent.append("&");
            } else if (LoginType2.SSO_AD_TOKEN.equals(grantType)) {
                // Same fields as SSO_TOKEN; only the grant_type value differs.
                newGrantType = grantTypeCode[4];
                bodyContent.append("username").append("=").append(URLEncoder.encode(userName, "UTF-8"));
                bodyContent.append("&");
                String tokenID = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_REQUEST_LOCAL_TOKEN);
                bodyContent.append("sso_token").append("=").append(URLEncoder.encode(tokenID, "UTF-8"));
                bodyContent.append("&");
                Long tokenValidTime = (Long) SecurityPreferences2.getInstance().getValue(ConfigKey.EXPIRE_TOKEN);
                bodyContent.append("expires_in").append("=").append(URLEncoder.encode(String.valueOf(tokenValidTime), "UTF-8"));
                bodyContent.append("&");
            }
            // Written last, after the grant-specific fields, as e.g. "grant_type=sso_token&".
            if (newGrantType != null) {
                bodyContent.append("grant_type").append("=").append(URLEncoder.encode(newGrantType, "UTF-8"));
                bodyContent.append("&");
            }
        } catch (Exception ignored) {
        }
        // The same buffer passed in, now extended.
        return bodyContent;
    }

    /**
     * Success requires a non-null entry, a connected request and a result code other than ERROR. A
     * success whose body has an empty access_token stores and logs nothing.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /oauth/token [Response Time = ", "ApiTimeTest");

        // Every other outcome, including a null entry, falls to the else branch at the end.
        if (responseEntry != null && responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            // The cast assumes the task parses the body into a ReqAccessTokenEntry.
            ReqAccessTokenEntry responseObject = (ReqAccessTokenEntry) responseEntry.getHttpResponseObject();
            if (responseObject != null) {
                // Only a non-empty access token counts as issued; every store below depends on it.
                if (!TextUtils.isEmpty(responseObject.access_token)) {
                    SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, responseObject.access_token);
                    // A missing expires_in or an empty refresh_token or token_type keeps the value
                    // stored earlier instead of clearing it.
                    if (responseObject.expires_in != null)
                        SecurityPreferences2.getInstance().putValue(ConfigKey.EXPIRE_TOKEN, responseObject.expires_in);

                    if (responseObject.refresh_token != null && !TextUtils.isEmpty(responseObject.refresh_token))
                        SecurityPreferences2.getInstance().putValue(ConfigKey.REFRESH_TOKEN, responseObject.refresh_token);

                    if (responseObject.token_type != null && !TextUtils.isEmpty(responseObject.token_type))
                        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, responseObject.token_type);

                    // Clears the recorded auth error type so later checks no longer see the
                    // earlier failure.
                    PolicyManager.getInstance().removeValue(PreferenceKey.AUTH_ERROR_TYPE);
                    SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, 0); //토큰 발급 후 SSO 에러 카운트 0으로 초기화 시켜줌

                    // Reports the mobile install status only for a device id other than "0".
                    String deviceToken = ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString();
                    try {
                        ContactService dataModule = ModuleManager.getInstance().getBuddyModule();
                        if (deviceToken != null && !deviceToken.equals("0")) {
                            Logger2.logError("set mobile install status", tag);
                            // Failures here are logged and do not stop the lifecycle log or
                            // push-service steps that follow.
                            dataModule.modifyMobileInstallStatus(null, -1, 1, deviceToken);
                        }
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled())
                            Logger2.logError("modify mobile install status exception : " + e.toString(), tag);
                    }

                    // Each follow-up step has its own try so a failure in one does not skip the
                    // next.
                    try {
                        Logger2.logError("TM_LOG Req AT - OK", tag);
                        FileLogger fileLoggerLc = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                        fileLoggerLc.writeInfo("CAD", "TM_LOG Req AT - OK : " + grantType);
                    } catch (Exception e) {
                        Logger2.logError("CAD Exception", "CAD");
                    }
                    // Push service is stopped once a token is issued.
                    try {
                        ModuleManager.getInstance().getLifeCycleModule().stopPushService();
                    } catch (Exception e) {
                        Logger2.logError("Access Exception stopService", tag);
                    }
                }
            } else {
                // Reached when the request succeeded but no response object was parsed.
                Logger2.logError("TM_LOG Req AT Type : " + grantType, tag);
            }
        } else {
            // Logs the HTTP status, or null when there was no response entry.
            Logger2.logError("TM_LOG Req AT - " + (responseEntry != null ? responseEntry.getHttpStatus() : null), tag);
            // Only HTTP 400 triggers the collision check; its reply is posted to responseHandler
            // with what 4102.
            if (responseEntry != null && responseEntry.getHttpStatus() == 400) {
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                if (lifeCycleModule != null)
                    lifeCycleModule.getDeviceDeregCollis(responseHandler, 4102);
            }
        }
    }

    // Handles the device deregistration collision check requested after a 400 response.
    public final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so ClearAllDataTask and the notice update start on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {
            // Only what 4102, the code passed to getDeviceDeregCollis, is handled; other messages
            // are ignored.
            switch (msg.what) {
                case 4102:
                    BlueHttpTextResponseEntry responseEntry = (BlueHttpTextResponseEntry) msg.obj;

                    // NO_REQUEST is also rejected, so neither data clearing nor the expiry notice
                    // happens without a real reply.
                    if (responseEntry != null && responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR && responseEntry.getHttpResultCode() != HttpResultCode.NO_REQUEST) {
                        GetDeviceDeregCollisResponseEntry responseObject = (GetDeviceDeregCollisResponseEntry) responseEntry.getHttpResponseObject();

                        if (responseObject != null)
                            Logger2.logWarning("Success to GetDeviceDeregCollisResponseEntry : " + responseObject.toString(), tag);
                        // Data is cleared only on SUCCESS with collisStatus equal to
                        // DEREG_BY_MESSENGER, compared ignoring case. Every other accepted reply
                        // goes on to the expiry notice.
                        if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                            if (responseObject != null && responseObject.collisStatus != null && "DEREG_BY_MESSENGER".equalsIgnoreCase(responseObject.collisStatus)) {
                                try {
                                    FileLogger fileLoggerLc = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                                    fileLoggerLc.writeInfo("TM_LOG", "Do Clear Data");
                                } catch (Exception e) {
                                    Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
                                }

                                // A clear task already running is not started twice, but the
                                // method still returns without showing a notice.
                                if (!ClearAllDataTask.isRunning()) {
                                    Logger2.logError("TM_LOG Start clear all data task 4", tag);
                                    ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), true, new ClearAllDataTask.ActivityFinishedListener() {
                                        @Override
                                        public void onActivityFinished(boolean isFinishAction) {
                                            // The process is killed only when the task reports a
                                            // finish action; the 200 ms sleep comes first.
                                            if (isFinishAction) {
                                                try {
                                                    Thread.sleep(200);
                                                } catch (Exception e) {
                                                    Logger2.logError("KillProcess Sleep Exception", tag);
                                                }
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        }
                                    });
                                    clearAllDataTask.execute();
                                }
                                // Clearing data replaces the expiry notice for this reply.
                                return;
                            }
                        }

                        // Throttles the notice. With last = 100 000 and interval 10 000, a reply
                        // at 105 000 returns silently, while one at 110 001 updates last and shows
                        // it.
                        long currentTime = System.currentTimeMillis();
                        long lastExpiredReceivedTime = (long) PolicyManager.getInstance().getValue(PreferenceKey.LAST_EXPIRED_RECEIVED_TIME);
                        // A stored 0 means no notice yet, so the first reply always shows one.
                        if (lastExpiredReceivedTime == 0) {
                            PolicyManager.getInstance().putValue(PreferenceKey.LAST_EXPIRED_RECEIVED_TIME, currentTime);
                        } else if (currentTime > lastExpiredReceivedTime + getExpireInterval()) {
                            // The time is saved before the notice is shown, so a failing update
                            // still counts toward the interval.
                            PolicyManager.getInstance().putValue(PreferenceKey.LAST_EXPIRED_RECEIVED_TIME, currentTime);
                        } else {
                            // Too soon after the previous notice; nothing is shown.
                            return;
                        }

                        // The notice is skipped when no notification module is available.
                        NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
                        if (notificationSettingsApi != null)
                            notificationSettingsApi.updateQuickPannelForExpireNotice();
                        break;
                    }
                    break;
            }
        }
    };

    /**
     * Read on every throttle check, so a new expireInterval takes effect on the next reply.
     */
    public static long getExpireInterval() {
        return expireInterval;
    }
}
