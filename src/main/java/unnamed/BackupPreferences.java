package unnamed;

/**
 * The "backup" preferences file: the settings kept aside while the app data is cleared (see
 * BackupPrefKey). Nothing in it is encrypted.
 */
public class BackupPreferences extends SharedPrefsManager {

    public static BackupPreferences instance;

    public static synchronized BackupPreferences getInstance() {
        if (instance == null) {
            instance = new BackupPreferences();
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.BACKUP.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }
}
