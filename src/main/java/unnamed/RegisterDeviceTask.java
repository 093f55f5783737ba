/*
 * Registers this device with the server around a single HTTP call. beforeRequest collects device,
 * push, OS, app and locale details into a RegisterDeviceEntry and returns it serialized as the
 * request body. afterRequest, given the response, stores the returned device and user ids and
 * refreshes components. It also saves the access token passed to the constructor and reports the
 * mobile install status.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.RegisterDeviceEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.Locale;

public class RegisterDeviceTask extends AbstractBlueHttpTextTask {


    /**
     * Written to secure preferences only after a successful registration response, and only when
     * its access_token is non-empty.
     */
    public ReqAccessTokenEntry accessTokenEntry;

    public RegisterDeviceTask(BlueHttpTextRequestEntry requestEntry, ReqAccessTokenEntry accessTokenEntry) {
        super(requestEntry);

        this.accessTokenEntry = accessTokenEntry;

    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /device" + " [Response Time = ", "ApiTimeTest");
        // A null response, a failed connection or an ERROR result code skips every step below, so
        // nothing is stored.
        if (responseEntry != null && responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {

            RegisterResponseEntry registerResponseEntry = (RegisterResponseEntry) responseEntry.getHttpResponseObject();
            if (registerResponseEntry != null) {
                // deviceid와 userid 값 저장
                SecurityPreferences2.getInstance().putValue(PreferenceKey.DEVICE_ID, registerResponseEntry.deviceServerID);
                SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, registerResponseEntry.userID);

                // Called only after both ids have been written.
                ComponentManager.refreshComponents();

                    // A failure while writing the lifecycle log is only logged and does not stop
                    // the token and install-status steps.
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Req Device OK");
                    } catch (Exception e) {
                        Logger2.logError("CAD Exception", "CAD");
                    }

                // acccesstoken 저장
                if ((accessTokenEntry != null
                        && !TextUtils.isEmpty(accessTokenEntry.access_token))) {
                    SecurityPreferences2.getInstance().putValue(PreferenceKey.ACCESS_TOKEN, accessTokenEntry.access_token);

                    // expires_in is written only when non-null, while refresh_token and token_type
                    // are written as they are, even when null or empty.
                    if (accessTokenEntry.expires_in != null) {
                        SecurityPreferences2.getInstance().putValue(PreferenceKey.EXPIRE_TOKEN, accessTokenEntry.expires_in);
                    }
                    SecurityPreferences2.getInstance().putValue(PreferenceKey.REFRESH_TOKEN, accessTokenEntry.refresh_token);
                    SecurityPreferences2.getInstance().putValue(PreferenceKey.TOKEN_TYPE, accessTokenEntry.token_type);
                    if (Logger2.isVerboseEnabled())
                        Logger2.logWarning("success to refresh token", TAG);
                }
                // The id is read back through the lifecycle module outside the try block below,
                // whose catch covers only the install-status call.
                String deviceID  = ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString();
                try{
                    ContactService contactService = ModuleManager.getInstance().getBuddyModule();

                    // The install status is reported only for a non-null id other than "0"; any
                    // exception from the call is caught and logged, so the task still finishes.
                    if ( deviceID != null && !deviceID.equals("0"))
                    {
                        Logger2.logError("set mobile install status", TAG);

                        // set mobile install status
                        contactService.modifyMobileInstallStatus(null, -1, 1, deviceID );
                    }
                }
                catch(Exception ex)
                {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("modify mobile install status exception : " + ex.toString(), TAG );

                }
            }
        }

    }

    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /device" + " [Request Time = ", "ApiTimeTest");
        BlueJsonParser jsonParser = new BlueJsonParser();

        RegisterDeviceEntry requestEntry = new RegisterDeviceEntry();
        requestEntry.deviceID = DeviceUtil.getDeviceToken();
        requestEntry.deviceType = "mobile";
        // A non-empty cached push id is sent with push type "SPP" on Knox builds and "SPPBLUE"
        // otherwise.
        if(!TextUtils.isEmpty(GlobalApplication.cachedValue)){
            requestEntry.pushID = GlobalApplication.cachedValue;
            requestEntry.pushType = AppConfig.isKnoxBrand ? "SPP" : "SPPBLUE";
        } else {
            // Without a cached push ID these fixed values are sent, so the GCM step then starts
            // from "SPP".
            requestEntry.pushID = "05010c";
            requestEntry.pushType = "SPP";
        }
        requestEntry.os = "Android";

        NotificationSettingsApi apiNotification = ModuleManager.getInstance().getNotificationModule();
        if(apiNotification != null) {
            String gcmRegisterId = apiNotification.getGCMRegId();
            if(!TextUtils.isEmpty(gcmRegisterId)) {
                requestEntry.gcmID = gcmRegisterId;
                // A GCM id is appended to the type already set, so "SPPBLUE" becomes
                // "SPPBLUE+GCM". With no notification module or an empty GCM id, gcmID stays unset
                // and the type is unchanged.
                if(TextUtils.isEmpty(requestEntry.pushType)) {
                    requestEntry.pushType = "GCM";
                } else {
                    requestEntry.pushType = String.format("%s+%s", requestEntry.pushType, "GCM");
                }
            }
        }
        // Gives, for example, "android 33" on API level 33.
        String osVersion = "android" + " " + String.valueOf(Build.VERSION.SDK_INT);
        requestEntry.osversion = osVersion;
        requestEntry.model = DeviceUtil.getDeviceModel2();

        // appCode is "1" when featureFlagK is set and "0" otherwise.
        if(AppVariant.featureFlagK){
            requestEntry.appCode = "1";
        } else {
            requestEntry.appCode = "0";
        }
        requestEntry.appVersion = AppConfig.versionName;

        String countryCode = DeviceUtil.getSimCountryISO2();
        // The SIM country is upper-cased and left unset when empty.
        if (!TextUtils.isEmpty(countryCode)) {
            requestEntry.countryCode = countryCode.toUpperCase();
        }
        Locale locale = DeviceUtil.getLocale();
        if (locale != null) {
            // Locale.toString joins its parts with underscores, so en_US is sent as en-US; a null
            // locale leaves languageCode unset.
            requestEntry.languageCode = locale.toString().replace("_", "-");
        }

        // The serialized JSON is what this method returns to the base task as the request body.
        String savedJson = jsonParser.serialize(requestEntry);
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning(savedJson.toString(), TAG);

        Logger2.logError("[RDI] beforeRequest" + requestEntry.pushType, "RegisterDeviceTask");
        return savedJson;
    }

}
