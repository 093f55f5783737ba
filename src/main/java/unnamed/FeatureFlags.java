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
}
