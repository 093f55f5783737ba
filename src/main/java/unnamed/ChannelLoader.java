package unnamed;

/**
 * Paging trigger of the channel search results: it holds the channel id of the last row of the
 * loaded page, and when that row is shown (the adapter reports the match) it asks its owner for
 * the next page, once per page.
 */
public class ChannelLoader {
    public final Refreshable3 owner;
    public String lastChannelId = "0";
    public boolean nextPageRequested = false;

    public ChannelLoader(Refreshable3 owner) {
        this.owner = owner;
    }

    public void setLastChannelId(String lastChannelId) {
        this.lastChannelId = lastChannelId;
        this.nextPageRequested = false;
    }

    public String getChannelId() {
        return lastChannelId;
    }

    public void onChannelMatched() {
        if (nextPageRequested) {
            return;
        }
        nextPageRequested = true;
        owner.refresh();
    }
}
