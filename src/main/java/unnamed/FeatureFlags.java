package unnamed;

/**
 * Common place for all feature flags.
 */
public class FeatureFlags {
    /**
     * All three features share one switch, so they toggle together.
     */
    public static boolean isVcTreeFeatureEnabled() {
        return AppVariant.featureFlagJ;
    }
    public static boolean isVcSearchFeatureEnabled() { return AppVariant.featureFlagJ; }
    public static boolean isVcCallFeatureEnabled() { return AppVariant.featureFlagJ; }
    /** Knox variants, which offer the installed Knox collaboration apps in the More tab. */
    public static boolean isKnoxDevice() { return AppVariant.knoxMessenger || AppVariant.knoxTeams; }
    /** The memo app is off where featureFlagJ is set (as MemoUtils decides). */
    public static boolean supportsMemo() { return !AppVariant.featureFlagJ; }
    /** Tasks come with the Knox variants. */
    public static boolean supportsTask() { return isKnoxDevice(); }
    /** "My policy" shows the device limit, so it is offered only when one is set ("0" = none). */
    public static boolean isPolicyVisible() {
        Object limit = PolicyManager.getInstance().getValue(PreferenceKey.POLICY_USER_DEVICE_LIMITATION);
        return limit != null && !"".equals(limit.toString()) && !"0".equals(limit.toString());
    }
    /**
     * A room is opened on the messaging server (allow-chat) before this client writes to it, as
     * SecureDialog and the typing subscriptions do; the conference link posts ask for it too.
     */
    public static boolean isAllowChatEnabled() { return true; }
    /** Editing the own profile is for internal (non-Teams-external) users. */
    public static boolean supportsProfileEdit() { return !ConfigReader.isTeamsExternalUser(); }
}
