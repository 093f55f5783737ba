package unnamed;

/**
 * One participant of a meeting as the participant list shows it: presence code, attendance state
 * (1 attending, 2 not), user id, profile image, name and the detail line.
 */
public class ChannelMemberItem {

    private final int presence;
    private final int state;
    private final String userId;
    private final String profileUrl;
    private final String name;
    private final String info;

    public ChannelMemberItem(int presence, int state, String userId, String profileUrl, String name, String info) {
        this.presence = presence;
        this.state = state;
        this.userId = userId;
        this.profileUrl = profileUrl;
        this.name = name;
        this.info = info;
    }

    public int getPresence() {
        return presence;
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
