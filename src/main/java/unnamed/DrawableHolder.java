/*
 * Interface for objects that expose a Drawable through get and set methods.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {

  Drawable getDrawable();

  void setDrawable(Drawable drawable);
}
