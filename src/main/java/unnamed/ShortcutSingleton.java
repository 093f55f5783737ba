/*
 * Lazily creates one shared preferences manager under the class lock, and clearInstance drops it
 * so the next getInstance builds a new one. It names the shortcut category and returns null for
 * its preference keys.
 */
package unnamed;

public class ShortcutSingleton extends SharedPrefsManager {
    public static ShortcutSingleton instance;

    public static synchronized void clearInstance() {
        synchronized (ShortcutSingleton.class) {
            instance = null;
        }
    }

    public static synchronized ShortcutSingleton getInstance() {
        if (instance == null) {
            instance = new ShortcutSingleton();
        }
        return instance;
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }

    @Override
    public String getPreferenceName() {
        return SharedPrefsManager.PrefCategory.SHORTCUT.getCategoryName();
    }
}
