/*
 * Serializable record of a chat room: id, path, width and height are final, while the name, texts,
 * flags and member list can change. The six-argument constructor leaves the member list null and
 * every flag false. The copy constructor duplicates all fields into a new instance with its own
 * member list. Level and the pinned, hidden and enabled flags have no setters and change only
 * through their public fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatRoomInfo implements Serializable {
    /**
     * Null until setItems is called, unless the object was built by the copy constructor.
     */
    public ArrayList<ChatMember> items;
    public String name;
    public final String id;
    public final String path;
    public final int width;
    public final int height;
    public int level;
    public String label;
    public String description;
    public boolean selected = false;
    public boolean enabled = false;
    public boolean muted = false;
    public boolean pinned = false;
    public boolean blocked = false;
    public boolean hidden = false;

    /**
     * Leaves items, label and description null; every boolean flag starts false.
     */
    public ChatRoomInfo(String name, String id, String path, int width, int height, int level) {
        super();
        this.name = name;
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.level = level;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getLevel() {
        return this.level;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this object.
     */
    public ArrayList<ChatMember> getItems() {
        return this.items;
    }

    public String getPath() {
        return this.path;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setItems(ArrayList<ChatMember> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shallow copy: the new list holds the same ChatMember references, so editing a member through
     * one object is seen by the other, while adding or removing members is not.
     */
    public ChatRoomInfo(ChatRoomInfo roomInfo) {
        super();
        this.items = new ArrayList<>();
        this.name = roomInfo.getName();
        this.id = roomInfo.getId();
        this.path = roomInfo.getPath();
        this.level = roomInfo.getLevel();
        this.label = roomInfo.getLabel();
        this.description = roomInfo.getDescription();
        this.width = roomInfo.getWidth();
        this.height = roomInfo.getHeight();
        this.selected = roomInfo.isSelected();
        this.enabled = roomInfo.isEnabled();
        this.muted = roomInfo.isMuted();
        this.pinned = roomInfo.isPinned();
        this.blocked = roomInfo.isBlocked();
        this.hidden = roomInfo.isHidden();
        // Requires the source's items to be non-null, since ArrayList.addAll throws
        // NullPointerException on a null collection; a source built only by the six-argument
        // constructor and never given setItems throws here.
        this.items.addAll(roomInfo.getItems());
    }
}
