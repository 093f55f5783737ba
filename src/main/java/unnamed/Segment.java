package unnamed;

import javax.annotation.Nullable;

/**
 * A segment of a buffer.
 *
 * <p>Each segment in a buffer is a doubly-linked list node referenced directly by the buffer and by
 * each other segment.
 *
 * <p>{@link SegmentPool} recycles instances.
 */
public final class Segment {

    /** The size of all segments in bytes. */
    static final int SIZE = 8192;

    /** Segments will be shared when doing so avoids {@code arraycopy()} of this size or more. */
    static final int SHARE_MINIMUM = 1024;

    public final byte[] data;

    /** The next byte of application data byte to read in this segment. */
    public int pos;

    /** The first byte of available data ready to be written to. */
    public int limit;

    /** True if other segments or byte strings use the same byte array. */
    public boolean shared;

    /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
    public boolean owner;

    /** Next segment in a linked list (or a circular deque if this is the root). */
    public Segment next;

    /** Previous segment in a circular deque. The first segment's previous is the last segment. */
    public Segment prev;

    public Segment() {
        this.data = new byte[SIZE];
        this.owner = true;
        this.shared = false;
    }

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Remove this segment from its circular linked list and returns the next item in the list. If
     * there are no remaining items, {@code null} is returned.
     */
    @Nullable
    public final Segment pop() {
        // A lone segment links to itself, so popping it returns null. Both links are cleared so it
        // can be pooled.
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /**
     * Pushes {@code segment} as the immediate successor of this segment. Returns the pushed segment.
     */
    public final Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        // This segment must already be in a list, since next is dereferenced.
        next.prev = segment;
        next = segment;
        return segment;
    }

    /**
     * Returns a new segment that shares the underlying byte array with this. Adjusting {@code pos}
     * and {@code limit} are safe but writes are forbidden. This also marks the current segment as
     * shared, which prevents it from being pooled.
     */
    public final Segment sharedCopy() {
        // The original is marked shared too. A shared sink cannot be shifted in writeTo, and it is
        // not pooled. The copy is not owner, so nothing is ever written into it.
        shared = true;
        return new Segment(data, pos, limit, true, false);
    }

    /**
     * Splits this head of a circular linked list into two segments. Returns the new prefix segment,
     * which is pushed after the previous node.
     *
     * @param byteCount [1..limit - pos]
     */
    public final Segment split(int byteCount) {
        if (byteCount <= 0 || byteCount > limit - pos) {
            throw new IllegalArgumentException();
        }

        Segment prefix;

        // Large prefixes share the byte array; small ones are copied into a pooled segment.
        if (byteCount >= SHARE_MINIMUM) {
            prefix = sharedCopy();
        } else {
            prefix = SegmentPool.obtain();
            System.arraycopy(data, pos, prefix.data, 0, byteCount);
        }

        // A shared prefix starts at this.pos and a pooled one at 0. Example: pos=100,
        // byteCount=2000 gives a shared prefix [100,2100) and leaves this.pos=2100.
        prefix.limit = prefix.pos + byteCount;
        pos += byteCount;
        // The prefix goes before this segment, which keeps byte order in the list.
        prev.push(prefix);
        return prefix;
    }

    /**
     * Call this when the tail and its predecessor may both be less than half full. This will copy
     * data so that segments can be recycled.
     */
    public final void compact() {
        // Compacting needs a distinct predecessor to move bytes into.
        if (prev == this) throw new IllegalStateException();
        if (!prev.owner) return; // Cannot compact: prev isn't writable.
        int byteCount = limit - pos;
        // Free space is the room after limit, plus the room before pos only if prev is unshared,
        // because shifting would move bytes others still read. Example: pos=3000, limit=8000,
        // unshared gives 192+3000=3192.
        int availableByteCount = SIZE - prev.limit + (prev.shared ? 0 : prev.pos);
        if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space.
        writeTo(prev, byteCount);
        pop();
        SegmentPool.recycle(this);
    }

    /** Moves {@code byteCount} bytes from this segment to {@code sink}. */
    public final void writeTo(Segment sink, int byteCount) {
        if (!sink.owner) throw new IllegalArgumentException();
        if (sink.limit + byteCount > SIZE) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) throw new IllegalArgumentException();
            if (sink.limit + byteCount - sink.pos > SIZE) throw new IllegalArgumentException();
            // Slides the sink's bytes to index 0 so the incoming bytes fit after them.
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        pos += byteCount;
    }
}
