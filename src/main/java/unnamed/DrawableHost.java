/*
 * Interface for a holder that drawables can be added to and removed from.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
    void add(Drawable drawable);

    void remove(Drawable drawable);
}
