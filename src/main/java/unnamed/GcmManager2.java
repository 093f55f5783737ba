/*
 * Checks Google Play Services availability and keeps push registration bookkeeping. Registration
 * and unregistration are handed to BackgroundExecutor as tasks that carry the caller's Handler and
 * timeout, and both methods return at once. saveRegistrationId writes the id and the current app
 * version code to two preference stores, NotificationChannels and NotificationSettings.
 * loadRegistrationId reads only the NotificationChannels pair and returns "" once the app version
 * code no longer matches.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lansabex.common.CommonApplication;

public class GcmManager2 {

    private static final String TAG = "GcmManager";

    public static boolean isPlayServicesAvailable() {
        try {
            int playServicesErrorCode =
                    GooglePlayServicesUtil.isGooglePlayServicesAvailable(CommonApplication.getAppContext());
            // Any code other than SUCCESS yields false. Whether the error is user-recoverable only
            // changes the debug message.
            if (playServicesErrorCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(playServicesErrorCode)) {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("This is User Recoverable Error.", TAG);
                    }
                } else {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("This device is not supported.", TAG);
                    }
                }
                return false;
            }

            return true;
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
        return false;
    }

    public static void requestRegistration(Handler handler, int timeout) {
        BackgroundExecutor.getInstance().execute(new GcmRegistrationRequestTask(handler, timeout));
    }

    public static void requestUnregistration(Handler handler, int timeout) {
        BackgroundExecutor.getInstance().execute(new GcmUnregisterCallback(handler, timeout));
    }

    /**
     * The stored id is dropped as "" when the version code saved with it differs from
     * AppConfig.versionCode. Callers therefore see no id after an app version change.
     */
    public static String loadRegistrationId() {
        String registrationId = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_GCM_REG_ID);
        int versionCode = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_GCM_REGISTERED_CHATON_BLUE_VERSION_CODE);
        int currentVersionCode = AppConfig.versionCode;
        if (currentVersionCode != versionCode) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("App version changed", TAG);
            }
            registrationId = "";
        }
        return registrationId;
    }

    public static void saveRegistrationId(String regID) {
        NotificationChannels.getInstance().put(AlertPrefKey.PREF_GCM_REG_ID, regID);
        // Storing the version code next to the id is what lets loadRegistrationId accept the id
        // until AppConfig.versionCode changes.
        NotificationChannels.getInstance().put(AlertPrefKey.PREF_GCM_REGISTERED_CHATON_BLUE_VERSION_CODE, AppConfig.versionCode);

        // The same pair is mirrored into NotificationSettings; loadRegistrationId never reads this
        // copy.
        NotificationSettings.getInstance().put(NotificationPrefKey.PREF_GCM_REG_ID, regID);
        NotificationSettings.getInstance().put(NotificationPrefKey.PREF_GCM_REGISTERED_CHATON_BLUE_VERSION_CODE, AppConfig.versionCode);
    }
}
