/*
 * Combines a bitmap provider and a GIF provider into one provider whose results are
 * GifOrBitmapWrapper. The source decoder is a GifBitmapDecoder built from both providers' source
 * decoders and the bitmap pool. The file decoder wraps that same decoder, and the encoder combines
 * both providers' encoders. The model decoder is reused from the bitmap provider. All are built
 * once in the constructor and the getters return those instances.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class MediaLoadProvider implements DecoderProvider<StreamDescriptorPair, GifOrBitmapWrapper> {
  public final ResourceDecoder<StreamDescriptorPair, GifOrBitmapWrapper> sourceDecoder;
  public final ResourceDecoder<File, GifOrBitmapWrapper> fileDecoder;
  public final ResultListSource<GifOrBitmapWrapper> resourceEncoder;
  public final StreamWritable<StreamDescriptorPair> sourceEncoder;

  public MediaLoadProvider(DecoderProvider<StreamDescriptorPair, Bitmap> streamBitmapProvider, DecoderProvider<InputStream, GifData> streamGifProvider,
                           BitmapPool3 bitmapPool) {
    GifBitmapDecoder sourceDecoder = new GifBitmapDecoder(streamBitmapProvider.getSourceDecoder(), streamGifProvider.getSourceDecoder(), bitmapPool);

    // The file path reuses sourceDecoder through StreamGifDecoder inside FileModelLoader, so files
    // and streams decode through the same GIF-or-bitmap logic.
    fileDecoder = new FileModelLoader<>(new StreamGifDecoder(sourceDecoder));
    this.sourceDecoder = sourceDecoder;

    ResultListSource<GifOrBitmapWrapper> encoder = new CombinedImageEncoder(streamBitmapProvider.getEncoder(), streamGifProvider.getEncoder());
    resourceEncoder = encoder;

    // Only the bitmap provider's model decoder is kept; the GIF provider contributes no model
    // decoder.
    sourceEncoder = streamBitmapProvider.getModelDecoder();
  }

  @Override
  public StreamWritable<StreamDescriptorPair> getModelDecoder() {
    return sourceEncoder;
  }

  @Override
  public ResultListSource<GifOrBitmapWrapper> getEncoder() {
    return resourceEncoder;
  }

  @Override
  public ResourceDecoder<StreamDescriptorPair, GifOrBitmapWrapper> getSourceDecoder() {
    return sourceDecoder;
  }

  @Override
  public ResourceDecoder<File, GifOrBitmapWrapper> getFileDecoder() {
    return fileDecoder;
  }
}
