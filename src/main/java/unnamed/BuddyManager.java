/*
 * Lazily creates one shared preferences manager whose store name comes from the buddy category.
 * clearInstance drops it so the next getInstance builds a fresh one.
 */
package unnamed;

public class BuddyManager extends SharedPrefsManager {
    public BuddyManager() {
        super();
    }

    public static BuddyManager instance = null;

    public static synchronized BuddyManager getInstance() {
        if ( instance == null ) {
            synchronized ( BuddyManager.class ) {
                instance = new BuddyManager();
            }
        }

        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.BUDDY.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        // Returns null rather than an empty array, so code reading these keys must handle null.
        return null;
    }

}
