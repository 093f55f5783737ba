/*
 * Picks a resource-ready transition for a drawable based on where it came from. Memory-cache hits
 * get EmptyCondition's typed instance. Other drawables get a cross-fade built over an alpha
 * fade-in animation. Two cross-fade instances, one for the first resource and one for later
 * resources, are created on first use and then reused.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class DrawableTransitionFactory<T extends Drawable> implements BuilderFactory<T> {
    public final AnimationTransitionFactory<T> factory;
    public DrawableCrossFadeFactory<T> fadeTransition;
    public DrawableCrossFadeFactory<T> defaultTransition;
    public final int duration;

    /**
     * The default duration is 300 ms.
     */
    public DrawableTransitionFactory() {
        this(300);
    }

    public DrawableTransitionFactory(int duration) {
        // The alpha animation and the cross-fade wrapper share the same duration.
        this(new AnimationTransitionFactory<>(new AlphaAnimationFactory(duration)), duration);
    }

    public DrawableTransitionFactory(AnimationTransitionFactory<T> factory, int duration) {
        this.factory = factory;
        this.duration = duration;
    }

    @Override
    public ResourceReadyListener<T> create(boolean isFromMemoryCache, boolean isFirstResource) {
        // Memory-cache hits take precedence over isFirstResource, so a cached first resource also
        // shows without animation.
        if (isFromMemoryCache) {
            return EmptyCondition.getTypedInstance();
        } else if (isFirstResource) {
            return getCachedFadeTransition();
        } else {
            return getCachedDefaultTransition();
        }
    }

    public final ResourceReadyListener<T> getCachedFadeTransition() {
        // Created only once; each cached transition wraps the animation factory's listener for the
        // matching first-resource flag.
        if (fadeTransition == null) {
            ResourceReadyListener<T> anim = factory.create(false, true);
            fadeTransition = new DrawableCrossFadeFactory<>(anim, duration);
        }
        return fadeTransition;
    }

    public final ResourceReadyListener<T> getCachedDefaultTransition() {
        if (defaultTransition == null) {
            ResourceReadyListener<T> anim =
                    factory.create(false, false);
            defaultTransition = new DrawableCrossFadeFactory<>(anim, duration);
        }
        return defaultTransition;
    }

    public static class AlphaAnimationFactory implements AnimationRequestListener.AnimationFactory {
        public final int durationMs;

        public AlphaAnimationFactory(int durationMs) {
            this.durationMs = durationMs;
        }

        @Override
        public Animation build() {
            // Fades from fully transparent to fully opaque over durationMs.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(durationMs);
            return animation;
        }
    }
}
