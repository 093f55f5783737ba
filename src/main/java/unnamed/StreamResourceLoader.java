/*
 * Decodes a bitmap in three passes over one marked stream: a bounds-only decode gives the source
 * size for getSampleSize, the header picks the pixel config, and a full decode follows. Each pass
 * ends with reset, so the next one starts at the beginning. The bitmap, null when decoding fails,
 * is wrapped with the pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a bitmap from a stream, sampled down by a power of two so that it stays at least as
 * large as the requested size. A width or height of zero or less keeps the original size.
 */
public class StreamResourceLoader implements ResourceDecoder<InputStream, Bitmap> {
    public static final String TAG = "StreamResourceLoader";
    /**
     * This is the mark limit: reset can fail once more bytes than this have been read since the
     * mark.
     */
    public static final int MARK_POSITION = 5 * 1024 * 1024;

    public final BitmapPool3 bitmapPool;
    public final ImageDecodeFormat decodeFormat;

    public StreamResourceLoader(BitmapPool3 bitmapPool, ImageDecodeFormat decodeFormat) {
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

    @Override
    public ResultHolder<Bitmap> decode(InputStream source, int width, int height) throws IOException {
        // Streams without mark support are wrapped so that the same bytes can be read again.
        InputStream is = source.markSupported() ? source : new BufferedInputStream(source);
        is.mark(MARK_POSITION);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bounds);
        is.reset();

        Bitmap.Config config = getConfig(is);
        is.reset();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getSampleSize(bounds.outWidth, bounds.outHeight, width, height);
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        if (bitmap == null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Failed to decode " + bounds.outWidth + "x" + bounds.outHeight);
        }
        return BitmapResource.create(bitmap, bitmapPool);
    }

    public static int getSampleSize(int inWidth, int inHeight, int outWidth, int outHeight) {
        if (inWidth <= 0 || inHeight <= 0 || outWidth <= 0 || outHeight <= 0) {
            return 1;
        }
        int sampleSize = 1;
        // For example, a 4000x3000 source and a 1000x700 target: the size 2 gives 2000x1500, 4
        // gives 1000x750, and 8 would give 500, below 1000, so 4 is returned. The result is never
        // smaller than requested.
        while (inWidth / (sampleSize * 2) >= outWidth && inHeight / (sampleSize * 2) >= outHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public Bitmap.Config getConfig(InputStream is) throws IOException {
        // Only an image type with alpha keeps ARGB_8888 here; otherwise RGB_565 uses half the
        // memory.
        if (decodeFormat == ImageDecodeFormat.ALWAYS_ARGB_8888 || decodeFormat == ImageDecodeFormat.PREFER_ARGB_8888) {
            return Bitmap.Config.ARGB_8888;
        }
        ImageHeaderParser.ImageType type = new DefaultImageHeaderParser().getType(is);
        return type.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    }

    @Override
    public String getId() {
        // The format name is part of the id, so results decoded with different formats get
        // different ids.
        return "StreamBitmapDecoder.com.bumptech.glide.load.resource.bitmap" + decodeFormat.name();
    }
}
