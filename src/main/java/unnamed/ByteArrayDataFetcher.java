/*
 * Serves an in-memory byte array as a fetch result: parse wraps the same array, not a copy, in a
 * new ByteArrayInputStream on each call and ignores priority, while cancel and close do nothing
 * because no resource is held open.
 */
package unnamed;

import com.bumptech.glide.Priority;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayDataFetcher implements Fetcher<InputStream> {

    public final byte[] data;
    public final String id;

    public ByteArrayDataFetcher(byte[] data, String id) {
        this.data = data;
        this.id = id;
    }

    @Override
    public InputStream parse(Priority inputSource) {
        return new ByteArrayInputStream(data);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void close() {
    }
}
