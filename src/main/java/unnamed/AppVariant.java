/*
 * Holds static build-variant switches: four variant flags, four package-name strings, four feature
 * flags and many start-path booleans. The static initializer makes brityMessenger the only true
 * variant flag. getDisplayName and getPackageName test the variant flags in the same fixed order
 * and return the first match, so both always resolve to the same variant. If several flags are
 * true, the earliest in that order wins. If none is true, each returns its own fallback string.
 */
package unnamed;

public class AppVariant {

    /**
     * Variant flags are assigned in the static initializer; the two getters depend on which of
     * them is true.
     */
    public static boolean knoxTeams;
    public static boolean knoxMessenger;
    public static boolean brityTeams;
    public static boolean brityMessenger;

    /**
     * These fields are not final, so getPackageName returns whatever value they hold when it is
     * called.
     */
    public static String teamsPackage = "com.lansabex.teams";
    public static String messengerPackage = "com.lansabex.mysinglesquare";
    public static String squareTeamsPackage = "com.lansabex.squareteams";
    public static String squareMessengerPackage = "com.lansabex.squaremessenger";

    /**
     * Set in the static initializer: featureFlagJ and featureFlagL are true, featureFlagI and
     * featureFlagK are false.
     */
    public static boolean featureFlagI;
    public static boolean featureFlagJ;
    public static boolean featureFlagK;
    public static boolean featureFlagL;

    /* start-path switches of this variant */
    public static boolean ssoGuideEnabled = false;
    public static boolean useShortUserName = false;
    public static boolean useLongLanguageCode = true;
    public static boolean cloudBuild = false;
    public static boolean trialBuild = false;
    public static boolean liteBuild = false;
    public static boolean externalLoginEnabled = false;
    public static boolean showSignupErrorDialogs = true;
    public static boolean requireEmailLogin = false;
    public static boolean useMmsPackage = false;
    /* member search when inviting by e-mail: search only the part before "@", and also match chat bots */
    public static boolean stripEmailDomain = false;
    public static boolean searchChatBotsByEmail = false;
    public static boolean isPortalBuild = false;
    public static boolean isCntCameraEnabled = false;
    public static boolean useRegistryModule = false;
    public static boolean isInternal = false;
    public static boolean useMeetingSignUp = false;
    public static boolean useExternalDomain = false;
    public static boolean skipClientTypeCheck = false;
    public static boolean mediaLogEnabled = false;
    /* web conference entries (the server's PREF_WEBCON still decides per user) */
    public static boolean conferenceSupported = true;

    static {

        /* Application Variant Configuration */
        knoxTeams = false;
        knoxMessenger = false;
        brityTeams = false;
        brityMessenger = true;

        /* feature flags */
        featureFlagI = false;
        featureFlagJ = true;
        featureFlagK = false;
        featureFlagL = true;
    }

    /**
     * With the current initializer, knoxTeams, knoxMessenger and brityTeams are false, so the
     * fourth check returns "Brity Messenger".
     */
    public static String getDisplayName() {
        if (AppVariant.knoxTeams)
            return "Knox Teams";

        if (AppVariant.knoxMessenger)
            return "Knox Messenger";

        if (AppVariant.brityTeams)
            return "Brity Teams";

        if (AppVariant.brityMessenger)
            return "Brity Messenger";

        // Reached only when all four variant flags are false.
        return "Knox Teams Unknown";
    }

    /**
     * Uses the same check order as getDisplayName, so the name and the package always belong to
     * the same variant; with the current initializer it returns squareMessengerPackage.
     */
    public static String getPackageName() {
        if (AppVariant.knoxTeams)
            return AppVariant.teamsPackage;

        if (AppVariant.knoxMessenger)
            return AppVariant.messengerPackage;

        if (AppVariant.brityTeams)
            return AppVariant.squareTeamsPackage;

        if (AppVariant.brityMessenger)
            return AppVariant.squareMessengerPackage;

        // Fallback when no variant flag is set.
        return "com.lansabex.unknown.package";
    }
}
