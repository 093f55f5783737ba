/*
 * Bitmap transformation that scales the input to fit inside the requested size through
 * TransformationUtils.fitCenter; getId returns a fixed identifier string.
 */
package unnamed;

import android.graphics.Bitmap;

public class FitCenterBitmapTransform extends BitmapTransformation {

    public FitCenterBitmapTransform(BitmapPool3 pool) {
        super(pool);
    }

    @Override
    public Bitmap transformBitmap(BitmapPool3 pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(toTransform, pool, outWidth, outHeight);
    }

    @Override
    public String getId() {
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }
}
