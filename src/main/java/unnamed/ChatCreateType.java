/*
 * Chat-creation actions, each with a numeric code, and the mapping from a code back to its
 * constant.
 */
package unnamed;

public enum ChatCreateType {

    NONE(-1),
    CREATE_CHAT(1),
    CREATE_VIDEO_CHAT(2),
    CREATE_SECRET_CHAT(3),
    CREATE_ANNOUNCEMENT_CHAT(4),
    ADD_TO_VIP_LIST(5)
    ;

    public int code;

    ChatCreateType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes 1 to 5 map to their constants; anything else, -1 included, returns NONE, so unknown
     * codes never throw.
     */
    public static ChatCreateType fromCode(int code) {
        switch (code) {
            case 1:
                return CREATE_CHAT;
            case 2:
                return CREATE_VIDEO_CHAT;
            case 3:
                return CREATE_SECRET_CHAT;
            case 4:
                return CREATE_ANNOUNCEMENT_CHAT;
            case 5:
                return ADD_TO_VIP_LIST;
            default:
                return NONE;
        }
    }
}
