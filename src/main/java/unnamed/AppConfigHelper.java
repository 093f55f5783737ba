package unnamed;

import java.net.URLEncoder;

/**
 * Static accessors for the messenger's app credentials and the session values that the lifecycle
 * tasks keep in SecurityPreferences3 (the messenger counterpart of SessionManager).
 */
public class AppConfigHelper {

    public static final String LOG_TAG = AppConfigHelper.class.getSimpleName();

    /**
     * The app code that RegisterDeviceTask registers the device under ("1" for the K variant, "0"
     * otherwise); the token and OTP requests send it back, and device lists are matched on it.
     */
    public static final String DEBUG_FLAG = AppVariant.featureFlagK ? "1" : "0";

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    /**
     * With needEncoded, returns the name in URL form encoding. If encoding throws, the plain name is
     * returned.
     */
    public static String getAppName3(boolean needEncoded) {
        String appName = AppVariant.getDisplayName();
        if (needEncoded) {
            try {
                appName = URLEncoder.encode(appName, "UTF-8");
            } catch (Exception e) {
                Logger2.logException(e, LOG_TAG);
            }
        }
        return appName;
    }

    /**
     * The server device id that RegisterDeviceTask stored; 0 before registration.
     */
    public static Long getDeviceId() {
        return (Long) SecurityPreferences3.getInstance().get(PreferenceKey.DEVICE_ID);
    }
}
