/*
 * Wraps a heap ByteBuffer that is swapped for a larger copy when a write would overflow it, and
 * keeps optional positions indexed by enum ordinal. Writes go through the put methods, which call
 * ensureCapacity first. Callers then flip to read and compact or clear to write again, the cycle
 * ReaderThread follows. mark records the current position under an enum constant and getMark reads
 * it back, returning 0 for any constant not yet recorded.
 */
package com.sylador.client;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A growable ByteBuffer wrapper.
 */
public class GrowableBuffer {

    private ByteBuffer buf;
    /**
     * Saved positions indexed by enum ordinal; null until the first mark call.
     */
    private int[] positions;

    public GrowableBuffer() {
        this(4096);
    }
    public GrowableBuffer(int size) {
        buf = ByteBuffer.allocate(size);
    }

    public void put(byte b) {
        ensureCapacity(1);
        buf.put(b);
    }
    /**
     * Copies dest.length bytes starting at pos without moving the current position; it throws if
     * those bytes run past the limit.
     */
    public void readAt(int pos, byte[] dest) {
        int savedPosition = buf.position();
        ((Buffer) buf).position(pos);
        buf.get(dest);
        ((Buffer) buf).position(savedPosition);
    }

    public void mark(Enum mark) {
        int ordinal = mark.ordinal();
        if (positions == null) {
            // The first call allocates 5 slots, or ordinal+1 if that is larger: ordinal 2 gives 5
            // slots, ordinal 7 gives 8.
            positions = new int[ordinal >= 5 ? ordinal + 1 : 5];
        } else {
            if (ordinal >= positions.length) {
                // Grows to ordinal*3/2 slots and copies the old ones, which always leaves room
                // because ordinal is at least 5 here: ordinal 6 with 5 slots gives 9.
                int[] newPositions = new int[(ordinal * 3) >> 1];
                int[] tmp = positions;
                System.arraycopy(tmp, 0, newPositions, 0, tmp.length);
                positions = newPositions;
            }
        }
        positions[ordinal] = position();
    }

    public void put(byte[] others, int off, int len) {
        ensureCapacity(len);
        buf.put(others, off, len);
    }

    public void flip() {
        ((Buffer) buf).flip();
    }
    /**
     * Returns the current backing array; growth replaces it, so an array obtained before a put may
     * no longer be the live one.
     */
    public byte[] array() {
        return buf.array();
    }
    public int getMark(Enum mark) {
        return positions != null && mark.ordinal() < positions.length ? positions[mark.ordinal()] : 0;
    }

    public void put(byte[] bytes) {
        ensureCapacity(bytes.length);
        buf.put(bytes);
    }


    public void clear() {
        ((Buffer) buf).clear();
    }

    /**
     * Moves the unread bytes between position and limit to the start and returns to write mode
     * after them, as ByteBuffer.compact does.
     */
    public void compact() {
        buf.compact();
    }

    /**
     * Grows only in write mode, when limit equals capacity. After flip it returns at once. The
     * new size is (position+need)*3/2+1: position 4090 needing 10 gives 6151. Bytes before the
     * position are copied, and the position stays where it was.
     */
    public void ensureCapacity(int need) {
        int capacity = buf.capacity();
        if (buf.limit() < capacity) return;
        int position = buf.position();
        if (need <= capacity - position) return;
        else { // grow
            ByteBuffer bb = ByteBuffer.allocate((((position + need) * 3) >> 1) + 1);
            ((Buffer) buf).flip();
            bb.put(buf);
            buf = bb;
        }
    }

    public byte get(int index) {
        return buf.get(index);
    }

    public int limit() {
        return buf.limit();
    }

    public int position() {
        return buf.position();
    }

    public void position(int newPosition) {
        ((Buffer) buf).position(newPosition);
    }

    @Override
    public String toString() {
        return  toString(0, limit());
    }
    public String toString(int off, int lim) {
        StringBuilder sb = new StringBuilder(GrowableBuffer.class.getSimpleName());
        sb.append(" [pos=");
        sb.append(position());
        sb.append(", limit=");
        sb.append(limit());
        sb.append(", bytes=\n");
        // Prints the bytes from off up to the smaller of lim and the limit. Printable ASCII
        // appears as characters, a CR LF pair as one newline, and anything else as two-digit hex,
        // so 10 shows as <0x0A>, a lone CR as <0x0D> and -1 as <0xFF>.
        for(int i = off; i < limit() && i < lim; i++) {
            int b = get(i);
            if(b >= 32 && b <= 126) sb.append((char)b);
            else {
                if(b == '\r') {
                    if(i + 1 < limit() && get(i + 1) == '\n') {
                        sb.append("\n");
                        ++i;
                        continue;
                    }
                }
                sb.append("<0x");
                if(b >= 0 && b <= 15) sb.append("0");
                if(b < 0) b += 256;
                String hexString = Integer.toString(b, 16);
                hexString = hexString.toUpperCase();
                sb.append(hexString);
                sb.append(">");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
