/*
 * Converts dp to pixels and caches decoded resource bitmaps by resource id, so repeated requests
 * for the same drawable share one Bitmap.
 */
package com.lansabex.sdk.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.SparseArray;

import com.lansabex.sdk.PaasManager;

public class GraphicUtil {
    private static final SparseArray<Bitmap> BITMAP_SPARSE_ARRAY;
    private static final Paint BITMAP_MASKING_PAINT;

    static {
        BITMAP_MASKING_PAINT = new Paint();
        BITMAP_MASKING_PAINT.setDither(true);
        BITMAP_MASKING_PAINT.setFilterBitmap(false);
        // DST_IN keeps the destination pixels only where the source is opaque, so the source acts
        // as a mask.
        BITMAP_MASKING_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        BITMAP_SPARSE_ARRAY = new SparseArray<>();
    }

    private GraphicUtil() {

    }

    public static int dpToPx(int dp) {
        // Uses the SDK's stored context; 10dp at density 2.625 is 26.25, which rounds to 26.
        return Math.round(dp * PaasManager.mContext.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap getBitmap(Context context, int resourceId) {
        // Nothing here ever removes a cached entry; a null decode result is stored but reads as a
        // miss, so that id is decoded again next time.
        Bitmap bitmap = BITMAP_SPARSE_ARRAY.get(resourceId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            BITMAP_SPARSE_ARRAY.put(resourceId, bitmap);
        }
        return bitmap;
    }
}
