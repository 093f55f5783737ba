/*
 * No-op ResultListSource: writeTo writes nothing and returns false, and getId returns an empty
 * string.
 */
package unnamed;

import java.io.OutputStream;

public class NullEncoder<T> implements ResultListSource<T> {

    public static final NullEncoder<?> INSTANCE = new NullEncoder<>();
    public static <T> NullEncoder<T> empty() {
        // One stateless instance serves every T, so the unchecked cast never hands out a value of
        // the wrong type.
        return (NullEncoder<T>) INSTANCE;
    }

    /**
     * Does nothing
     *
     * @return false
     */
    @Override
    public boolean writeTo(ResultHolder<T> res, OutputStream os) {
        return false;
    }

    /**
     * No ID
     *
     * @return Empty string
     */
    @Override
    public String getId() {
        return "";
    }
}
