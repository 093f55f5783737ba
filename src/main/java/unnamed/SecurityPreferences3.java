/*
 * Lazily created singleton over SharedPrefsManager for the lifecycle preference category. It lists
 * the lock and account keys as defaults and the token and SSO entries as preference keys.
 * getInstance and clearInstance are both synchronized on the class, so after clearInstance the
 * next getInstance builds a fresh object.
 */
package unnamed;

public class SecurityPreferences3 extends SharedPrefsManager {
    public static SecurityPreferences3 instance = null;

    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized static SecurityPreferences3 getInstance() {
        if (instance == null) {
            instance = new SecurityPreferences3();
        }
        return instance;
    }

    @Override
    public ConfigItem[] getDefaultKeys() {
        // Each call builds a new array, so callers may modify the returned array without affecting
        // later calls.
        return new ConfigItem[]{
                ConfigKey.LOCK_LEAVE_TIME,
                ConfigKey.EMAIL_ID,
                ConfigKey.USER_ID,
                ConfigKey.LOCK_PASSWORD,
                ConfigKey.LOCK_ERROR_COUNT,
                ConfigKey.LOCK_ERROR_START_TIME,
                ConfigKey.LOCK_ENABLE,
                ConfigKey.LOCK_FORCE_SETTING,
        };
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.LIFECYCLE.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        // Like the default keys, a new array is built on every call.
        return new ConfigItem[]{
                ConfigKey.ACCESS_TOKEN,
                ConfigKey.SSO_LOCK_PASSWORD,
                ConfigKey.SSO_REQUEST_LOCAL_TOKEN,
        };
    }
}
