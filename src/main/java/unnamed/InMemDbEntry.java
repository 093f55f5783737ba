/*
 * Mutable record of a channel member for in-memory search, with setters that return the entry so
 * calls can be chained. computeHash derives hash from clientChannelId and userId through
 * InMemSearchSyncManager.buildHashCode. It must therefore be called after both are set, and again
 * whenever either changes. globalName has no accessor here and is only read by toString.
 */
package unnamed;

public class InMemDbEntry {
    public long clientChannelId;
    public long workspaceId;
    public long userId;
    public String hash;
    public String memberStatus;
    public String localName;
    public String globalName;

    /**
     * Returns this so it can end a chain, for example new
     * InMemDbEntry().setClientChannelId(c).setUserId(u).computeHash().
     */
    public InMemDbEntry computeHash() {
        hash = InMemSearchSyncManager.buildHashCode(clientChannelId, userId);
        return this;
    }

    public long getClientChannelId() {
        return clientChannelId;
    }

    public String getHash() {
        return hash;
    }

    public String getLocalName() {
        return localName;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public long getUserId() {
        return userId;
    }

    public long getWorkspaceId() {
        return workspaceId;
    }

    public InMemDbEntry setClientChannelId(long clientChannelId) {
        this.clientChannelId = clientChannelId;
        return this;
    }

    public InMemDbEntry setLocalName(String localName) {
        this.localName = localName;
        return this;
    }

    public InMemDbEntry setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
        return this;
    }

    public InMemDbEntry setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public InMemDbEntry setWorkspaceId(long workspaceId) {
        this.workspaceId = workspaceId;
        return this;
    }

    @Override
    public String toString() {
        return "InMemDbEntryModel{" +
                "clientChannelId=" + clientChannelId +
                ", workspaceId=" + workspaceId +
                ", userId=" + userId +
                ", hashCode='" + hash + '\'' +
                ", member_status='" + memberStatus + '\'' +
                ", localName='" + localName + '\'' +
                ", globalName='" + globalName + '\'' +
                '}';
    }
}
