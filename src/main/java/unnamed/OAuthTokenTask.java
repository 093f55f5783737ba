/*
 * Builds the form-encoded body of an access-token request and stores the token fields from the
 * reply. beforeRequest assembles the body: app_name for sign-up, the grant pairs from
 * appendGrantParams, then client id, client secret and device id, each value URL-encoded.
 * afterRequest reads the parsed reply. On success it writes the access, expiry, refresh and type
 * values to SecurityPreferences2 and clears earlier auth error state. On a 400 reply it raises an
 * expiry notice at most once per REQUEST_TIMEOUT_MS. Credentials come from the constructor
 * matching the grant type, or from stored preferences for refresh and SSO grants.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthTokenTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * Window in milliseconds (10 000) within which repeated 400 replies raise only one expiry
     * notice. It is public and not final, so other code can change it.
     */
    public static long REQUEST_TIMEOUT_MS = 10 * 1000;

    public final String TAG = OAuthTokenTask.class.getSimpleName();
    /**
     * Read by the PASSWORD, SIGN_UP and SSO_TOKEN grants; if it is null there, URLEncoder.encode
     * throws and the body stops at that point.
     */
    public String username;
    /**
     * Read only by the PASSWORD and SIGN_UP grants.
     */
    public String password;
    /**
     * Read only by the SAML_TOKEN grant.
     */
    public String assertion;
    /**
     * Picks which pairs appendGrantParams writes, and whether beforeRequest adds app_name or the
     * stored SSO device id.
     */
    public LoginType grantType;

    public OAuthTokenTask(BlueHttpTextRequestEntry paramHttpTextRequestEntry, LoginType grantType) {
        super(paramHttpTextRequestEntry);
        this.grantType = grantType;
    }

    public OAuthTokenTask(BlueHttpTextRequestEntry paramHttpTextRequestEntry, LoginType grantType, String assertion) {
        super(paramHttpTextRequestEntry);
        this.grantType = grantType;
        this.assertion = assertion;
    }

    public OAuthTokenTask(BlueHttpTextRequestEntry paramHttpTextRequestEntry, LoginType grantType, String username, String password) {
        super(paramHttpTextRequestEntry);
        this.grantType = grantType;
        this.username = username;
        this.password = password;
    }

    /**
     * Appends the pairs for grantType to requestParamBuf and returns that same buffer. Each pair
     * ends with '&', and a null or unmatched grantType appends nothing. Example: PASSWORD with
     * username "a b" and password "x" gives username=a+b&password=x&grant_type=password&.
     */
    public final StringBuffer appendGrantParams(StringBuffer requestParamBuf, LoginType grantType) {
        if (Logger2.isVerboseEnabled() && grantType != null) {
            Logger2.logWarning("setGrandType : " + grantType.toString(), TAG);
        }

        String tempGrantType = null;

        // Index 0 is used for PASSWORD, 1 for SAML_TOKEN, 2 for REFRESH_TOKEN and 3 for SSO_TOKEN;
        // SIGN_UP uses none of them.
        String[] grandTypes = {"password", "urn:ietf:params:oauth:grant-type:saml2-bearer", "refresh_token", "sso_token"};
        try {
            if (LoginType.PASSWORD.equals(grantType)) {
                tempGrantType = grandTypes[0];
                requestParamBuf.append("username");
                requestParamBuf.append("=");
                String encodeUsername = URLEncoder.encode(this.username, "UTF-8");
                requestParamBuf.append(encodeUsername);
                requestParamBuf.append("&");

                requestParamBuf.append("password");
                requestParamBuf.append("=");
                String encodePassword = URLEncoder.encode(this.password, "UTF-8");
                requestParamBuf.append(encodePassword);
                requestParamBuf.append("&");

            } else if (LoginType.SIGN_UP.equals(grantType)) {
                requestParamBuf.append("username");
                requestParamBuf.append("=");
                String encodeSignUpUsername = URLEncoder.encode(this.username, "UTF-8");
                requestParamBuf.append(encodeSignUpUsername);
                requestParamBuf.append("&");

                requestParamBuf.append("password");
                requestParamBuf.append("=");
                String encodeSignUpPassword = URLEncoder.encode(this.password, "UTF-8");
                requestParamBuf.append(encodeSignUpPassword);
                requestParamBuf.append("&");

            } else if (LoginType.SAML_TOKEN.equals(grantType)) {
                tempGrantType = grandTypes[1];
                requestParamBuf.append("assertion");
                requestParamBuf.append("=");
                String encodeAssertion = URLEncoder.encode(this.assertion, "UTF-8");
                requestParamBuf.append(encodeAssertion);
                requestParamBuf.append("&");

            } else if (LoginType.REFRESH_TOKEN.equals(grantType)) {
                tempGrantType = grandTypes[2];
                requestParamBuf.append("refresh_token");
                requestParamBuf.append("=");
                // The refresh token is read from SecurityPreferences2, where afterRequest saved it
                // from an earlier reply, not from a field of this task.
                String encodeRefreshToken = URLEncoder.encode((String) SecurityPreferences2.getInstance()
                        .getValue(ConfigKey.REFRESH_TOKEN), "UTF-8");
                requestParamBuf.append(encodeRefreshToken);
                requestParamBuf.append("&");

            } else if (LoginType.SSO_TOKEN.equals(grantType)) {
                tempGrantType = grandTypes[3];
                requestParamBuf.append("username");
                requestParamBuf.append("=");
                String encodeUsername = URLEncoder.encode(this.username, "UTF-8");
                requestParamBuf.append(encodeUsername);
                requestParamBuf.append("&");

                requestParamBuf.append("sso_token");
                requestParamBuf.append("=");
                String encodeSsoLocalToken = URLEncoder.encode((String) SecurityPreferences2.getInstance()
                        .getValue(ConfigKey.SSO_REQUEST_LOCAL_TOKEN), "UTF-8");
                requestParamBuf.append(encodeSsoLocalToken);
                requestParamBuf.append("&");

                Long expiredValue = (Long) SecurityPreferences2.getInstance().getValue(ConfigKey.EXPIRE_TOKEN);

                requestParamBuf.append("expires_in");
                requestParamBuf.append("=");
                String encodeExpiresIn = URLEncoder.encode(String.valueOf(expiredValue), "UTF-8");
                requestParamBuf.append(encodeExpiresIn);
                requestParamBuf.append("&");
            }
            // Added after the grant pairs, so when present grant_type is the last pair this method
            // writes.
            if (tempGrantType != null) {
                requestParamBuf.append("grant_type");
                requestParamBuf.append("=");
                String encodeGrantType = URLEncoder.encode(tempGrantType, "UTF-8");
                requestParamBuf.append(encodeGrantType);
                requestParamBuf.append("&");
            }
        } catch (Exception e) {
        }
        return requestParamBuf;
    }

    /**
     * Stores token data only when the reply exists, connected, and did not report
     * HttpResultCode.ERROR. Otherwise it logs the HTTP status and handles 400 replies.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry paramHttpTextResponseEntry) {
        Logger2.logVerbose("API = /oauth/token [Response Time = ", "ApiTimeTest");

        if ((paramHttpTextResponseEntry != null) && paramHttpTextResponseEntry.isConnectionSuccess()
                && (paramHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR)) {
            ReqAccessTokenTeamsEntry accessToken = (ReqAccessTokenTeamsEntry) paramHttpTextResponseEntry.getHttpResponseObject();
            if (accessToken != null) {
                // An empty access_token stores nothing and skips every step below, while a null
                // reply object only logs the grant type.
                if (!TextUtils.isEmpty(accessToken.access_token)) {
                    SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, accessToken.access_token);

                    // Expiry, refresh token and token type are each stored only when present, so a
                    // missing field keeps the value saved from an earlier reply.
                    if (accessToken.expires_in != null) {
                        SecurityPreferences2.getInstance().putValue(ConfigKey.EXPIRE_TOKEN, accessToken.expires_in);
                    }

                    if (accessToken.refresh_token != null && !TextUtils.isEmpty(accessToken.refresh_token)) {
                        SecurityPreferences2.getInstance().putValue(ConfigKey.REFRESH_TOKEN, accessToken.refresh_token);
                    }

                    if (accessToken.token_type != null && !TextUtils.isEmpty(accessToken.token_type)) {
                        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, accessToken.token_type);
                    }

                    // A successful token clears the stored auth error type and resets the SSO
                    // error count to 0.
                    TeamsPolicyProvider.getInstance().removeValue(PolicyKey.AUTH_ERROR_TYPE);
                    SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, 0);

                    ModuleRegistry registry = ModuleRegistry.getInstance();
                    String deviceId = registry.getLifecycleModule().getDeviceId().toString();

                    ProfileDataSource mBuddyModule;
                    try {
                        mBuddyModule = ModuleRegistry.getInstance().getBuddyModule();
                        // Install status is reported only for a device id other than "0" and only
                        // while the VC tree feature is off. An exception here is logged and does
                        // not stop the later steps.
                        if (!deviceId.equals("0")) {
                            if (!FeatureFlags.isVcTreeFeatureEnabled()) {
                                Logger2.logError("set mobile install status", TAG);
                                mBuddyModule.modifyMobileInstallStatus(null, -1, 1, deviceId);
                            }
                        }
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logError("modify mobile install status exception : " + e.toString(), TAG);
                        }
                    }
                    try {
                        Logger2.logError("TM_LOG Req AT - OK", TAG);
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "TM_LOG Req AT - OK : " + grantType);
                    } catch (Exception e) {
                        Logger2.logError("CAD Exception", "CAD");
                    }

                    // The push service is stopped after each successful token store; an exception
                    // here is logged and ignored.
                    try {
                        ModuleRegistry.getInstance().getLifecycleModule().stopPushService();
                    } catch (Exception e) {
                        Logger2.logError("Access Exception stopService", TAG);
                    }
                }
            } else {
                Logger2.logError("TM_LOG Req AT Type : " + grantType, TAG);
            }
        } else {
            Logger2.logError("TM_LOG Req AT - " + paramHttpTextResponseEntry.getHttpStatus(), TAG);
            // Throttles expiry notices. With no stored time (0), it stores nowTime and notifies.
            // Later, it stores and notifies only once more than REQUEST_TIMEOUT_MS has passed
            // since the stored time. Example: with preTime 1000, nowTime 8000 returns early, while
            // nowTime 12 000 stores 12 000 and notifies.
            if (paramHttpTextResponseEntry.getHttpStatus() == 400) {
                long nowTime = System.currentTimeMillis();
                long preTime = (long) TeamsPolicyProvider.getInstance().getValue(PolicyKey.LAST_EXPIRED_RECEIVED_TIME);
                if (preTime == 0) {
                    TeamsPolicyProvider.getInstance().putValue(PolicyKey.LAST_EXPIRED_RECEIVED_TIME, nowTime);
                } else if (nowTime > preTime + REQUEST_TIMEOUT_MS) {
                    TeamsPolicyProvider.getInstance().putValue(PolicyKey.LAST_EXPIRED_RECEIVED_TIME, nowTime);
                } else {
                    return;
                }
                // The notification module may be null; then the time is still stored but no notice
                // is shown.
                NotificationController mSecurityModule = ModuleRegistry.getInstance().getNotificationModule();
                if (mSecurityModule != null) {
                    mSecurityModule.updateQuickPannelForExpireNotice();
                }
            }
        }
    }

    /**
     * Returns the whole body as one string, with pairs in this order: app_name (SIGN_UP only),
     * grant pairs, client_id, client_secret, deviceid.
     */
    @Override
    public String beforeRequest() throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /oauth/token [Request Time = ", "ApiTimeTest");
        StringBuffer requestParamBuffer = new StringBuffer();

        if (LoginType.SIGN_UP.equals(grantType)) {
            requestParamBuffer.append("app_name");
            requestParamBuffer.append("=");
            String encodeAppId = URLEncoder.encode(SessionManager.getAppName(false), "UTF-8");
            requestParamBuffer.append(encodeAppId);
            requestParamBuffer.append("&");
        }

        requestParamBuffer = appendGrantParams(requestParamBuffer, grantType);

        try {
            requestParamBuffer.append("client_id");
            requestParamBuffer.append("=");
            String encodeAppId = URLEncoder.encode(SessionManager.getAppId(), "UTF-8");
            requestParamBuffer.append(encodeAppId);
            requestParamBuffer.append("&");

            requestParamBuffer.append("client_secret");
            requestParamBuffer.append("=");
            String encodeAppSecret = URLEncoder.encode(SessionManager.getAppSecret(), "UTF-8");
            requestParamBuffer.append(encodeAppSecret);
            requestParamBuffer.append("&");

            // For SSO_TOKEN the device id comes from the stored SSO device id and is left out when
            // empty; every other grant uses the current device id. No '&' follows deviceid, so it
            // ends the body.
            if (LoginType.SSO_TOKEN.equals(grantType)) {
                String ssoDeviceIdValue = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
                if (ssoDeviceIdValue != null && !TextUtils.isEmpty(ssoDeviceIdValue)) {
                    requestParamBuffer.append("deviceid");
                    requestParamBuffer.append("=");
                    String encodeDeviceId = URLEncoder.encode(ssoDeviceIdValue, "UTF-8");
                    requestParamBuffer.append(encodeDeviceId);
                }
            } else {
                requestParamBuffer.append("deviceid");
                requestParamBuffer.append("=");
                String encodeDeviceId = URLEncoder.encode(DeviceInfo.getDeviceId(), "UTF-8");
                requestParamBuffer.append(encodeDeviceId);
            }
        } catch (Exception e) {
        }
        return requestParamBuffer.toString();
    }
}
