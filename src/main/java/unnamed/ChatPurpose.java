/*
 * Lists the search and chat screen purposes with fixed integer codes from 1 to 6; fromCode maps a
 * code back to its constant.
 */
package unnamed;

public enum ChatPurpose {
    PURPOSE_TOTAL_SEARCH(1),
    PURPOSE_CREATE_CHAT(2),
    PURPOSE_FORWARD_CHAT(3),
    PURPOSE_ADD_CONTACT(4),
    PURPOSE_SEARCH_FOR_FORWARD(5),
    PURPOSE_INVITE_CHANNEL(6);
    public final int code;

    ChatPurpose(int code) {
        this.code = code;
    }

    /**
     * Linear scan over values(); an unknown code such as 0 or 7 returns null.
     */
    public static ChatPurpose fromCode(int code) {
        for (ChatPurpose purpose : values()) {
            if (purpose.getCode() == code) return purpose;
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
