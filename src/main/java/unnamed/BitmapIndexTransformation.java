/*
 * Passes the stored index and the given bitmap to BitmapFilters.applyBrightness, then returns that
 * same bitmap instance.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapIndexTransformation implements BitmapProcessor {
    public int index = 0;

    public BitmapIndexTransformation(int index) {
        this.index = index;
    }

    @Override
    public Bitmap process(Bitmap source) {
        BitmapFilters.applyBrightness(this.index, source);
        return source;
    }
}
