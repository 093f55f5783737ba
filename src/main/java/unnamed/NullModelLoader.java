package unnamed;

import java.io.File;

/**
 * A {@link DecoderProvider} implementation whose members are all null.
 *
 * @param <T> The source type.
 * @param <Z> The resource type.
 */
public class NullModelLoader<T, Z> implements DecoderProvider<T, Z> {
    /**
     * One shared instance serves every type pair. The unchecked cast in empty() holds because
     * every getter returns null.
     */
    @SuppressWarnings("unchecked")
    public static final DecoderProvider<?, ?> EMPTY_LOADER = new NullModelLoader<>();

    /**
     * Returns the shared instance of this class.
     *
     * @param <T> The source type.
     * @param <Z> The resource type.
     */
    @SuppressWarnings("unchecked")
    public static <T, Z> DecoderProvider<T, Z> empty() {
        return (DecoderProvider<T, Z>) EMPTY_LOADER;
    }

    /**
     * All getters return null, so callers must handle a null member.
     */
    @Override
    public StreamWritable<T> getModelDecoder() {
        return null;
    }

    @Override
    public ResultListSource<Z> getEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        return null;
    }
}
