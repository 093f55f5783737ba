package unnamed;

/**
 * The main tab that opened the total search; its code travels in the search's arguments
 * (KEY_FROM_START_POINT) and fromIndex maps it back, an unknown code giving TAB_CHAT.
 */
public enum TabType {
    TAB_CONTACT(0),
    TAB_CHAT(1),
    TAB_WORKSPACE(2),
    TAB_BOT_APP(3);

    public final int code;

    TabType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static TabType fromIndex(int code) {
        for (TabType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return TAB_CHAT;
    }
}
