/*
 * Lazily creates one preference holder for the MEMO category, whose default keys are
 * MEMO_DAV_API_TOKEN and MEMO_DATABASE_VERSION.
 */
package unnamed;

/**
 * 메모 프리퍼런스 홀더
 */
public class MemoPreferenceHolder extends SharedPrefsManager {

    public static MemoPreferenceHolder holder;

    /**
     * 메모 프리퍼런스 홀더 인스턴스를 반환한다.
     */
    public static MemoPreferenceHolder getInstance() {
        // The null check and the creation share the class lock, so concurrent first calls create a
        // single instance.
        synchronized (MemoPreferenceHolder.class) {
            if (holder == null) {
                holder = new MemoPreferenceHolder();
            }
        }

        return holder;
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }

    @Override
    public ConfigItem[] getDefaultKeys() {
        return new ConfigItem[]{
                MemoSetting.MEMO_DAV_API_TOKEN,
                MemoSetting.MEMO_DATABASE_VERSION
        };
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.MEMO.getCategoryName();
    }
}
