package unnamed;

/**
 * App-wide state flags. isActive: whether the SSO agent app is installed, as last checked by
 * MigratoryUtils.checkSsoAgentInstalled().
 */
public class CommonConstants {
    public static boolean isActive;
}
