package unnamed;

/**
 * Lock and token preference keys stored under the LIFECYCLE category name.
 */
public class SecurityPreferences3 extends SharedPrefsManager {
    public static SecurityPreferences3 instance = null;

    /**
     * The next getInstance call builds a fresh instance. Both methods lock the class, so they
     * never interleave.
     */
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
        return new ConfigItem[]{
                AppPrefKey.LOCK_LEAVE_TIME,
                AppPrefKey.EMAIL_ID,
                AppPrefKey.USER_ID,
                AppPrefKey.LOCK_PASSWORD,
                AppPrefKey.LOCK_ERROR_COUNT,
                AppPrefKey.LOCK_ERROR_START_TIME,
                AppPrefKey.LOCK_ENABLE,
                AppPrefKey.LOCK_FORCE_SETTING,
        };
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.LIFECYCLE.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return new ConfigItem[]{
                AppPrefKey.ACCESS_TOKEN,
                AppPrefKey.SSO_LOCK_PASSWORD,
                AppPrefKey.SSO_REQUEST_LOCAL_TOKEN,
        };
    }
}
