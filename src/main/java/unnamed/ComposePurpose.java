package unnamed;

/**
 * Which channels a workspace list shows: all of them, the unread ones, or the favourites. The
 * code is the tab position and travels in the fragment arguments.
 */
public enum ComposePurpose {
    PURPOSE_NORMAL(0),
    PURPOSE_UNREAD(1),
    PURPOSE_FAVORITE(2);

    public final int code;

    ComposePurpose(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    /**
     * An unknown code gives PURPOSE_NORMAL.
     */
    public static ComposePurpose fromCode(int code) {
        for (ComposePurpose purpose : values()) {
            if (purpose.code == code) {
                return purpose;
            }
        }
        return PURPOSE_NORMAL;
    }
}
