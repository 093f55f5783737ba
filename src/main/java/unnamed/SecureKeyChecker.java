/*
 * Two static checks keep stored key preferences consistent with the secure chat manager.
 * checkPrivateKeyIfNeeded runs only when an app security key exists and the need-to-check flag is
 * set; it asks the manager to reset invalid private keys, records a trace, removes the public-key
 * preferences when the result is 1, and then clears the flag. checkSecureFrameworkMyInfo2 compares
 * the user and device ids held by the manager with those from the lifecycle module. When the
 * manager's ids are missing, it copies the module's ids over or, if those are invalid too, resets
 * the public-key preferences.
 */
package unnamed;

import com.samsung.security.IdSet;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

public class SecureKeyChecker {

    public static final String TAG = "y74";

    public static void checkPrivateKeyIfNeeded() {

        if (!SecureChatManager2.getInstance().isAppSecurityKeySet()) {
            Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), isSetAppSecurityKey is false", TAG);
            return;
        }

        // The stored value is cast and unboxed, so it must be present as a Boolean.
        if (!(boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY)) {
            Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), needToCheck is false", TAG);
            return;
        }

        // Of the result codes, only 1 is acted on below; the code is also written into the trace.
        int checkResult = SecureChatManager2.getInstance().resetInvalidPrivateKeys(CommonApplication.getAppContext());
        Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), check renew result:" + checkResult, TAG);

        boolean isPublicKeySet = (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);
        String createEk = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
        String createSk = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN);

        String tempCreateEk = ChatUtils.stripFirstChar(createEk);
        String tempCreateSk = ChatUtils.stripFirstChar(createSk);

        // The trace holds the result, the public-key flag and both stripped keys, each followed by
        // a comma, for example "1,true,abc,def,".
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_TRACE_RESET_PRIVATE_KEY, checkResult + "," + isPublicKeySet + "," + tempCreateEk + "," + tempCreateSk + ",");

        // A result of 1 removes the three public-key entries entirely; any other result leaves
        // them in place.
        if (checkResult == 1) {
            SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);
            SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
            SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN);

            Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), reset preference for keys", TAG);
        }

        // The flag is cleared whatever the result, so the check does not run again until the flag
        // is set; the early returns above leave it set.
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY, false);
    }

    public static void checkSecureFrameworkMyInfo2() {

        ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
        // With no lifecycle module, nothing is checked or changed.
        if (module != null) {
            Boolean uploaded = (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);
            String createEk = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
            String createSk = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN);

            long myLifeUserId = module.getUserId();
            long myLifeDeviceId = module.getDeviceId();

            // -1 stays when the manager returns no id set, which sends control into the repair
            // branch below.
            long myDbUserId = -1;
            long myDbDeviceId = -1;

            IdSet myIdSet = SecureChatManager2.getInstance().getMyIds(CommonApplication.getAppContext());
            if (myIdSet != null) {
                myDbUserId = myIdSet.userId;
                myDbDeviceId = myIdSet.deviceId;
            }

            Logger2.logDebug("checkSecureFrameworkMyInfo(), DB. uid:" + myDbUserId + ", did:" + myDbDeviceId
                    + ", LIFE. uid:" + myLifeUserId + ", did:" + myLifeDeviceId
                    + ", PREF. uploaded:" + uploaded + ", createdEK:" + ChatUtils.stripFirstChar(createEk) + ", createdSK:" + ChatUtils.stripFirstChar(createSk), TAG);

            // Repairs happen only if either stored id is not positive. For example, stored uid 0
            // with module uid 12 and did 3 calls updateMyIds(12, 3); if the module ids are also
            // invalid, the preferences are reset to false and empty strings. Positive stored ids
            // that differ from the module ids are left alone.
            if (myDbUserId <= 0 || myDbDeviceId <= 0) {
                if (myLifeUserId > 0 && myLifeDeviceId > 0) {
                    Logger2.logDebug("checkSecureFrameworkMyInfo(), updateMyIDs() result:"
                            + SecureChatManager2.getInstance().updateMyIds(CommonApplication.getAppContext(), myLifeUserId, myLifeDeviceId), TAG);
                } else {
                    SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
                    SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC, "");
                    SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN, "");

                    Logger2.logDebug("checkSecureFrameworkMyInfo(), clear prefs", TAG);
                }
            }
        }
    }

}
