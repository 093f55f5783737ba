package unnamed;

import java.io.OutputStream;

/**
 * Writes values of type {@code T} to an {@link OutputStream}.
 */
public interface StreamWritable<T> {

    /**
     * Identifier of this writer; the interface sets no format for it.
     */
    String getId();

    /**
     * Writes the given value into the stream.
     *
     * @param value  value to write
     * @param stream stream to write to
     */
    boolean writeTo(T value, OutputStream stream);
}
