package unnamed;

/**
 * Whether the Teams side of the service is on for this user: the ENABLE_TEAMS feature policy
 * (code 124) that the GLD server hands out, "YES" meaning on.
 */
public class TeamsConfig {

    public static boolean isEnabled() {
        Object value = PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_TEAMS);
        return value != null && "YES".equalsIgnoreCase(value.toString());
    }
}
