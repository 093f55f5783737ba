package unnamed;

/**
 * Supplies the model loader and the transcoder used for a load.
 *
 * @param <A> The model type.
 * @param <T> The intermediate resource type.
 * @param <Z> The decoded resource type.
 * @param <R> The transcoded resource type.
 */
public interface ResourceLoadProvider<A, T, Z, R> extends
        DecoderProvider<T, Z> {
    /**
     * Loader that turns a model A into data T.
     */
    ModelResourceLoader<A, T> getModelLoader();
    /**
     * Converts the decoded Z into the final R.
     */
    ResourceTransformation2<Z, R> getTranscoder();
}
