/*
 * Keeps one lazily created instance, built under the class lock, whose preferences live in the
 * MEDIA category; resetInstance clears it so the next getInstance builds a fresh one.
 */
package unnamed;

public class MediaSingleton extends SharedPrefsManager {
	public static MediaSingleton instance = null;

	public synchronized static void resetInstance() {
		instance = null;
	}

	public static MediaSingleton getInstance(){
		synchronized (MediaSingleton.class) {
			if(instance == null){
				instance = new MediaSingleton();
			}
		}
		return instance;
	}
	
	@Override
	public String getPreferenceName() {
		return SharedPrefsManager.PrefCategory.MEDIA.getCategoryName();
	}
	
	@Override
	public ConfigItem[] getPreferenceKeys() {
		return null;
	}

}
