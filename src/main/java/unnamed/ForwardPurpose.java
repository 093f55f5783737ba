package unnamed;

/**
 * Why a member or chat room picker was opened: plain browsing, the total search, creating a chat,
 * forwarding a message or adding people to the VIP list. The code travels in the picker's
 * arguments (KEY_PURPOSE); codes 0 to 3 are those of ChatPurpose2.
 */
public enum ForwardPurpose {
    PURPOSE_NORMAL(0),
    PURPOSE_TOTAL_SEARCH(1),
    PURPOSE_CREATE_CHAT(2),
    PURPOSE_FORWARD_CHAT(3),
    PURPOSE_ADD_TO_VIP_LIST(7);

    public final int code;

    ForwardPurpose(int code) {
        this.code = code;
    }

    /**
     * The purpose with this code, or null for an unknown code.
     */
    public static ForwardPurpose fromCode(int code) {
        for (ForwardPurpose purpose : values()) {
            if (purpose.code == code) {
                return purpose;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
