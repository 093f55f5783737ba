package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okhttp3.internal.http2.StreamResetException;

/**
 * Buffered read side over a ByteSource. Read methods declare EOFException for input that ends
 * early, as well as interrupt, protocol and HTTP/2 stream-reset failures.
 */
public interface BufferedByteSource extends ByteSource, ReadableByteChannel{
    @Deprecated
    okio.Buffer buffer();

    boolean exhausted() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    /**
     * request reports a shortfall by returning false, while require declares EOFException instead.
     * Use request to probe, and require when short input is an error.
     */
    boolean request(long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    void require(long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    byte readByte() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    short readShort() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    short readShortLe() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    int readInt() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    int readIntLe() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    long readLong() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    void skip(long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    String readString(Charset charset) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    String readUtf8Line() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    okio.ByteString readByteString(long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    long indexOfByte(byte b) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    long indexOfByteString(okio.ByteString bytes) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    long indexOfElement(okio.ByteString targetBytes) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    boolean rangeEquals(long offset, okio.ByteString bytes) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    InputStream inputStream();

    byte[] readByteArray() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;
    byte[] readBytes(long byteCount) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    /**
     * Unlike readString, this declares no checked exceptions.
     */
    String readUtf8();

    void readFully(byte[] sink) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    int select(okio.Options options) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;
}
