package unnamed;

import com.bumptech.glide.Priority;

import java.io.IOException;

/**
 * parse loads the data as a T at the given load priority and may throw IOException.
 */
public interface Fetcher<T> {

    void cancel();

    void close();

    String getId();

    T parse(Priority source) throws IOException;
}
