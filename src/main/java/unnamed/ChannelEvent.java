package unnamed;

/**
 * Counts of a workspace that ChannelViewModel2 hands to its observers through getChannelState().
 */
public class ChannelEvent {

    public final int memberCount;
    public final int serviceCount;

    public ChannelEvent(int memberCount, int serviceCount) {
        this.memberCount = memberCount;
        this.serviceCount = serviceCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getServiceCount() {
        return serviceCount;
    }
}
