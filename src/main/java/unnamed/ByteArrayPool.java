/*
 * Pools 64 KiB byte arrays across threads: acquire polls the locked queue and allocates a new
 * array when it is empty, and release returns arrays for reuse with their old contents kept.
 */
package unnamed;

import android.util.Log;

import java.util.Queue;

public final class ByteArrayPool {
    private static final int BUF_SIZE = 65536;
    private static final int MAX_SIZE = 32;

    public static final ByteArrayPool INSTANCE = new ByteArrayPool();

    public final Queue<byte[]> buffers = MiscUtils.createQueue(0);

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public byte[] acquire() {
        byte[] bytes;
        synchronized (this.buffers) {
            bytes = this.buffers.poll();
        }
        if (bytes == null) {
            bytes = new byte[BUF_SIZE];
            if (Log.isLoggable("ByteArrayPool", 3)) {
                Log.d("ByteArrayPool", "Created temp bytes");
            }
        }
        return bytes;
    }

    public boolean release(byte[] bytes) {
        // Only arrays of exactly BUF_SIZE are pooled, and no more than 32 at once; a false return
        // leaves the array to garbage collection.
        if (bytes.length != BUF_SIZE) {
            return false;
        }
        synchronized (this.buffers) {
            if (this.buffers.size() >= MAX_SIZE) {
                return false;
            }
            this.buffers.offer(bytes);
            return true;
        }
    }
}
