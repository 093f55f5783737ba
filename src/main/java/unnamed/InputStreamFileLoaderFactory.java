/*
 * Supplies the set of coders for loading File resources from InputStream sources. It returns a
 * stream writer, a fixed encoder, a source decoder that always fails, and a file-to-file decoder.
 * The two per-instance fields are created with the factory and returned unchanged on each call,
 * while NO_DECODER is shared by all instances.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;

public class InputStreamFileLoaderFactory implements DecoderProvider<InputStream, File> {
    /** A decoder that always throws an error. */
    public static final DefaultFileDecoder NO_DECODER = new DefaultFileDecoder();
    /**
     * Decodes files that already exist on disk, as opposed to the source decoder, which would need
     * to turn a stream into a File.
     */
    public final ResourceDecoder<File, File> fileDecoder = new FileModelLoaderFactory();
    public final StreamWritable<InputStream> streamEncoder = new InputStreamEncoder();

    @Override
    public StreamWritable<InputStream> getModelDecoder() {
        return streamEncoder;
    }

    @Override
    public ResultListSource<File> getEncoder() {
        return NullEncoder.empty();
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return NO_DECODER;
    }

    @Override
    public ResourceDecoder<File, File> getFileDecoder() {
        return fileDecoder;
    }

    /**
     * decode never returns: every call throws an Error whose message names the two ways to avoid
     * it, skipping source decoding through the disk cache strategy or supplying another decoder.
     */
    public static class DefaultFileDecoder implements ResourceDecoder<InputStream, File> {
        @Override
        public ResultHolder<File> decode(
                InputStream source, int width, int height) {
            throw new Error("You cannot decode a File from an InputStream by default, try either"
                    + " #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or"
                    + " #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
