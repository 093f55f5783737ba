/*
 * Lazily created singleton of encrypted preferences bound to the TCHANNEL preference file; after
 * clearInstance drops it, the next getInstance builds a fresh one.
 */
package unnamed;

public class TChannelProvider extends EncryptedPrefs {

    public static TChannelProvider instance;

    public static TChannelProvider getInstance() {
        synchronized (TChannelProvider.class) {

            if(instance == null) {
                instance = new TChannelProvider();
            }
        }
        return instance;
    }

    public static void clearInstance() {
        synchronized (TChannelProvider.class) {
            instance = null;
        }
    }

    @Override
    public String getPrefName() {

        return PrefFile.TCHANNEL.getPrefName();
    }

    @Override
    public PreferenceDefinition[] getSettingKeys() {
        // Returns null instead of an array of setting definitions.
        return null;
    }

}
