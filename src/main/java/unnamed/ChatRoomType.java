/*
 * Converts the messaging module's ChatroomType into two coarser views. toMessageCategory groups
 * types by how messages are handled: broadcast-like, secure or normal. toRoomType groups them by
 * participants: single, group, alone or unknown. The two switches are independent, so SECURE
 * becomes SECURE in one and GROUP in the other.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

public enum ChatRoomType {
    ALONE,
    SINGLE,
    GROUP,
    MONOLOGUE,
    BROADCAST,
    SECURE,
    NORMAL,
    UNKNOWN;

    ChatRoomType() {
    }

    public static ChatRoomType toMessageCategory(ChatroomType type) {
        switch (type) {
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
            case BROADCAST:
            case CPAAS_GROUP:
                return ChatRoomType.BROADCAST;
            case SECURE:
                return ChatRoomType.SECURE;
            default:
                return ChatRoomType.NORMAL;
        }
    }

    public static ChatRoomType toRoomType(ChatroomType type) {
        switch (type) {
            case ONETOONE:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
                return ChatRoomType.SINGLE;
            case GROUPCHAT:
            case BROADCAST:
            case SECURE:
            case CPAAS_GROUP:
                return ChatRoomType.GROUP;
            case MONOLOGUE:
                return ChatRoomType.ALONE;
            default:
                // Any type not listed above lands here. A null argument throws
                // NullPointerException at the switch.
                return ChatRoomType.UNKNOWN;
        }
    }
}
