package unnamed;

/**
 * Build-time switches of optional features. A switch is fixed for the build; getEnabled() reads it.
 */
public enum FeatureFlag3 {
    LOCAL_DB_ENCRYPTION(true),
    SECURE_CHAT_FEATURE(true),
    SECURE_CHAT_V2(true),
    SHOW_UNKNOWN_NOTI_AS_BUBBLE(false),
    WIFI_80_PORT_FEATURE(false),
    CHAT_LIST_SEARCH_MEMBER(true),
    FORCED_DEREGI_DATA_FEATURE(false),
    KIS_FEATURE(false);

    public final boolean enabled;

    FeatureFlag3(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
