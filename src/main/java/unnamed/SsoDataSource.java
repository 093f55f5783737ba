/*
 * Lazily created singleton preference store for the SSO category. It supplies only its preference
 * name, and returns null for both key arrays.
 */
package unnamed;

public class SsoDataSource extends SharedPrefsManager {
    public static SsoDataSource instance;

    /**
     * Gets instance sso data source.
     *
     * @return the instance
     */
    public static synchronized SsoDataSource getInstance() {
        // getInstance is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new SsoDataSource();
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.SSO.getCategoryName();
    }

    @Override
    public ConfigItem[] getDefaultKeys() {
        return null;
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }
}
