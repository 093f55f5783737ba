/*
 * Declares one conversion that turns a MediaItem3 into an Android Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap toBitmap(MediaItem3 mediaItem3);
}
