/*
 * Applies a shadow or colour overlay to a bitmap through BitmapFilters, using the colour, offsets
 * and radius fixed at construction.
 */
package unnamed;

import android.graphics.Bitmap;

public class ShadowTransformation implements BitmapProcessor {

    public final int color;
    public final float offsetX;
    public final float offsetY;
    public final float radius;

    public ShadowTransformation(int color, float offsetX, float offsetY, float radius) {
        this.color = color;
        this.offsetX = offsetX;
        this.radius = radius;
        this.offsetY = offsetY;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        BitmapFilters.applyColorOverlay(this.color, this.offsetX, this.offsetY, this.radius, bitmap);
        // Returns the same Bitmap object it was given, not a new one.
        return bitmap;
    }

}
