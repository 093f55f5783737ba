package unnamed;

/**
 * The Teams notification preference file (tnotification): alert days, mute times, ringtones and
 * the push registration, under NotificationPrefKey.
 */
public class NotificationSettings extends EncryptedPrefs {

    public static NotificationSettings instance;

    public static NotificationSettings getInstance() {
        synchronized (NotificationSettings.class) {
            if (instance == null) {
                instance = new NotificationSettings();
            }
        }
        return instance;
    }

    public static NotificationSettings getPrefs() {
        return getInstance();
    }

    @Override
    public String getPrefName() {
        return PrefFile.TNOTIFICATION.getPrefName();
    }

    @Override
    public PreferenceDefinition[] getSettingKeys() {
        return null;
    }
}
