/*
 * Turns a decoder of InputStream into a decoder of File. It opens the file through a
 * FileStreamOpener, hands the stream to the wrapped decoder and always closes the stream
 * afterwards.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileModelLoader<T> implements ResourceDecoder<File, T> {

    /**
     * FileStreamOpener holds no state, so a single shared instance serves every loader built with
     * the one-argument constructor.
     */
    public static final FileStreamOpener DEFAULT_FACTORY = new FileStreamOpener();

    public final FileStreamOpener factory;
    public ResourceDecoder<InputStream, T> streamLoader;
    public FileModelLoader(ResourceDecoder<InputStream, T> streamLoader) {
        this(streamLoader, DEFAULT_FACTORY);
    }
    public FileModelLoader(ResourceDecoder<InputStream, T> streamLoader, FileStreamOpener factory) {
        this.streamLoader = streamLoader;
        this.factory = factory;
    }

    @Override
    public String getId() {
        // Every loader reports the same empty id, whatever the stream decoder or opener.
        return "";
    }

    @Override
    public ResultHolder<T> decode(File model, int width, int height)
            throws IOException {
        InputStream inputStream = null;
        try {
            // If open throws, for example FileNotFoundException for a missing file, inputStream
            // stays null and the finally block skips close.
            inputStream = factory.open(model);
            // The stream is closed before the caller gets the returned holder, so nothing in that
            // holder can read from the stream later.
            return streamLoader.decode(inputStream, width, height);
        } finally {
            if (inputStream != null) {
                try {
                    // A failure while closing is swallowed, so the decoder's result or its own
                    // exception is what reaches the caller.
                    inputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * The class is public and not final, and the two-argument constructor takes an instance, so a
     * subclass can supply streams from somewhere other than FileInputStream.
     */
    public static class FileStreamOpener {
        public InputStream open(File file) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }
}
