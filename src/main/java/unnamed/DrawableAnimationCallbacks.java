/*
 * Adapts subclass overrides to the platform Animatable2 callback. getPlatformCallback lazily
 * creates one inner callback that forwards animation start and end events to this object's
 * overridable methods, which do nothing by default.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimationCallbacks {

    public Animatable2.AnimationCallback mPlatformCallback;

    /**
     * After the first call, the same callback instance is returned every time, so registering and
     * later unregistering it with a drawable refer to one object.
     */
    public Animatable2.AnimationCallback getPlatformCallback() {
        if (mPlatformCallback == null) {
            mPlatformCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    DrawableAnimationCallbacks.this.onAnimationEnd(drawable);
                }

                @Override
                public void onAnimationStart(Drawable drawable) {
                    DrawableAnimationCallbacks.this.onAnimationStart(drawable);
                }
            };
        }
        return mPlatformCallback;
    }

    public void onAnimationEnd(Drawable drawable)
    {
    }

    public void onAnimationStart(Drawable drawable)
    {
    }
}
