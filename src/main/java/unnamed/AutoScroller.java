/*
 * Drives automatic scrolling when a touch nears or leaves the edges of a view. onTouch turns the
 * pointer position into a signed velocity per axis and stores it in the ScrollAnimator. If the
 * target can scroll that way, it starts a ScrollRunnable, which reposts itself every animation
 * frame and passes each integer delta to the subclass's scrollTargetBy. It stops once the
 * animator's decay has run out or the target can no longer scroll. The flags scrolling,
 * pendingStart and runPosted are shared by the listener and the runnable, and the animator's
 * start() must run before computeScrollDelta().
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

public abstract class AutoScroller implements View.OnTouchListener {

    /**
     * Default run delay, so a brief tap near an edge ends before any scrolling begins.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final ScrollAnimator scroller = new ScrollAnimator();
    public final Interpolator interpolator = new AccelerateInterpolator();
    public final View target;
    /**
     * Each per-axis array holds the horizontal value at index 0 and the vertical value at index 1;
     * the velocity arrays hold pixels per millisecond because their setters divide by 1000.
     */
    public float[] relativeEdges = {0.0F, 0.0F};
    public float[] maxEdges = {3.4028235E38F, 3.4028235E38F};
    public float[] relativeVelocity = {0.0F, 0.0F};
    public float[] maxVelocity = {3.4028235E38F, 3.4028235E38F};
    public float[] minVelocity = {0.0F, 0.0F};
    public boolean consumeTouches;
    public int runDelay;
    public Runnable scrollRunnable;
    /**
     * Types 0 and 1 ramp strength linearly inside the edge zone, and 1 also keeps full strength
     * past the view's bounds once scrolling; type 2 reacts only when the pointer is outside the
     * view.
     */
    public int edgeType;
    /**
     * True from startScroll until stopScroll runs before the animator starts, or the runnable
     * finds the animator finished or the target unable to scroll.
     */
    public boolean scrolling;
    /**
     * Set while the animator's start() has not yet been called by the runnable.
     */
    public boolean pendingStart;
    /**
     * Reset only on ACTION_DOWN, so only the first start in a gesture waits for runDelay.
     */
    public boolean runPosted;
    /**
     * Set on ACTION_DOWN so the target gets exactly one cancel event before the first scroll step
     * of the gesture.
     */
    public boolean needsCancelEvent;
    /**
     * Starts false, so nothing happens until setEnabled(true) is called.
     */
    public boolean enabled;

    public AutoScroller(View target) {
        this.target = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts dp per second to pixels with rounding: at density 2, (int)(1575*2+0.5) = 3150
        // px/s, stored as 3.15 px/ms; the minimum becomes 630 px/s, or 0.63 px/ms.
        int velocity = (int)(1575.0F * density + 0.5F);
        this.setMaxVelocity((float)velocity, (float)velocity);
        velocity = (int)(315.0F * density + 0.5F);
        this.setMinVelocity((float)velocity, (float)velocity);
        this.setEdgeType(1);
        this.setMaxEdges(Float.MAX_VALUE, Float.MAX_VALUE);
        // Edge zones are 20% of each dimension, for example 200 px at the top and bottom of a 1000
        // px tall view.
        this.setRelativeEdges(0.2F, 0.2F);
        // Stored as 0.001 per ms; multiplied by a 1000 px target this gives 1 px/ms at full edge
        // strength.
        this.setRelativeVelocity(1.0F, 1.0F);
        this.setRunDelay(tapTimeout);
        this.setRampUpDuration(500);
        this.setMaxDuration(500);
    }

    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else {
            return value < min ? min : value;
        }
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        } else {
            return value < min ? min : value;
        }
    }

    /**
     * Builds an ACTION_CANCEL event (action 3) and dispatches it straight to the target, so it
     * drops its own handling of the gesture once auto scrolling takes over; the event is recycled
     * afterwards.
     */
    public void sendCancelEvent() {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
        this.target.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Returns a signed velocity in px/ms: edge strength times relativeVelocity times the target's
     * size, with the magnitude clamped to [min, max]. Example: strength 0.5, 0.001 per ms and a
     * 1000 px target give 0.5 px/ms, which a 0.63 minimum raises to 0.63.
     */
    public final float computeAxisDelta(int axis, float position, float size, float targetSize) {
        float delta = this.interpolateDelta(this.relativeEdges[axis], size, this.maxEdges[axis], position);
        if (delta == 0.0F) {
            return 0.0F;
        } else {
            float velocity = this.relativeVelocity[axis];
            float min = this.minVelocity[axis];
            float max = this.maxVelocity[axis];
            velocity *= targetSize;
            if (delta > 0.0F) {
                return clamp(delta * velocity, min, max);
            } else {
                // The magnitude is clamped and the sign put back, so the minimum speed applies in
                // both directions.
                return -clamp(-delta * velocity, min, max);
            }
        }
    }

    public final float interpolateDelta(float relativeEdge, float size, float maxEdge, float position) {
        // Edge zone size, for example 0.2 * 1000 = 200 px, capped at maxEdge.
        float edgeSize = clamp(relativeEdge * size, 0.0F, maxEdge);
        float leading = this.computeEdgeValue(position, edgeSize);
        float trailing = this.computeEdgeValue(size - position, edgeSize);
        // Positive near the far edge and negative near the near edge. Example: position 50 in 1000
        // px with a 200 px zone gives leading 1 - 50/200 = 0.75 and trailing 0, so -0.75.
        float value = trailing - leading;
        if (value < 0.0F) {
            // The interpolator works on the magnitude, so the sign survives;
            // AccelerateInterpolator squares it, so -0.75 becomes -0.5625.
            value = -this.interpolator.getInterpolation(-value);
        } else if (value > 0.0F) {
            value = this.interpolator.getInterpolation(value);
        } else {
            value = 0.0F;
        }

        // Needed because edge type 2 grows beyond 1 as the pointer moves far outside the view.
        return clamp(value, -1.0F, 1.0F);
    }

    // How strongly a position at the given distance from an edge triggers scrolling, depending on the edge type.
    public final float computeEdgeValue(float distance, float edgeSize) {
        // A zero-sized zone turns the axis off and avoids dividing by zero.
        if (edgeSize == 0.0F) {
            return 0.0F;
        }

        int edgeType = this.edgeType;
        if (edgeType != 0 && edgeType != 1) {
            if (edgeType == 2 && distance < 0.0F) {
                // Grows linearly with distance outside the view: -100 px against a 200 px zone
                // gives 0.5.
                return distance / -edgeSize;
            }
        } else if (distance < edgeSize) {
            if (distance >= 0.0F) {
                // 1 at the very edge, falling to 0 at the inner boundary of the zone.
                return 1.0F - distance / edgeSize;
            }

            // A pointer past the bounds keeps full strength only for type 1 and only once
            // scrolling has begun; type 0 returns 0.
            if (this.scrolling && edgeType == 1) {
                return 1.0F;
            }
        }

        return 0.0F;
    }

    public final void stopScroll() {
        // Before the runnable has started the animator, clearing scrolling makes the pending run
        // do nothing; otherwise the animator starts its decay while the runnable keeps stepping
        // until isFinished.
        if (this.pendingStart) {
            this.scrolling = false;
        } else {
            this.scroller.stop();
        }

    }

    public abstract boolean canTargetScrollHorizontally(int direction);

    public abstract boolean canTargetScrollVertically(int direction);

    public AutoScroller setRunDelay(int delay) {
        this.runDelay = delay;
        return this;
    }

    public AutoScroller setEdgeType(int type) {
        this.edgeType = type;
        return this;
    }

    public AutoScroller setEnabled(boolean enabled) {
        // Only a change from enabled to disabled stops a scroll in progress.
        if (this.enabled && !enabled) {
            this.stopScroll();
        }

        this.enabled = enabled;
        return this;
    }

    public AutoScroller setMaxEdges(float horizontal, float vertical) {
        float[] edges = this.maxEdges;
        edges[0] = horizontal;
        edges[1] = vertical;
        return this;
    }

    public AutoScroller setMaxVelocity(float horizontal, float vertical) {
        float[] velocity = this.maxVelocity;
        // Converts pixels per second into pixels per millisecond.
        velocity[0] = horizontal / 1000.0F;
        velocity[1] = vertical / 1000.0F;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean enabled = this.enabled;
        if (!enabled) {
            return false;
        }

        // Actions 0 (down) and 2 (move) fall through to the velocity update, 1 (up) and 3 (cancel)
        // stop scrolling, and any other action only reports the consume state.
        int action = event.getActionMasked();
        if (action != 0) {
            if (action == 1) {
                this.stopScroll();
                return this.consumeTouches && this.scrolling;
            }

            if (action != 2) {
                if (action != 3) {
                    return this.consumeTouches && this.scrolling;
                }

                this.stopScroll();
                return this.consumeTouches && this.scrolling;
            }
        } else {
            // A new gesture needs a fresh cancel event and waits for the run delay again.
            this.needsCancelEvent = true;
            this.runPosted = false;
        }

        // The position is measured against the touched view's size, but the speed scales with the
        // target's size.
        float horizontal = this.computeAxisDelta(0, event.getX(), (float)view.getWidth(), (float)this.target.getWidth());
        float vertical = this.computeAxisDelta(1, event.getY(), (float)view.getHeight(), (float)this.target.getHeight());
        this.scroller.setVelocity(horizontal, vertical);
        // While already scrolling, the new velocity simply takes effect at the runnable's next
        // step.
        if (!this.scrolling && this.canScroll()) {
            this.startScroll();
        }

        return this.consumeTouches && this.scrolling;
    }

    public AutoScroller setMinVelocity(float horizontal, float vertical) {
        float[] velocity = this.minVelocity;
        velocity[0] = horizontal / 1000.0F;
        velocity[1] = vertical / 1000.0F;
        return this;
    }

    public abstract void scrollTargetBy(int deltaX, int deltaY);

    public AutoScroller setMaxDuration(int duration) {
        this.scroller.setMaxDuration(duration);
        return this;
    }

    public AutoScroller setRampUpDuration(int duration) {
        this.scroller.setRampUpDuration(duration);
        return this;
    }

    public AutoScroller setRelativeEdges(float horizontal, float vertical) {
        float[] edges = this.relativeEdges;
        edges[0] = horizontal;
        edges[1] = vertical;
        return this;
    }

    public AutoScroller setRelativeVelocity(float horizontal, float vertical) {
        float[] velocity = this.relativeVelocity;
        velocity[0] = horizontal / 1000.0F;
        velocity[1] = vertical / 1000.0F;
        return this;
    }

    public boolean canScroll() {
        ScrollAnimator animator = this.scroller;
        int vertical = animator.getVerticalDirection();
        int horizontal = animator.getHorizontalDirection();
        // Directions come from the velocity signs, and 0 means no motion on that axis; this is
        // true when at least one axis has a direction the target accepts.
        if ((vertical == 0 || !this.canTargetScrollVertically(vertical)) && (horizontal == 0 || !this.canTargetScrollHorizontally(horizontal))) {
            return false;
        } else {
            return true;
        }
    }

    public final void startScroll() {
        // Created on first use and reused afterwards.
        if (this.scrollRunnable == null) {
            this.scrollRunnable = new AutoScroller.ScrollRunnable();
        }

        this.scrolling = true;
        this.pendingStart = true;
        // The first start in a gesture with a positive delay is posted after runDelay; any later
        // start in the same gesture, or a zero delay, runs the first step at once.
        if (!this.runPosted) {
            int delay = this.runDelay;
            if (delay > 0) {
                ViewCompat.postOnAnimationDelayed(this.target, this.scrollRunnable, (long)delay);
                this.runPosted = true;
                return;
            }
        }

        this.scrollRunnable.run();
        this.runPosted = true;
    }

    public class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            // If stopScroll cleared scrolling before the delayed run, this does nothing and does
            // not repost, which ends the loop.
            if (AutoScroller.this.scrolling) {
                if (AutoScroller.this.pendingStart) {
                    AutoScroller.this.pendingStart = false;
                    AutoScroller.this.scroller.start();
                }

                AutoScroller.ScrollAnimator animator = AutoScroller.this.scroller;
                if (!animator.isFinished() && AutoScroller.this.canScroll()) {
                    if (AutoScroller.this.needsCancelEvent) {
                        AutoScroller.this.needsCancelEvent = false;
                        AutoScroller.this.sendCancelEvent();
                    }

                    animator.computeScrollDelta();
                    int deltaX = animator.getDeltaX();
                    int deltaY = animator.getDeltaY();
                    AutoScroller.this.scrollTargetBy(deltaX, deltaY);
                    // Reposts for the next animation frame, so steps continue until the else
                    // branch clears scrolling.
                    ViewCompat.postOnAnimation(AutoScroller.this.target, this);
                } else {
                    AutoScroller.this.scrolling = false;
                }
            }

        }
    }

    public static class ScrollAnimator {
        public int maxDuration;
        public int rampUpDuration;
        /**
         * MIN_VALUE before the first start; a stopTime of -1 means not stopped.
         */
        public long startTime = Long.MIN_VALUE;
        public long stopTime = -1L;
        public long lastUpdateTime = 0L;
        public int decayDuration;
        public float decayStartValue;
        public float velocityY;
        public float velocityX;
        public int deltaX = 0;
        public int deltaY = 0;

        public void stop() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            int elapsed = (int)(now - this.startTime);
            // The decay lasts as long as scrolling has run so far, capped at maxDuration; a scroll
            // stopped 200 ms in decays over 200 ms.
            this.decayDuration = AutoScroller.clamp(elapsed, 0, this.maxDuration);
            // Stores the progress reached at stop (at most 0.5 while ramping) so the decay can
            // continue from the same speed.
            this.decayStartValue = this.computeProgress(now);
            this.stopTime = now;
        }

        public void setMaxDuration(int duration) {
            this.maxDuration = duration;
        }

        public void setRampUpDuration(int duration) {
            this.rampUpDuration = duration;
        }

        public void setVelocity(float velocityX, float velocityY) {
            this.velocityX = velocityX;
            this.velocityY = velocityY;
        }

        public void start() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            this.startTime = now;
            this.stopTime = -1L;
            this.lastUpdateTime = now;
            this.decayStartValue = 0.5F;
            this.deltaX = 0;
            this.deltaY = 0;
        }

        // Parabola that is 0 at 0 and 1 and peaks at 0.5.
        public final float easeOut(float value) {
            // easeOut(0.5) = 1 gives full speed, and easeOut(0.2) = easeOut(0.8) = 0.64, which
            // keeps the speed continuous when the ramp hands over to the decay.
            return value * 4.0F + -4.0F * value * value;
        }

        public void computeScrollDelta() {
            // A lastUpdateTime of 0 means start() was never called.
            if (this.lastUpdateTime != 0L) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                float scale = this.easeOut(this.computeProgress(now));
                long elapsed = now - this.lastUpdateTime;
                this.lastUpdateTime = now;
                scale *= (float)elapsed;
                // Delta is velocity times speed scale times milliseconds elapsed, for example 1
                // px/ms * 1.0 * 16 ms = 16 px; any fraction is truncated and not carried over to
                // the next frame.
                this.deltaX = (int)(this.velocityX * scale);
                this.deltaY = (int)(scale * this.velocityY);
            } else {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }
        }

        public int getDeltaX() {
            return this.deltaX;
        }

        public int getDeltaY() {
            return this.deltaY;
        }

        public int getHorizontalDirection() {
            float velocity = this.velocityX;
            // Gives -1 or 1 from the sign, and 0 for zero velocity because 0/0 is NaN and NaN
            // casts to 0.
            return (int)(velocity / Math.abs(velocity));
        }

        /**
         * While ramping, progress rises linearly from 0 to 0.5 over rampUpDuration. After a stop
         * it goes from 1 - decayStartValue to 1 over decayDuration: with a value of 0.2 it starts
         * at 0.8 and ends at 1, where easeOut gives 0.
         */
        public final float computeProgress(long time) {
            long start = this.startTime;
            if (time < start) {
                return 0.0F;
            } else {
                long stop = this.stopTime;
                if (stop >= 0L && time >= stop) {
                    float sinceStop = (float)(time - stop);
                    return 1.0F - this.decayStartValue + this.decayStartValue * AutoScroller.clamp(sinceStop / (float)this.decayDuration, 0.0F, 1.0F);
                } else {
                    float sinceStart = (float)(time - start);
                    return AutoScroller.clamp(sinceStart / (float)this.rampUpDuration, 0.0F, 1.0F) * 0.5F;
                }
            }
        }

        public int getVerticalDirection() {
            float velocity = this.velocityY;
            return (int)(velocity / Math.abs(velocity));
        }

        public boolean isFinished() {
            long stop = this.stopTime;
            boolean finished;
            // Only true after a stop, once the decay time has fully passed.
            if (stop > 0L && AnimationUtils.currentAnimationTimeMillis() > stop + (long)this.decayDuration) {
                finished = true;
            } else {
                finished = false;
            }

            return finished;
        }
    }
}
