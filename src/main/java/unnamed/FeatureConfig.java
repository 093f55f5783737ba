package unnamed;

/**
 * Switches of this build's features that are not policies from the server.
 * privacyPolicyWebViewEnabled: the terms and privacy screens (disclaimer types 2 and 3) also load
 * the policy web page under the text; off, they show the stored text only.
 */
public final class FeatureConfig {

    public static boolean privacyPolicyWebViewEnabled = false;

    private FeatureConfig() {
    }
}
