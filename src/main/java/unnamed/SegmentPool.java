package unnamed;

import javax.annotation.Nullable;

/**
 * A linked free list of segments. Each pooled segment counts as 8192 bytes, so the pool holds at
 * most 8 (65536 / 8192).
 */
public final class SegmentPool {
    /** The maximum number of bytes to pool. */
    static final long MAX_SIZE = 64 * 1024; // 64 KiB.

    @Nullable
    public static Segment pool;

    /** Total bytes in this pool. */
    public static long poolSize;

    public static Segment obtain() {
        synchronized (SegmentPool.class) {
            if (pool != null) {
                Segment result = pool;
                pool = result.next;
                result.next = null;
                poolSize -= 8192L;
                return result;
            }
        }

        // Allocation happens outside the lock, so an empty pool never blocks other callers.
        return new Segment(); // Pool is empty.
    }

    public static void recycle(Segment segment) {
        // Only unlinked segments may enter. A linked one would pull its neighbours into the free
        // list.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return;  // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            if (poolSize + 8192L > MAX_SIZE) return; // Pool is full.
            poolSize += 8192L;
            segment.next = pool;
            segment.pos = segment.limit = 0;
            pool = segment;
        }
    }
}
