/*
 * Memoizes bitmaps per resource id in a static SparseArray shared by all callers, so each drawable
 * is converted only on the first successful request for its id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache {

    public static final SparseArray<Bitmap> cache;

    static {
        cache = new SparseArray<>();
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            try {
                bitmap = DisplayUtils.drawableToBitmap(context, resId);
                cache.put(resId, bitmap);
            } catch (Exception e) {
                // A failed conversion returns null and caches nothing, so the next call for the
                // same id tries again.
                return null;
            }
        }
        return bitmap;
    }

}
