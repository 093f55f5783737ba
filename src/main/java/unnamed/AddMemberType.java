/*
 * Enum of add-member modes, each carrying an integer code: NONE is -1 and the rest run 0 to 20 in
 * declaration order. fromCode turns a stored or received integer back into a constant through an
 * explicit switch. The switch and the constructor arguments must be kept in step whenever a
 * constant is added or renumbered.
 */
package unnamed;

public enum AddMemberType {
    NONE(-1),
    ADD_MEMBER_BY_CHATROOM_ID(0),
    ADD_MEMBER_BY_CHANNEL_ID(1),
    ADD_MEMBER_BY_PORTAL_GROUP_ID(2),   
    ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY(3),
    ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_CHAT(4),
    ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT(5),
    ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT(6),
    ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT(7),
    ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_CHAT(8),
    ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT(9),
    ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT(10),
    ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT(11),
    ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL(12),
    ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHANNEL(13),
    ADD_MEMBER_BY_CHATROOM_ID_FOR_CHAT(14),
    ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT(15),
    ADD_MEMBER_BY_CHATROOM_ID_FOR_SECRET_CHAT(16),
    ADD_MEMBER_BY_CHATROOM_ID_FOR_ANNOUNCEMENT_CHAT(17),
    ADD_MEMBER_BY_DEPT_ID_FOR_CHAT(18),
    ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT(19),
    ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHAT(20);

    /**
     * Set by the constructor for each constant; getCode and direct reads return the same value.
     */
    public int code;

    AddMemberType(int code) {
        this.code = code;
    }

    /**
     * Any code without a case falls to default and yields NONE, including -1 and anything above
     * 20, so fromCode(NONE.code) still gives NONE. For example, fromCode(15) gives
     * ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT and fromCode(21) gives NONE.
     */
    public static AddMemberType fromCode(int code) {
        switch (code) {
            case 0:
                return ADD_MEMBER_BY_CHATROOM_ID;
            case 1:
                return ADD_MEMBER_BY_CHANNEL_ID;
            case 2:
                return ADD_MEMBER_BY_PORTAL_GROUP_ID;
            case 3:
                return ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY;
            case 4:
                return ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_CHAT;
            case 5:
                return ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT;
            case 6:
                return ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT;
            case 7:
                return ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT;
            case 8:
                return ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_CHAT;
            case 9:
                return ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT;
            case 10:
                return ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT;
            case 11:
                return ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT;
            case 12:
                return ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL;
            case 13:
                return ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHANNEL;
            case 14:
                return ADD_MEMBER_BY_CHATROOM_ID_FOR_CHAT;
            case 15:
                return ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT;
            case 16:
                return ADD_MEMBER_BY_CHATROOM_ID_FOR_SECRET_CHAT;
            case 17:
                return ADD_MEMBER_BY_CHATROOM_ID_FOR_ANNOUNCEMENT_CHAT;
            case 18:
                return ADD_MEMBER_BY_DEPT_ID_FOR_CHAT;
            case 19:
                return ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT;
            case 20:
                return ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHAT;
            // Unknown codes map here, so this method never returns null and callers can test for
            // NONE.
            default:
                return NONE;
        }
    }

    public int getCode() {
        return code;
    }
}
