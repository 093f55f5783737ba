/*
 * Process-wide encrypted preference store for the TMEDIA file, created lazily under a class lock.
 * resetInstance drops it, so the next getInstance builds a fresh one.
 */
package unnamed;

public class TMediaProvider extends EncryptedPrefs {

  public static TMediaProvider instance = null;

  public static synchronized void resetInstance() {
    instance = null;
  }

  public static TMediaProvider getInstance() {
    synchronized (TMediaProvider.class) {
      if (instance == null) {
        instance = new TMediaProvider();
      }
    }
    return instance;
  }

  @Override
  public PreferenceDefinition[] getSettingKeys() {
    return null;
  }

  @Override
  public String getPrefName() {
    return EncryptedPrefs.PrefFile.TMEDIA.getPrefName();
  }
}
