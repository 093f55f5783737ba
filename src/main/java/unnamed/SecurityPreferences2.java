/*
 * A lazily created, single shared instance of encrypted preferences that uses the TLIFECYCLE
 * preference file. It lists lock, account and token related keys. getInstance and clearInstance
 * are both synchronized on the class. After clearInstance, the next getInstance builds a new
 * instance.
 */
package unnamed;

public class SecurityPreferences2 extends EncryptedPrefs {
    public static SecurityPreferences2 instance;

    public static synchronized void clearInstance() {
        instance = null;
    }

    public static synchronized SecurityPreferences2 getInstance() {
        if (instance == null) {
            instance = new SecurityPreferences2();
        }
        return instance;
    }

    @Override // unnamed.EncryptedPrefs
    public PreferenceDefinition[] getDefaultSettings() {
        // Lock settings plus email and user ids are returned as default settings.
        return new PreferenceDefinition[]{ConfigKey.LOCK_LEAVE_TIME, ConfigKey.EMAIL_ID, ConfigKey.USER_ID, ConfigKey.LOCK_PASSWORD, ConfigKey.LOCK_ERROR_COUNT, ConfigKey.LOCK_ERROR_START_TIME, ConfigKey.LOCK_ENABLE, ConfigKey.LOCK_FORCE_SETTING};
    }

    @Override // unnamed.EncryptedPrefs
    public PreferenceDefinition[] getSettingKeys() {
        // Access and SSO token and lock-password keys are returned as setting keys, separate from
        // the default settings.
        return new PreferenceDefinition[]{ConfigKey.ACCESS_TOKEN, ConfigKey.SSO_LOCK_PASSWORD, ConfigKey.SSO_REQUEST_LOCAL_TOKEN};
    }

    @Override // unnamed.EncryptedPrefs
    public String getPrefName() {
        return EncryptedPrefs.PrefFile.TLIFECYCLE.getPrefName();
    }
}
