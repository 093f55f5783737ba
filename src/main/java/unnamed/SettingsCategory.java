/*
 * Lazily created, process-wide preferences manager for the SETTING category. getInstance and
 * release both lock on the class, so after release the next getInstance builds a fresh instance.
 */
package unnamed;

public class SettingsCategory extends SharedPrefsManager {
    public static SettingsCategory instance;

    public static SettingsCategory getInstance(){
        synchronized(SettingsCategory.class){
            if(instance == null){
                instance = new SettingsCategory();
            }
        }
        return instance;
    }

    public static void release() {
        synchronized(SettingsCategory.class) {
            instance = null;
        }
    }

    /**
     * Declares no preference keys and returns null rather than an empty array.
     */
    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.SETTING.getCategoryName();
    }
}
