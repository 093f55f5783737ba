package unnamed;

import android.graphics.Bitmap;

/**
 * One image filter: returns the processed bitmap, which may be the given one changed in place or a
 * new one.
 */
public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
