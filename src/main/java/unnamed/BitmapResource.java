/*
 * Wraps a non-null Bitmap and a BitmapPool3 as a ResultHolder. It reports its size through
 * MiscUtils.getBitmapByteCount and, on clear, recycles the bitmap only when the pool's canReuse
 * check returns false.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Objects;

public class BitmapResource implements ResultHolder<Bitmap> {

    public final Bitmap bitmap;
    public final BitmapPool3 bitmapPool;

    /**
     * Returns null for a null bitmap instead of throwing as the constructor would, so callers can
     * pass an absent result straight through.
     */
    public static BitmapResource create(Bitmap bitmap, BitmapPool3 bitmapPool) {
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapResource(bitmap, bitmapPool);
        }
    }

    public BitmapResource(Bitmap bitmap, BitmapPool3 bitmapPool) {
        this.bitmap = Objects.requireNonNull(bitmap, "Bitmap must not be null");
        this.bitmapPool = Objects.requireNonNull(bitmapPool, "BitmapPool must not be null");
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public int count() {
        return MiscUtils.getBitmapByteCount(bitmap);
    }

    @Override
    public void clear() {
        if (!bitmapPool.canReuse(bitmap)) {
            bitmap.recycle();
        }
    }
}
