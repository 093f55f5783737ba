/*
 * Lazily creates one shared SharedPrefsManager subclass behind a synchronized getter. Its
 * preferences are named after PrefCategory.SSBACKUP, and getPreferenceKeys returns null.
 */
package unnamed;

public class SsBackupManager extends SharedPrefsManager {

    public static SsBackupManager instance;

    public static synchronized SsBackupManager getInstance() {
        if(instance == null) {
            instance = new SsBackupManager();
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.SSBACKUP.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }
}
