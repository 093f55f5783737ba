/*
 * Wraps a parent load provider and lets single parts be overridden per instance. Each getter
 * returns its own field when that field is non-null and otherwise asks the parent. The model
 * loader always comes from the parent. A clone copies the parent reference and every override, so
 * a copy can change its overrides without touching the original.
 */
package unnamed;

import java.io.File;

public class OverridableLoadProvider<A, T, Z, R> implements ResourceLoadProvider<A, T, Z, R>, Cloneable {
    public final ResourceLoadProvider<A, T, Z, R> parent;

    /**
     * Returned by getModelDecoder when non-null, and set through setSourceEncoder.
     */
    public StreamWritable<T> sourceEncoder;

    public ResourceDecoder<T, Z> sourceDecoder;

    public ResultListSource<Z> encoder;

    public ResourceDecoder<File, Z> fileSourceDecoder;

    public ResourceTransformation2<Z, R> transcoder;

    public OverridableLoadProvider(final ResourceLoadProvider<A, T, Z, R> parent) {
        this.parent = parent;
    }

    @Override
    public ModelResourceLoader<A, T> getModelLoader() {
        return parent.getModelLoader();
    }

    @Override
    public StreamWritable<T> getModelDecoder() {
        // A null field means the part is inherited, so setting an override back to null restores
        // the parent's value.
        return this.sourceEncoder != null ? sourceEncoder : parent.getModelDecoder();
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        return this.fileSourceDecoder != null ? this.fileSourceDecoder : parent.getFileDecoder();
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return this.sourceDecoder != null ? this.sourceDecoder : parent.getSourceDecoder();
    }

    @Override
    public ResultListSource<Z> getEncoder() {
        return this.encoder != null ? this.encoder : parent.getEncoder();
    }

    @Override
    public ResourceTransformation2<Z, R> getTranscoder() {
        return this.transcoder != null ? this.transcoder : parent.getTranscoder();
    }

    @Override
    public OverridableLoadProvider<A, T, Z, R> clone() {
        try {
            return (OverridableLoadProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            // This is not reached because the class implements Cloneable; the exception is wrapped
            // so callers need not handle it.
            throw new RuntimeException(e);
        }
    }

    public void setSourceDecoder(final ResourceDecoder<T, Z> sourceDecoder) {
        this.sourceDecoder = sourceDecoder;
    }

    public void setSourceEncoder(final StreamWritable<T> sourceEncoder) {
        this.sourceEncoder = sourceEncoder;
    }

}
