/*
 * Wraps another InputStream so that wrapper objects can be reused through a shared pool. obtain
 * takes an idle wrapper or creates one and points it at a stream, and release clears it and puts
 * it back. The read and skip methods do not throw IOException: they save it and return -1 or 0, so
 * callers must check getException to tell a failure from end of stream. available, close, mark,
 * markSupported and reset delegate directly to the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class  PooledInputStream extends InputStream {
    /**
     * Shared by obtain and release, which each lock on the queue itself around every poll and
     * offer.
     */
    public static final Queue<PooledInputStream> POOL = MiscUtils.<PooledInputStream>createQueue(0);
    // Read errors are stored here instead of being thrown
    public IOException exception;
    /**
     * The wrapped stream; null after release until obtain or setInput sets it again, so delegating
     * calls need it set first.
     */
    public InputStream stream;

    /**
     * Only the poll is locked; when the pool is empty a new wrapper is created, and the stream is
     * attached outside the lock.
     */
    public static PooledInputStream obtain(InputStream stream) {
        PooledInputStream pis;
        synchronized (POOL) {
            pis = POOL.poll();
        }
        if (pis == null) {
            pis = new PooledInputStream();
        }
        pis.setInput(stream);
        return pis;
    }

    public IOException getException() {
        return this.exception;
    }

    @Override
    public int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @Override
    public void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    // Clears state and returns this instance to the pool
    public void release() {
        // Clearing the error keeps a stale failure from reaching the next user; the wrapped stream
        // is not closed here, and the instance must not be used after it is offered back.
        this.exception = null;
        this.stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    public void setInput(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int read(byte[] buffer) {
        try {
            // On failure -1 looks like end of stream unless getException is checked.
            return this.stream.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.stream.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            // A failed skip reports 0 bytes skipped.
            return this.stream.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            return 0L;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        try {
            return this.stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override
    public int read() {
        try {
            return this.stream.read();
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }
}
