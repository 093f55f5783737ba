/*
 * Base for bitmap transformations: transform checks and resolves the target size, hands the bitmap
 * and the shared pool to the subclass's transformBitmap, and wraps the result only when a
 * different bitmap comes back.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class BitmapTransformation implements ResourceTransformation<Bitmap> {

    public BitmapPool3 bitmapPool;

    public BitmapTransformation(BitmapPool3 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Subclasses receive dimensions already resolved, so Integer.MIN_VALUE never reaches them.
     */
    public abstract Bitmap transformBitmap(BitmapPool3 pool, Bitmap toTransform,
                                           int outWidth, int outHeight);

    @Override
    public final ResultHolder<Bitmap> transform(ResultHolder<Bitmap> resource, int outWidth, int outHeight) {

        // Invalid sizes throw here, before the bitmap is read.
        if (!MiscUtils.areValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: "
                    + outWidth + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        final Bitmap bitmap = resource.get();
        // Integer.MIN_VALUE requests the bitmap's original size
        outWidth = (outWidth == Integer.MIN_VALUE)
                ? bitmap.getWidth()
                : outWidth;
        outHeight = (outHeight == Integer.MIN_VALUE)
                ? bitmap.getHeight()
                : outHeight;

        final Bitmap transformed = transformBitmap(bitmapPool, bitmap, outWidth, outHeight);

        // A result equal to the input returns the original holder; a different bitmap gets a fresh
        // resource tied to the same pool.
        if (!bitmap.equals(transformed)) {
            return BitmapResource.create(transformed, bitmapPool);
        }

        return resource;
    }
}
