/*
 * Declares a byte sink that is both a DataSink and an NIO WritableByteChannel and exposes an okio
 * Buffer through buffer(). Every write method returns ByteSink, so calls can be chained.
 * readAllFrom takes a ByteSource, returns a long, and can throw EOF, interrupted-I/O, protocol or
 * stream-reset exceptions. flush narrows Channel-style closing to a plain IOException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.nio.channels.WritableByteChannel;

import okhttp3.internal.http2.StreamResetException;

public interface ByteSink extends DataSink, WritableByteChannel {

    /** Returns this sink's internal buffer. */
    okio.Buffer buffer();

    ByteSink emit();

   ByteSink write(okio.ByteString byteString);

    ByteSink writeUtf8(String string);

    ByteSink writeUtf8Range(String string, int beginIndex, int endIndex);

    ByteSink writeBytes(byte[] source);

    ByteSink writeBytesRange(byte[] source, int offset, int byteCount);

    long readAllFrom(ByteSource source) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    ByteSink writeByte(int b);

    ByteSink writeShortLe(int s);

    ByteSink writeInt(int i);

    ByteSink writeLong(long v);

    ByteSink writeHexLong(long v);

    @Override void flush() throws IOException;
}
