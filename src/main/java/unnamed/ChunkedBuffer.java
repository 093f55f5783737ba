/*
 * A growable buffer kept as a linked list of filled chunks. append links in a full buffer and
 * returns a larger empty one. consolidate copies every chunk plus the partly filled last buffer
 * into one array. reset clears the list but keeps the tail's buffer as a spare, and
 * getBufferAndReset hands that spare back out.
 */
package unnamed;

public abstract class ChunkedBuffer<T> {
    /**
     * One node of a singly linked list; length counts how many entries of data are in use.
     */
    public static final class Chunk<T> {
        public final T data;
        public final int length;
        public Chunk<T> next;

        public Chunk(final T data, final int length) {
            this.data = data;
            this.length = length;
        }

        public int copyInto(final T dest, final int sOffset) {
            System.arraycopy(data, 0, dest, sOffset, length);
            return sOffset + length;
        }

        public T getData() {
            return data;
        }

        /**
         * A chunk can be linked only once; a second call throws, so the list can't be rewired.
         */
        public void setNext(final Chunk<T> next) {
            if (this.next == null) {
                this.next = next;
            } else {
                throw new IllegalStateException();
            }
        }

        public Chunk<T> getNext() {
            return next;
        }

    }

    public int size;

    public Chunk<T> head;
    public Chunk<T> tail;

    /**
     * The last tail's buffer, saved by reset so getBufferAndReset can reuse it instead of
     * allocating.
     */
    public T spare;

    public abstract T allocateBuffer(int len);

    public ChunkedBuffer(){
        super();
    }

    public void reset() {
        if (tail != null) spare = tail.getData();
        tail = head = null;
        size = 0;
    }

    /**
     * The caller passes its full buffer and gets back a bigger one to keep writing into, for
     * example 1000 gives 2000 and 20000 gives 25000.
     */
    public final T append(final T data, final int length) {
        final Chunk<T> newChunk = new Chunk<T>(data, length);
        if (head == null) {
            tail = head = newChunk;
        } else {
            tail.setNext(newChunk);
            tail = newChunk;
        }
        size += length;
        // small chunks double, larger ones grow by a quarter
        final int newSize =
                length < 16384
                        ? (length << 1)
                        : (length + (length >> 2));
        return allocateBuffer(newSize);
    }

    public int getSize() {
        return size;
    }

    /**
     * The total is the appended size plus lastChunkIndex. Chunks are copied in list order, then
     * the first lastChunkIndex entries of lastChunk, and the final offset must equal the total.
     */
    public T consolidate(final T lastChunk, final int lastChunkIndex) {
        final int totalSize = size + lastChunkIndex;
        final T result = allocateBuffer(totalSize);

        int offset = 0;
        Chunk<T> current = head;
        while (current != null) {
            offset = current.copyInto(result, offset);
            current = current.getNext();
        }

        System.arraycopy(lastChunk, 0, result, offset, lastChunkIndex);
        offset += lastChunkIndex;

        if (offset != totalSize) {
            throw new IllegalStateException("Should have gotten " + totalSize + " entries, got " + offset);
        }

        return result;
    }

    public T getBufferAndReset() {
        // reset runs first so spare holds the tail just dropped; only if there was never a tail is
        // a 12-entry buffer allocated.
        reset();
        T b = spare;
        if (b == null) {
            b = allocateBuffer(12);
        }
        return b;
    }
}
