/*
 * Shows an animated drawable in an ImageView and ties its playback to the target's onStart and
 * onStop callbacks. onResourceReady stores the drawable in a field, so onStart and onStop do
 * nothing until a resource has arrived. If the drawable is not already playing and both it and the
 * view are nearly square, it is first wrapped in a square crop sized to the view width.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.widget.ImageView;

public class AnimatedDrawableTarget extends ImageViewTarget<AnimatedDrawableBase> {
    public AnimatedDrawableBase drawable;
    /**
     * Passed to setFrameIndex for each new resource; the one-argument constructor sets it to -1.
     */
    public int loopCount;

    public AnimatedDrawableTarget(ImageView imageView) {
        this(imageView, -1);
    }

    @Override
    public void setResource(AnimatedDrawableBase resource) {
        view.setImageDrawable(resource);
    }

    @Override
    public void onStart() {
        Animatable animatable = this.drawable;
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        Animatable animatable = this.drawable;
        if (animatable != null) {
            animatable.stop();
        }
    }

    public AnimatedDrawableTarget(ImageView imageView, int loopCount) {
        super(imageView);
        this.loopCount = loopCount;
    }

    @Override
    public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> listener) {
        if (!resource.isPlaybackActive()) {
            // Both ratios must be within 0.05 of 1. For example, a 100x104 view gives about 0.96
            // and passes. A zero height gives Infinity or NaN, and either one fails the test.
            float viewRatio = (float) view.getWidth() / view.getHeight();
            float drawableRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            if (Math.abs(viewRatio - 1.0f) <= 0.05f && Math.abs(drawableRatio - 1.0f) <= 0.05f) {
                resource = new SquareCropDrawable(resource, view.getWidth());
            }
        }
        super.onResourceReady(resource, listener);
        // Stored after the superclass call so that onStart and onStop act on the drawable actually
        // shown, including the square-crop wrapper.
        this.drawable = resource;
        resource.setFrameIndex(this.loopCount);
        resource.start();
    }
}
