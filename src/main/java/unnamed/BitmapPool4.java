/*
 * Declares a Bitmap pool contract: size and key lookups, get by dimensions and config, put, and
 * removeLast.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPool4 {
    int getSize(Bitmap bitmap);

    String getKeyFor(int width, int height, Bitmap.Config config);

    String getKey(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    Bitmap removeLast();
}
