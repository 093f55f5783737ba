/*
 * A lazily created singleton settings manager whose preference name comes from the NOTIFICATION
 * category and which declares no preference keys.
 */
package unnamed;

public class NotificationChannels extends SharedPrefsManager{

    public static NotificationChannels instance;
    
    @Override
    public PreferenceKey[] getPreferenceKeys() {
        return null;
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.NOTIFICATION.getCategoryName();
    }

	/**
	 * Drops the shared instance, so the next getInstance builds a new one.
	 */
	public synchronized static void reset() {
		instance = null;
	}
	
    public synchronized static NotificationChannels getInstance() {
        if(instance == null) {
            instance = new NotificationChannels();
        }
        
        return instance;
    }

    

}
