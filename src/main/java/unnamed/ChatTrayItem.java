package unnamed;

/**
 * One entry of the chat input's attach tray (camera, video, file, contact, poll ...): its label
 * and icon resources, the action id the input runs when it is tapped, and whether it shows a
 * "new" badge.
 */
public class ChatTrayItem {

    private final int title;
    private final int iconResId;
    private final int id;
    private final boolean badge;

    public ChatTrayItem(int title, int iconResId, int id, boolean badge) {
        this.title = title;
        this.iconResId = iconResId;
        this.id = id;
        this.badge = badge;
    }

    public int getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getId() {
        return id;
    }

    public boolean hasBadge() {
        return badge;
    }
}
