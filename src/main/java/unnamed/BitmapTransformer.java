package unnamed;

import android.graphics.Bitmap;

/**
 * One abstract method, so a lambda can implement it.
 */
public interface BitmapTransformer {

  /**
   * Processes bitmap to convert it into some desired form.
   *
   * @param image source bitmap.
   * @return processed bitmap.
   */
  Bitmap transform(Bitmap image);
}
