/*
 * Sync counters tied to a ChatRoomState owner. toString prints the request, retry, skip and total
 * counts, for example "[Result : Req 3 + 1/ skip 2/Total 6]".
 */
package unnamed;

public class SyncResultSummary {
    public int totalCount = 0;
    public int requestCount = 0;
    public int retryCount = 0;
    public int skipCount = 0;
    public ChatRoomState owner;

    public SyncResultSummary(ChatRoomState owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return String.format("[Result : Req %d + %d/ skip %d/Total %d]", requestCount, retryCount, skipCount, totalCount);
    }
}
