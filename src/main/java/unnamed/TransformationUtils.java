/*
 * Scales bitmaps for two transformations: centerCrop fills the target size and trims what
 * overflows, while fitCenter resizes the image to fit inside it. Both return the source when no
 * scaling is needed. Both draw through a Matrix onto a Canvas with dithering and filtering, using
 * the config chosen by getSafeConfig. centerCrop can draw into a bitmap the caller passes in;
 * fitCenter first asks the BitmapPool3 for one of the computed size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Scales bitmaps for the loader's center-crop and fit-center transformations. */
public final class TransformationUtils {
    public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;

    private TransformationUtils() {
    }

    /**
     * Scales {@code toCrop} to fill width x height and cuts off what overflows, keeping the middle.
     * Draws into {@code recycled} when it is given, else into a new bitmap.
     */
    public static Bitmap centerCrop(Bitmap recycled, Bitmap toCrop, int width, int height) {
        if (toCrop == null) {
            return null;
        } else if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
            return toCrop;
        }
        final float scale;
        float dx = 0, dy = 0;
        Matrix m = new Matrix();
        // Compares aspect ratios by cross-multiplying. A source relatively wider than the target
        // scales to the target height and shifts left to centre it: 200x100 into 100x100 gives
        // scale 1.0 and dx = (100 - 200) * 0.5 = -50.
        if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
            scale = (float) height / (float) toCrop.getHeight();
            dx = (width - toCrop.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / (float) toCrop.getWidth();
            dy = (height - toCrop.getHeight() * scale) * 0.5f;
        }
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        // A recycled bitmap is drawn into without any check of its size, so the caller is expected
        // to pass one of width x height.
        final Bitmap result = recycled != null ? recycled : Bitmap.createBitmap(width, height, getSafeConfig(toCrop));
        result.setHasAlpha(toCrop.hasAlpha());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toCrop, m, new Paint(PAINT_FLAGS));
        return result;
    }

    /** Scales {@code toFit} to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap fitCenter(Bitmap toFit, BitmapPool3 pool, int width, int height) {
        if (toFit.getWidth() == width && toFit.getHeight() == height) {
            return toFit;
        }
        final float widthPercentage = width / (float) toFit.getWidth();
        final float heightPercentage = height / (float) toFit.getHeight();
        final float minPercentage = Math.min(widthPercentage, heightPercentage);
        // The smaller ratio keeps the whole image inside the box: 400x200 into 100x100 gives 0.25,
        // so the result is 100x50.
        final int targetWidth = Math.round(minPercentage * toFit.getWidth());
        final int targetHeight = Math.round(minPercentage * toFit.getHeight());
        // The target size can equal the source even when width and height differ, for example when
        // one side already matches and the other is smaller; then no new bitmap is made.
        if (toFit.getWidth() == targetWidth && toFit.getHeight() == targetHeight) {
            return toFit;
        }
        Bitmap.Config config = getSafeConfig(toFit);
        Bitmap toReuse = pool.getBitmap(targetWidth, targetHeight, config);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }
        toReuse.setHasAlpha(toFit.hasAlpha());
        Canvas canvas = new Canvas(toReuse);
        Matrix matrix = new Matrix();
        matrix.setScale(minPercentage, minPercentage);
        canvas.drawBitmap(toFit, matrix, new Paint(PAINT_FLAGS));
        return toReuse;
    }

    /**
     * getConfig can return null, so ARGB_8888 is used to make sure a bitmap can still be created.
     */
    public static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
