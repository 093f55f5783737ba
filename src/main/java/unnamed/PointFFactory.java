/*
 * Adapter that reads a PointF through PointParser.parsePoint, passing the scale along unchanged.
 * It is exposed as a shared INSTANCE.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class PointFFactory implements ResultReader<PointF> {
    public static final PointFFactory INSTANCE = new PointFFactory();

    @Override
    public PointF readResult(JsonReader reader, float scale) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        return PointParser.parsePoint(reader, scale);
    }
}
