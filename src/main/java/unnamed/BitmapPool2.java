/*
 * Keeps a stack of reusable square ARGB_8888 bitmaps, shared app-wide through one 384-pixel
 * instance. borrow pops a stored bitmap or creates a new one, release pushes a live bitmap back,
 * and clear recycles every stored bitmap. allocatedCount rises only in borrow and falls only in
 * clear.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Stack;

public class BitmapPool2 {

  public final static String TAG = "en";
  /**
   * Counts bitmaps created on an empty pool minus those recycled by clear; a stale bitmap replaced
   * in borrow is not counted.
   */
  public int allocatedCount = 0;
  public final Stack<Bitmap> pool = new Stack<>();
  /**
   * Width and height in pixels of every new bitmap, so the shared instance creates 384x384
   * bitmaps.
   */
  public final int poolSize;

  public BitmapPool2(int poolSize) {
    this.poolSize = poolSize;
  }

  public static class InstanceHolder {

    public static final BitmapPool2 INSTANCE =
        new BitmapPool2(384);
  }

  public static BitmapPool2 getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public Bitmap borrow() {
    Log.d(TAG, "borrow");
    if (pool.empty()) {
      allocatedCount++;
      Log.d(TAG, "count : " + allocatedCount);
      return Bitmap.createBitmap(poolSize, poolSize, Bitmap.Config.ARGB_8888);
    } else {
      Bitmap bitmap = pool.pop();
      if (!bitmap.isRecycled()) {
        return bitmap;
      } else {
        // A bitmap recycled while it sat in the pool is dropped and a fresh one is returned
        // instead.
        return Bitmap.createBitmap(poolSize, poolSize, Bitmap.Config.ARGB_8888);
      }
    }
  }

  public void clear() {
    Log.d(TAG, "clear");
    while (!pool.isEmpty()) {
      Bitmap bitmap = pool.pop();
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
        allocatedCount--;
        Log.d(TAG, "count : " + allocatedCount);
      }
    }
  }

  public void release(Bitmap bitmap) {
    Log.d(TAG, "release");
    // Null and already recycled bitmaps are ignored, so the pool only stores live bitmaps.
    if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
      return;
    }

    pool.push(bitmap);
  }
}
