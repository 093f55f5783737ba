/*
 * Keeps one lazily created instance of the preference store for the TWORKSPACE file. The two
 * overrides tell the base class which file to use and that its keys are the TenantPrefKey values.
 */
package unnamed;

/**
 * The workspace preference file (tworkspace): tenant policies of the user's workspaces.
 */
public class WorkspaceManager extends EncryptedPrefs {

    public static WorkspaceManager instance;

    public static WorkspaceManager getInstance() {
        // Creation runs under the class lock, so first calls made at the same time share one
        // object.
        synchronized (WorkspaceManager.class) {
            if (instance == null) {
                instance = new WorkspaceManager();
            }
        }
        return instance;
    }

    /**
     * After this call, the next getInstance builds a new object.
     */
    public static void clearInstance() {
        synchronized (WorkspaceManager.class) {
            instance = null;
        }
    }

    @Override
    public String getPrefName() {
        return PrefFile.TWORKSPACE.getPrefName();
    }

    @Override
    public PreferenceDefinition[] getSettingKeys() {
        return TenantPrefKey.values();
    }
}
