/*
 * Lazily created singleton preference store for the messaging category. getInstance creates it
 * under the class lock on first use. clearInstance drops it, so the next getInstance builds a
 * fresh one. It declares no preference keys.
 */
package unnamed;

public class MessagingModule extends SharedPrefsManager {

    static public MessagingModule instance = null;

    static public void clearInstance(){
        synchronized (MessagingModule.class){
            synchronized (MessagingModule.class){
                instance = null;
            }
        }
    }


    static public MessagingModule getInstance(){
        synchronized (MessagingModule.class){
            if(instance == null){
                instance = new MessagingModule();
            }
            return instance;
        }
    }

    @Override
    public String getPreferenceName() {
        return PrefCategory.MESSAGING.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }
}
