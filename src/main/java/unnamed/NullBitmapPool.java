/*
 * A BitmapPool3 that keeps nothing: canReuse returns false, both getters return null, and clear
 * and onTrimMemory do nothing.
 */
package unnamed;

import android.graphics.Bitmap;

public class NullBitmapPool implements BitmapPool3 {
    @Override
    public boolean canReuse(Bitmap bitmap) {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
        return null;
    }
}
