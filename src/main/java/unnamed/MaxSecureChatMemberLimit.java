/*
 * Parses the secure chat member cap from configuration once, when the class initializes.
 */
package unnamed;

public class MaxSecureChatMemberLimit {
    public static final int MAX_SECURE_CHAT_MEMBERS;

    static {
        MAX_SECURE_CHAT_MEMBERS = Integer.parseInt(ConfigManager.getInstance().getValue(ConfigKey2.MAX_SECURE_CHAT_MEMBER.name()));
    }
}
