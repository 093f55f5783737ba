/*
 * Lazily created singleton preference manager for the MEMO category; it declares the task API
 * token and task database version as its default keys.
 */
package unnamed;

public class MemoTaskProvider extends SharedPrefsManager {
    public static MemoTaskProvider instance;

    public static MemoTaskProvider getInstance() {
        // Creation is synchronized on the class, so concurrent first calls still produce a single
        // instance.
        synchronized (MemoTaskProvider.class) {
            if (instance == null) {
                instance = new MemoTaskProvider();
            }
        }
        return instance;
    }

    @Override
    public ConfigItem[] getDefaultKeys() {
        return new ConfigItem[]{MemoPrefKey.TASK_DAV_API_TOKEN, MemoPrefKey.TASK_DATABASE_VERSION};
    }

    @Override
    public String getPreferenceName() {
        return SharedPrefsManager.PrefCategory.MEMO.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }
}
