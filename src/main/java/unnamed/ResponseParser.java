/*
 * Reads one value of type T from a JsonTokenReader that is also given a float, and may throw
 * stream, protocol or malformed-data errors.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public interface ResponseParser<T> {
    T readResult(JsonTokenReader jsonReader, float f) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, MalformedDataException;
}
