/*
 * Wraps another ResourceReadyListener so that a new drawable cross-fades in over whatever the
 * target already shows, over duration milliseconds.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeDrawableTransition<T extends Drawable> implements ResourceReadyListener<T> {
    public final ResourceReadyListener<T> delegate;
    public final int duration;

    public CrossFadeDrawableTransition(ResourceReadyListener<T> delegate, int duration) {
        this.delegate = delegate;
        this.duration = duration;
    }

    @Override
    public boolean accept(T resource, ResourceReadyListener.ImageTarget imageView) {
        // With a previous drawable, the two are layered in a TransitionDrawable and true is
        // returned without calling the delegate. With none, the delegate handles the resource and
        // false is returned, whatever the delegate reported.
        Drawable previous = imageView.getDrawable2();

        if (previous != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{previous, resource});
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(duration);
            imageView.setDrawable(transitionDrawable);
            return true;
        }

        delegate.accept(resource, imageView);

        return false;
    }
}
