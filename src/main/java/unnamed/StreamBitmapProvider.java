/*
 * Groups the parts used to turn an InputStream into a Bitmap. These are a stream decoder built
 * from the given bitmap pool and decode format, a file decoder layered on that same stream
 * decoder, and two encoders. Each getter returns one of these fields, created once per provider.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

/**
 * A class for chaining multiple load decoders to form a
 * {@code InputStream -> Bitmap}.
 */
public class StreamBitmapProvider implements DecoderProvider<InputStream, Bitmap> {

  public final StreamResourceLoader streamDecoder;
  public final BitmapEncoder bitmapTranscoder;
  public final FileModelLoader<Bitmap> fileDecoder;
  public final InputStreamEncoder streamEncoder = new InputStreamEncoder();

  public StreamBitmapProvider(BitmapPool3 bitmapPool,
      ImageDecodeFormat decodeFormat) {
    streamDecoder = new StreamResourceLoader(bitmapPool, decodeFormat);
    bitmapTranscoder = new BitmapEncoder();
    // Has to follow the streamDecoder assignment, since it wraps that instance.
    fileDecoder =
        new FileModelLoader<>(streamDecoder);
  }

  @Override
  public StreamWritable<InputStream> getModelDecoder() {
    return streamEncoder;
  }

  @Override
  public ResultListSource<Bitmap> getEncoder() {
    return bitmapTranscoder;
  }

  @Override
  public ResourceDecoder<InputStream, Bitmap> getSourceDecoder() {
    return streamDecoder;
  }

  @Override
  public ResourceDecoder<File, Bitmap> getFileDecoder() {
    return fileDecoder;
  }

}
