package unnamed;

/**
 * What the member picker invites the picked members to. The code travels in the picker's
 * arguments (KEY_PURPOSE_TYPE); fromCode maps it back, and an unknown code gives INVITE_CHAT_ROOM.
 */
public enum ShareFeatureType {
    INVITE_CHAT_ROOM(0),
    INVITE_VIDEO_CHAT(1),
    INVITE_VIDEO_CHAT_ONETOONE_CHATROOM(2),
    INVITE_MEMBER_TO_WORKSPACE(3),
    INVITE_TASK_ASSIGNEE(4);

    public final int code;

    ShareFeatureType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public static ShareFeatureType fromCode(int code) {
        for (ShareFeatureType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return INVITE_CHAT_ROOM;
    }
}
