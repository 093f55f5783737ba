/*
 * Adapts a view's overlay to DrawableHost: the overlay is fetched once from the view at
 * construction, and add and remove pass drawables straight to it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class OverlayWrapper implements DrawableHost {
    public final ViewOverlay mOverlay;

    public OverlayWrapper(View host) {
        mOverlay = host.getOverlay();
    }

    @Override
    public void add(Drawable who) {
        mOverlay.add(who);
    }

    @Override
    public void remove(Drawable who) {
        mOverlay.remove(who);
    }
}
