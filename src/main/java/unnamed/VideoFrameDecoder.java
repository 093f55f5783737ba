/*
 * Decodes one still frame from a video given as a ParcelFileDescriptor, using
 * MediaMetadataRetriever; the factory lets the retriever be replaced.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class VideoFrameDecoder implements Identifiable<ParcelFileDescriptor> {
  public static final MediaMetadataRetrieverFactory DEFAULT_FACTORY =
      new MediaMetadataRetrieverFactory();

  public static class MediaMetadataRetrieverFactory {
    public MediaMetadataRetriever create() {
      return new MediaMetadataRetriever();
    }
  }

  public MediaMetadataRetrieverFactory retrieverFactory;
  /**
   * A negative value, which the default constructor sets, means no fixed time, and the retriever
   * picks the frame itself.
   */
  public int frameTimeUs;

  public VideoFrameDecoder() {
    this(DEFAULT_FACTORY, -1);
  }

  public VideoFrameDecoder(MediaMetadataRetrieverFactory retrieverFactory, int frameTimeUs) {
    this.retrieverFactory = retrieverFactory;
    this.frameTimeUs = frameTimeUs;
  }

  @Override
  public String getId() {
    return "VideoFrameDecoder.com.bumptech.glide.load.resource.bitmap";
  }

  /**
   * Consumes the descriptor: the finally block releases the retriever and closes the descriptor
   * even on failure, so the caller must not reuse it. The result may be null when the retriever
   * finds no frame.
   */
  public Bitmap decodeFrame(ParcelFileDescriptor resource, BitmapPool3 pool, int targetWidth,
      int targetHeight, ImageDecodeFormat decodeFormat) throws IOException {
    MediaMetadataRetriever mediaMetadataRetriever = retrieverFactory.create();
    Bitmap result;
    try {
      mediaMetadataRetriever.setDataSource(resource.getFileDescriptor());

      if (frameTimeUs >= 0) {
        result = mediaMetadataRetriever.getFrameAtTime(frameTimeUs);
      } else {
        result = mediaMetadataRetriever.getFrameAtTime();
      }
    } finally {
      mediaMetadataRetriever.release();
      resource.close();
    }

    return result;
  }
}
