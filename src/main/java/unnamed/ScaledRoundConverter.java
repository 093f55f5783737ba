/*
 * A stateless reader that parses one float from JSON, multiplies it by scaling and rounds to the
 * nearest int, so one shared instance is enough. Example: 1.5 at scaling 3 gives 4.5, which rounds
 * to 5.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class ScaledRoundConverter implements ResultReader<Integer> {
    public static final ScaledRoundConverter instance = new ScaledRoundConverter();

    @Override
    public Integer readResult(JsonReader jsonReader, float scaling) throws EOFException, InterruptedIOException,
            ProtocolException, StreamResetException, JsonReadException {
        return Math.round(PointParser.parseFloat(jsonReader) * scaling);
    }
}
