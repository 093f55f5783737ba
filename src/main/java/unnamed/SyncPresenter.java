package unnamed;

/**
 * Uploads the user's settings to the server or downloads them from it (the settings-sync
 * screen); isEntPack selects the enterprise settings package.
 */
public interface SyncPresenter {
    void downloadSettings(boolean isEntPack);

    void uploadSettings(boolean isEntPack);
}
