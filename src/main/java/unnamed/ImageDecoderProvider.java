/*
 * Wires the GIF handling pieces around one bitmap pool: a stream decoder, a file loader built on
 * that decoder, a result encoder and a stream encoder. Each piece is returned by one getter of the
 * provider interface.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * Image Decoder Provider Class
 *
 */
public class ImageDecoderProvider implements DecoderProvider<InputStream, GifData> {
    public final GifStreamDecoder streamDecoder;
    public final FileModelLoader<GifData> fileModelLoader;
    public final GifEncoder resultEncoder;
    public final InputStreamEncoder streamEncoder;

    public ImageDecoderProvider(Context context, BitmapPool3 bitmapPool1) {
        this.streamDecoder = new GifStreamDecoder(context, bitmapPool1);
        // File decoding goes through the same stream decoder instance that getSourceDecoder
        // returns.
        this.fileModelLoader = new FileModelLoader<>(streamDecoder);
        this.resultEncoder = new GifEncoder(bitmapPool1);
        this.streamEncoder = new InputStreamEncoder();
    }

    @Override
    public StreamWritable<InputStream> getModelDecoder() {
        // The stream encoder is what this provider returns for the model-decoder slot.
        return this.streamEncoder;
    }

    @Override
    public ResultListSource<GifData> getEncoder() {
        return this.resultEncoder;
    }

    @Override
    public ResourceDecoder<InputStream, GifData> getSourceDecoder() {
        return this.streamDecoder;
    }

    @Override
    public ResourceDecoder<File, GifData> getFileDecoder() {
        return this.fileModelLoader;
    }
}
