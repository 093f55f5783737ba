/*
 * Lazily created singleton preference store named after the security category, holding the three
 * keys listed below.
 */
package unnamed;

public class SecurityPreferences extends SharedPrefsManager {

    @Override
    public String getPreferenceName() {
        return PrefCategory.SECURITY.getCategoryName();
    }
    @Override
    public ConfigItem[] getPreferenceKeys() {
        return new ConfigItem[]{
                PreferenceKey3.PREF_MESSAGING_KEY_ENC,
                PreferenceKey3.PREF_MESSAGING_KEY_ENC_EXPIRED,
                PreferenceKey3.PREF_MESSAGING_KEY_CHANNEL_AUTH
        };
    }

    public static SecurityPreferences instance;
    public static SecurityPreferences getInstance() {
        // Creation and return both happen under the class lock, so concurrent first calls share
        // one instance.
        synchronized (SecurityPreferences.class) {
            if (instance == null) {
                instance = new SecurityPreferences();
            }
            return instance;
        }
    }
}
