/*
 * Contract for a pool that hands out clean or dirty bitmaps by size and config and trims memory on
 * demand.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPool3 {
  boolean canReuse(Bitmap bitmap);
  Bitmap getBitmap(int width, int height, Bitmap.Config config);
  Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);
  void clear();
  void onTrimMemory(int level);
}
