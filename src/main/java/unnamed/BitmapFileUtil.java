package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes image files and content URIs into bitmaps (whole, sampled down to a pixel budget, or a
 * region) and writes bitmaps back to files. A URI without a scheme is read as a file path.
 */
public class BitmapFileUtil {
    public static final String TAG = BitmapFileUtil.class.getSimpleName();

    /**
     * The pixel budget of the scaled decodes that take no explicit one (a 1600 x 1600 image).
     */
    public static final int DEFAULT_MAX_PIXELS = 2560000;

    public static InputStream openStream(Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = CommonApplication.getAppContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /**
     * The width and height stored in the image header; (0, 0) when they cannot be read.
     */
    public static Point getImageSize(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = openStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The smallest power of two that brings width x height within maxPixels; 1 when the image
     * already fits or its size is unknown. For example 4000 x 3000 with 2,560,000 gives 4.
     */
    public static int calculateInSampleSize(Uri uri, int maxPixels) {
        Point size = getImageSize(uri);
        long pixels = (long) size.x * size.y;
        int sampleSize = 1;
        if (maxPixels <= 0 || pixels <= 0) {
            return sampleSize;
        }
        while (pixels / ((long) sampleSize * sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Null when the image cannot be opened or decoded.
     */
    public static Bitmap decodeSampledBitmap(Uri uri, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(uri, maxPixels);
        try (InputStream in = openStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Logger2.logException(e, TAG);
            return null;
        }
    }

    /**
     * Null when the image cannot be opened or decoded.
     */
    public static Bitmap decodeBitmap(Uri uri) {
        try (InputStream in = openStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger2.logException(e, TAG);
            return null;
        }
    }

    public static Bitmap decodeBitmap(Uri uri, int maxPixels) {
        return decodeSampledBitmap(uri, maxPixels);
    }

    public static Bitmap decodeScaledBitmap(Uri uri, int maxPixels) {
        return decodeSampledBitmap(uri, maxPixels);
    }

    public static Bitmap decodeScaledBitmap(Context context, Uri uri) {
        return decodeSampledBitmap(uri, DEFAULT_MAX_PIXELS);
    }

    public static Bitmap decodeUri(Uri uri) {
        return decodeSampledBitmap(uri, DEFAULT_MAX_PIXELS);
    }

    /**
     * Unlike the other decodes, reports a missing or unreadable image as an exception
     * (FileNotFoundException when it does not exist).
     */
    public static Bitmap decodeUri(Uri uri, int maxPixels) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(uri, maxPixels);
        try (InputStream in = openStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static Bitmap loadBitmap(Uri uri) {
        return decodeBitmap(uri);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        return decodeSampledBitmap(uri, DEFAULT_MAX_PIXELS);
    }

    /**
     * Decodes only the given rectangle of the image, in the image's own pixel coordinates.
     */
    public static Bitmap decodeRegion(Uri uri, Rect rect) throws IOException {
        try (InputStream in = openStream(uri)) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            try {
                return decoder.decodeRegion(rect, new BitmapFactory.Options());
            } finally {
                decoder.recycle();
            }
        }
    }

    /**
     * One of ExifInterface's ORIENTATION_ values; ORIENTATION_NORMAL when the tag cannot be read.
     */
    public static int getExifOrientation(Uri uri) {
        try (InputStream in = openStream(uri)) {
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Logger2.logException(e, TAG);
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Writes the bitmap to filePath, creating parent folders: lossless as PNG, otherwise as JPEG at
     * full quality.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath, boolean lossless) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(lossless ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("cannot encode bitmap to " + filePath);
            }
        }
    }
}
