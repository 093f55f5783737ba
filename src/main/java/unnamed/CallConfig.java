/*
 * Call settings added on top of the base service settings: channel, encryption key, audio path,
 * resolution and feature switches.
 */
package unnamed;

public interface CallConfig extends ServiceSettings {
    String getChannelId();

    int getDefaultAudioPath();

    int getDefaultResolution();

    String getEncryptKey();

    int getFeatureCode();

    String getPermissionName();

    boolean isEnableForegroundService();

    boolean isVideoPrefMode();

    boolean isuPnpEnable();

    boolean useAudioManager();

    boolean useConnectivityService();
}
