package unnamed;

import java.io.File;

/**
 * The coders one kind of data is loaded with: the writer of the source data (for the disk cache),
 * the decoders of the source and of its cached file, and the encoder of the decoded resource.
 */
public interface DecoderProvider<T, Z> {
    StreamWritable<T> getModelDecoder();

    ResultListSource<Z> getEncoder();

    ResourceDecoder<T, Z> getSourceDecoder();

    ResourceDecoder<File, Z> getFileDecoder();
}
