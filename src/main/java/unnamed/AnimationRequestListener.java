/*
 * Plays an animation on the target's view when a resource is ready. A fresh animation is built by
 * the factory on each call, and a target with no view is skipped.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class AnimationRequestListener<R> implements ResourceReadyListener<R> {
    private final AnimationFactory factory;

    public interface AnimationFactory {
        Animation build();
    }

    public AnimationRequestListener(AnimationFactory factory2) {
        this.factory = factory2;
    }

    @Override
    public boolean accept(R resource, ResourceReadyListener.ImageTarget imageTarget) {
        View view = imageTarget.getView();
        if (view == null) {
            return false;
        }
        view.clearAnimation();
        view.startAnimation(this.factory.build());
        // False is returned in both branches, the same as when there is no view.
        return false;
    }
}
