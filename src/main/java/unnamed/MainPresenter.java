package unnamed;

/**
 * Start-up and status requests of the main screen. Each call queues its work; results reach the
 * screen through its AppVersionView2 callbacks.
 */
public interface MainPresenter {
    void requestAgreementList();

    void requestSsoVersion();

    void checkAppStatus();

    void startEnterpriseSession();

    void loadMainData();

    void syncSettings();

    void syncTeamsSettings();

    void updateAfterUpgrade();

    void migrateAfterUpgrade();

    void refreshAfterUpgrade();
}
