/*
 * Maps numeric member-role codes to named roles and back; fromValue returns the first constant
 * with a matching code and falls back to NORMAL for any unknown code.
 */
package unnamed;

public enum ChannelMemberRole {
    UNDEFINED(-1),
    NORMAL(0),
    OWNER(2),
    SECURE_PENDING(50);

    public int value;

    ChannelMemberRole(int value) {
        this.value = value;
    }

    public static ChannelMemberRole fromValue(int value) {
        ChannelMemberRole roles[] = ChannelMemberRole.values();
        for (ChannelMemberRole role : roles) {
            if (role.getValue() == value) {
                return role;
            }
        }
        return ChannelMemberRole.NORMAL;
    }

    public int getValue() {
        return this.value;
    }
}
