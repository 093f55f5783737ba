package unnamed;

/**
 * Switches for optional client behaviour.
 */
public enum FeatureSwitch {
    /**
     * The client reports its version to the server (setCompatibility) when it changes.
     */
    USE_COMPATIBILITY(true);

    public final boolean enabled;

    FeatureSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
