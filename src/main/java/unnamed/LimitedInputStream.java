package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * After mark(n), reads and skips are capped to n bytes until reset. Integer.MIN_VALUE means no
 * cap.
 */
public class LimitedInputStream extends FilterInputStream {
    public int limit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream ins) {
        super(ins);
    }

    /**
     * Returns -1 when the cap is used up, the request unchanged when uncapped, otherwise the
     * smaller of the two: a limit of 10 turns 4096 into 10.
     */
    public final long clamp(long bytes) {
        if (limit == 0) {
            return -1L;
        } else if (limit == Integer.MIN_VALUE) {
            return bytes;
        } else {
            return bytes > limit ? limit : bytes;
        }
    }

    public final void consume(long bytes) {
        // An end-of-stream result of -1 does not reduce the remaining cap.
        if (limit != Integer.MIN_VALUE && bytes != -1L) {
            limit -= bytes;
        }
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        }

        return Math.min(limit, super.available());
    }

    @Override
    public void mark(int limit) {
        super.mark(limit);
        // The cap equals the mark's readlimit, so a reader cannot pass the point that reset can
        // rewind to.
        this.limit = limit;
    }

    @Override
    public int read() throws IOException {
        if (clamp(1) == -1) {
            return -1;
        }

        int b = super.read();
        consume(1);
        return b;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Reset removes the cap.
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long bytes) throws IOException {
        long toSkip = clamp(bytes);
        if (toSkip == -1L) {
            return -1L;
        }
        long ret = super.skip(toSkip);
        consume(ret);
        return ret;
    }

    @Override
    public int read(byte[] buf, int offset, int len) throws IOException {
        int toRead = (int) clamp(len);
        if (toRead == -1) {
            return -1;
        }
        int ret = super.read(buf, offset, toRead);
        consume(ret);
        return ret;
    }
}
