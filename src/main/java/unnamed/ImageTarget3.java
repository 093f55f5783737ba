/*
 * Declares a target that can show an image given as a bitmap, drawable or resource id, and keeps a
 * string key beside it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageTarget3 {
    void setImageBitmap2(Bitmap image);

    void setImageDrawable(Drawable drawable);

    void setImageResId(int id);

    Context getImageViewContext();

    String getImageKey();

    void setImageKey(String key);

    void setImageResourceAndKey(int id, String tag);
}
