package unnamed;

/**
 * A group of the conference attendee list: the chatroom's members, or the conference room
 * devices. The code is the group's view type in the expandable list.
 */
public class ConferenceGroup {

    public enum GroupType {
        TYPE_MEMBER(0),
        TYPE_DEVICE(1);

        public final int code;

        GroupType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public final GroupType type;

    /** True while the group's rows are expanded in the list. */
    public boolean active = false;

    public ConferenceGroup(GroupType type) {
        this.type = type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public GroupType getType() {
        return type;
    }
}
