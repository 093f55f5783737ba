/*
 * A lazily created singleton whose preference file name comes from the SSRESTORE category; it
 * declares no preference keys, returning null instead of an array.
 */
package unnamed;

/**
 * SSRestore의 SharedPreferences를 관리
 */
public class SsRestoreManager extends SharedPrefsManager {

    public static SsRestoreManager instance = null;

    public static synchronized SsRestoreManager getInstance() {
        if (instance == null)
            instance = new SsRestoreManager();

        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.SSRESTORE.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }

}
