/*
 * Helpers for Google Cloud Messaging: checking Google Play services on the application context,
 * starting registration or unregistration on a background executor, and reading the stored
 * registration id, which is withheld when the app version code differs from the one saved with it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lansabex.common.CommonApplication;

public class GcmManager {

    /**
     * Check the this device is available using GCM
     *
     * @return true if available, false otherwise
     */
    public static boolean isGooglePlayAvailable() {
        try {
            Context context = CommonApplication.getAppContext();


            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // Any status other than SUCCESS returns false; the user-recoverable check only changes
            // the debug message.
            if (status != ConnectionResult.SUCCESS) {

                if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                    if (Logger4.isDebugEnabled()) {
                        Logger4.logDebug("This is User Recoverable Error.", "GcmManager");
                    }
                } else {
                    if (Logger4.isDebugEnabled()) {
                        Logger4.logDebug("This device is not supported.", "GcmManager");
                    }
                }
                return false;
            }
        } catch (Exception exp) {
            // Any exception during the check, including from getting the context, also yields
            // false.
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(exp, "GcmManager");
            }

            return false;
        }

        return true;
    }

    /**
     * Register to GCM server asynchronously
     */
    public static void requestRegistration(Handler callbackHandler, int listener) {

        // request registration asynchronously.
        BackgroundExecutor.getInstance().execute(new GcmRegistrationRequestTask(callbackHandler, listener));
    }

    /**
     * Get a valid GCM registration id
     */
    public static String getValidRegId() {
        // The stored id is returned only while the version code saved at registration matches
        // AppVersionInfo.versionCode; after an upgrade an empty string comes back, whatever id is
        // stored.
        String regId = (String) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_GCM_REG_ID);

        // check if app has been upgraded
        int registeredVersionCode = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_GCM_REGISTERED_CHATON_BLUE_VERSION_CODE);
        int currentVersionCode = AppVersionInfo.versionCode;
        if (currentVersionCode != registeredVersionCode) {
            // App version was changed.
            if (Logger4.isDebugEnabled()) {
                Logger4.logDebug("App version changed", "GcmManager");
            }
            return "";
        }

        return regId;
    }

    /**
     * Unregister from GCM server asynchronously
     */
    public static void requestUnregistration(Handler callbackHandler, int listener) {
        // Returns at once; the unregistration runs on the background executor with the handler and
        // int given to GcmUnregisterCallback.
        BackgroundExecutor.getInstance().execute(new GcmUnregisterCallback(callbackHandler, listener));
    }

}
