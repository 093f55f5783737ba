/*
 * Forwards drawing, bounds, alpha, color filter, opacity and playback to the drawable it holds. It
 * sits as that drawable's callback, so invalidations and frame scheduling from the inner drawable
 * flow up to whatever hosts this one.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows a nearly square animated drawable as a square of the given side: both intrinsic sizes
 * report the side, everything else goes to the wrapped drawable.
 */
public class SquareCropDrawable extends AnimatedDrawableBase implements Drawable.Callback {
    public final AnimatedDrawableBase wrapped;
    public final int side;

    public SquareCropDrawable(AnimatedDrawableBase wrapped, int side) {
        this.wrapped = wrapped;
        this.side = side;
        // Without this registration, the inner drawable's invalidations and scheduled frames would
        // not reach the host, and the animation would stop updating on screen.
        wrapped.setCallback(this);
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Calling super keeps this drawable's own getBounds correct. The wrapped drawable gets
        // exactly the same rectangle.
        super.setBounds(left, top, right, bottom);
        wrapped.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        wrapped.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return side;
    }

    @Override
    public int getIntrinsicHeight() {
        return side;
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean isPlaybackActive() {
        return wrapped.isPlaybackActive();
    }

    @Override
    public void setFrameIndex(int frameIndex) {
        wrapped.setFrameIndex(frameIndex);
    }

    @Override
    public void start() {
        wrapped.start();
    }

    @Override
    public void stop() {
        wrapped.stop();
    }

    @Override
    public boolean isRunning() {
        return wrapped.isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The source drawable is ignored. Any request from the inner drawable is re-issued as this
        // drawable's own, so the host sees only the wrapper.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
