/*
 * Serialises a bitmap result to an output stream for the loader's cache; with the no-argument
 * constructor the format is chosen per bitmap by its alpha, while a format passed to the other
 * constructor overrides that choice.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.OutputStream;

/**
 * Writes a decoded bitmap to a stream: PNG when it has alpha, JPEG otherwise, at quality 90.
 */
public class BitmapEncoder implements ResultListSource<Bitmap> {
    public static final String TAG = "BitmapEncoder";
    public static final int DEFAULT_QUALITY = 90;

    public final Bitmap.CompressFormat compressFormat;
    public final int quality;

    public BitmapEncoder() {
        this(null, DEFAULT_QUALITY);
    }

    public BitmapEncoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    @Override
    public boolean writeTo(ResultHolder<Bitmap> resource, OutputStream os) {
        final Bitmap bitmap = resource.get();
        Bitmap.CompressFormat format = getFormat(bitmap);
        // PNG is lossless and ignores the quality value; it matters only for lossy formats such as
        // JPEG.
        boolean written = bitmap.compress(format, quality, os);
        // The log message is built only when the tag is enabled at VERBOSE, so the concatenation
        // costs nothing otherwise.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Compressed with type: " + format + " of size " + bitmap.getByteCount() + " written " + written);
        }
        return written;
    }

    public Bitmap.CompressFormat getFormat(Bitmap bitmap) {
        if (compressFormat != null) {
            return compressFormat;
        } else if (bitmap.hasAlpha()) {
            return Bitmap.CompressFormat.PNG;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }

    @Override
    public String getId() {
        return "BitmapEncoder.com.bumptech.glide.load.resource.bitmap";
    }
}
