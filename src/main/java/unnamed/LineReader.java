package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Input Line Reader
 * 
 *
 */
public class LineReader implements Closeable {
    /**
     * Bytes from pos up to end are read but not yet returned. Null means the reader is closed.
     */
    public byte[] buf;

    /** Buffer position. */
    public int pos;

    /** End of buffer. If this is <tt>-1</tt> then the buffer is empty. */
    public int end;

    public final InputStream stream;

    /** Encoding */
    public final Charset charset;


    /**
     * Constructor.
     * @param stream inputstream
     * @param charset charset
     */
    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Constructor.
     * @param stream inputstream
     * @param capacity capacity
     * @param charset charset
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException("Unsupported encoding");
        } else {
            this.stream = stream;
            this.charset = charset;
            this.buf = new byte[capacity];
        }
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }


    @Override
    public void close() throws IOException {
        // Locks the same object as readLine, so a close cannot drop buf in the middle of a read.
        synchronized (this.stream) {
            if (this.buf != null) {
                this.buf = null;
                this.stream.close();
            }
        }
    }

    /**
     * Reads more bytes into the buffer.
     * if there are no bytes left in the stream, throws an EOFException.
     * 
     * 스트림에서 읽은 데이터를 채운다.
     * - 스트림에서 읽은 데이터를 버퍼에 채운다.
     */
    public final void fill() throws IOException {
        // 스트림에서 데이터를 읽어드린다.
        final int read = this.stream.read(this.buf, 0, this.buf.length);

        // A refill overwrites the buffer from index 0, so unconsumed bytes must be copied out
        // before calling fill.
        if (read == -1) {
            // 인풋 스트림에서 더 이상 읽을 데이터가 없다면, EOFException 을 발생시킨다.
            throw new EOFException();
        } else {
            this.pos = 0;
            this.end = read;
        }
    }

    /**
     * end is set to -1 only while readLine continues a line across refills. It stays -1 only if
     * that refill threw EOFException.
     */
    public boolean isEndOfStream() {
        return end == -1;
    }

    /**
     * Reads the next CRLF or LF-terminated line from the input stream.
     */
    public String readLine() throws IOException {
        synchronized (this.stream) {
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            }

            // 버퍼가 비었으면 채웁니다.
            if (this.pos >= end) {
                fill();
            }

            // Look for LF...
            // 읽은 바이트 중에서 LF가 있는지 찾아봅니다.
            for (int i = this.pos; i != end; i++) {
                if (this.buf[i] == '\n') {
                    final byte[] bytes = this.buf;
                    int lineEnd = i;

                    // The i != pos check keeps the lookback inside the current line. Example:
                    // "ab\r\n" at pos 0 finds LF at 3 and CR at 2, returns "ab", and pos becomes
                    // 4.
                    if (i != this.pos && this.buf[i - 1] == '\r') {
                        lineEnd = i - 1;
                    }

                    // Decode the bytes in between pos~lineEnd
                    final String res = new String(bytes, this.pos, lineEnd - this.pos, this.charset.name());

                    this.pos = i + 1;
                    return res;
                }
            }

            // If we're here, we're reading a bit more data.
            final ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                // Override toString() to trim the trailing CR.
                @Override
                public String toString() {
                    // Only one trailing CR is trimmed. This covers a CR that ended one buffer
                    // while its LF starts the next. Example: "ab\r" then "\n" gives "ab".
                    int length = this.count;

                    if (length > 0
                        && this.buf[length - 1] == '\r') {
                        length--;
                    }

                    try {
                        return new String(this.buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        // Shouldn't really happen ...
                        throw new AssertionError(e);
                    }
                }
            };

            // While still looking...
            while (true) {
                // Write out what we already read.
                out.write(this.buf, this.pos, this.end - pos);
                // If the next fill throws EOFException, the partial line already in out is never
                // returned and the exception propagates.
                this.end = -1;

                // Read more.
                fill();

                // Look for LF again
                for (int i = this.pos; i != end; i++) {
                    if (this.buf[i] == '\n') {
                        // An LF at the start of the refilled buffer ends the line with nothing
                        // more to append.
                        if (i != this.pos) {
                            out.write(this.buf, this.pos, i - pos);
                        }

                        this.pos = i + 1;

                        return out.toString();
                    }
                }
            }
        }
    }
}
