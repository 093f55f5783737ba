/*
 * Bitmap processor that passes the stored radius value to BitmapFilters.applySaturation on the
 * given bitmap and returns that same bitmap object.
 */
package unnamed;

import android.graphics.Bitmap;

public class BlurTransformation implements BitmapProcessor {
    public float radius;

    public BlurTransformation(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        BitmapFilters.applySaturation(bitmap, this.radius);
        return bitmap;
    }
}
