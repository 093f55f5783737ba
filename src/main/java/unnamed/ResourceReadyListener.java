package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows a loaded resource on a target, for example with an animation. accept returns true when it
 * has put the resource on the target itself; on false the target sets the resource as it is.
 */
public interface ResourceReadyListener<R> {

    boolean accept(R resource, ImageTarget target);

    /**
     * The view side of a target that a listener draws on.
     */
    interface ImageTarget {
        View getView();

        Drawable getDrawable2();

        void setDrawable(Drawable drawable);
    }
}
