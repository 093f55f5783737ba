/*
 * Mutable tally of one sync request's counts, tied to its owning SyncState; toString formats the
 * counts for logging.
 */
package unnamed;

public class ReqResult {
    public SyncState owner;

    public int totalCount = 0;
    public int requestCount = 0;
    public int addedCount = 0;
    public int skipCount;

    public ReqResult(SyncState owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        // For example, request 5, added 3, skip 1 and total 9 print "[Result : Req 5 + 3/ skip
        // 1/Total 9]".
        return String.format("[Result : Req %d + %d/ skip %d/Total %d]",
                this.requestCount, this.addedCount, this.skipCount, this.totalCount);
    }
}
