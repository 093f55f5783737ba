package unnamed;

import java.io.IOException;

/**
 * parse turns an InputSource2 into a T and may throw IOException.
 */
public interface Fetcher<T> {

    void cancel();

    void close();

    String getId();

    T parse(InputSource2 source) throws IOException;
}
