/*
 * Runs per-frame callbacks for listeners on the calling thread. getInstance gives each thread its
 * own scheduler. addCallback adds a listener to pending, optionally with a start delay. The
 * dispatcher (Choreographer on API 16 and up, a Handler otherwise) calls FrameTicker.tick, which
 * stamps lastFrameTime, runs dispatchFrame over due listeners and asks for another frame while
 * pending is non-empty. removeCallback nulls a slot, and compact drops those slots after each
 * pass.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

public class AnimationFrameScheduler {
    /**
     * Holds one scheduler per thread, so listeners added on different threads never share a list
     * or dispatcher.
     */
    public static final ThreadLocal<AnimationFrameScheduler> perThreadInstance = new ThreadLocal();
    public FrameDispatcher dispatcher;
    public final AnimationFrameScheduler.FrameTicker ticker;
    /**
     * Maps a listener to the uptime in milliseconds before which it gets no frames; a listener
     * without an entry is due at once.
     */
    public final androidx.collection.d_2<FrameListener, Long> callbacks;
    /**
     * Listeners in registration order; removed ones stay as null slots until compact, and those
     * slots still count toward size.
     */
    public final ArrayList<FrameListener> pending;
    public boolean needsCleanup = false;
    public long lastFrameTime;

    public AnimationFrameScheduler() {
        this.callbacks = new androidx.collection.d_2();
        this.pending = new ArrayList();
        this.ticker = new AnimationFrameScheduler.FrameTicker();
        this.lastFrameTime = 0L;
    }

    public static AnimationFrameScheduler getInstance() {
        if (perThreadInstance.get() == null) {
            perThreadInstance.set(new AnimationFrameScheduler());
        }
        return perThreadInstance.get();
    }

    public final void compact() {
        if (this.needsCleanup) {
            for (int i = this.pending.size() - 1; i >= 0; --i) {
                if (this.pending.get(i) == null) {
                    this.pending.remove(i);
                }
            }

            this.needsCleanup = false;
        }

    }

    public FrameDispatcher getDispatcher() {
        if (this.dispatcher == null) {
            if (Build.VERSION.SDK_INT >= 16) {
                this.dispatcher = new ChoreographerFrameDispatcher(this.ticker);
            } else {
                this.dispatcher = new HandlerFrameDispatcher(this.ticker);
            }
        }
        return this.dispatcher;
    }

    /**
     * Returns true when there is no deadline or the deadline is strictly earlier than currentTime,
     * and removes the entry once passed. With a deadline of 5300, a check at 5300 returns false
     * and one at 5301 returns true.
     */
    public final boolean isDue(FrameListener listener, long currentTime) {
        Long add = this.callbacks.get(listener);

        if (add == null) {
            return true;
        } else if (add < currentTime) {
            this.callbacks.remove(listener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The second argument is a delay: at uptime 5000 a value of 300 stores a deadline of 5300, and
     * zero or less keeps any earlier deadline. Only a call made while pending is empty requests a
     * frame, because the size check runs before the add; later ones rely on tick rescheduling.
     */
    public void addCallback(FrameListener listener, long currentTime) {
        if (this.pending.size() == 0) {
            this.getDispatcher().scheduleFrame();
        }

        if (!this.pending.contains(listener)) {
            this.pending.add(listener);
        }

        if (currentTime > 0L) {
            this.callbacks.put(listener, SystemClock.uptimeMillis() + currentTime);
        }

    }

    public void dispatchFrame(long frameTime) {
        long now = SystemClock.uptimeMillis();

        // Size is read on every pass, so listeners added from onFrame are reached in the same
        // pass, and removal only nulls slots, keeping indices steady. The boolean from onFrame is
        // not read.
        for (int i = 0; i < this.pending.size(); ++i) {
            FrameListener l = this.pending.get(i);
            if (l != null) {
                if (this.isDue(l, now)) {
                    l.onFrame(frameTime);
                }
            }
        }

        this.compact();
    }

    public void removeCallback(FrameListener listener) {
        this.callbacks.remove(listener);
        int index = this.pending.indexOf(listener);
        if (index >= 0) {
            this.pending.set(index, null);
            this.needsCleanup = true;
        }
    }

    public interface FrameListener {
        boolean onFrame(long frameTime);
    }

    public static class ChoreographerFrameDispatcher extends AnimationFrameScheduler.FrameDispatcher {
        public final Choreographer choreographer = Choreographer.getInstance();
        /**
         * Choreographer runs a posted callback once, which is why tick reposts it for each
         * following frame; the nanosecond frame time is ignored in favour of uptimeMillis.
         */
        public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                ChoreographerFrameDispatcher.this.ticker.tick();
            }
        };

        public ChoreographerFrameDispatcher(AnimationFrameScheduler.FrameTicker ticker) {
            super(ticker);
        }

        @Override
        public void scheduleFrame() {
            this.choreographer.postFrameCallback(this.frameCallback);
        }
    }

    public abstract static class FrameDispatcher {
        public final AnimationFrameScheduler.FrameTicker ticker;

        public FrameDispatcher(AnimationFrameScheduler.FrameTicker ticker) {
            this.ticker = ticker;
        }

        public abstract void scheduleFrame();
    }

    public static class HandlerFrameDispatcher extends AnimationFrameScheduler.FrameDispatcher {
        public final Handler handler;
        public long lastFrameTime = -1L;
        public final Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                HandlerFrameDispatcher.this.lastFrameTime = SystemClock.uptimeMillis();
                HandlerFrameDispatcher.this.ticker.tick();
            }
        };

        public HandlerFrameDispatcher(AnimationFrameScheduler.FrameTicker ticker) {
            super(ticker);
            this.handler = new Handler(Looper.myLooper());
        }

        @Override
        public void scheduleFrame() {
            long now = SystemClock.uptimeMillis();
            // Keeps frames at least 10 ms apart: last frame at 1000 and now 1004 gives a 6 ms
            // delay, while 12 ms since the last frame gives 0. The initial -1 makes the first
            // delay 0.
            long delay = Math.max(10L - (now - this.lastFrameTime), 0L);
            this.handler.postDelayed(this.frameRunnable, delay);
        }
    }

    public class FrameTicker {

        public void tick() {
            AnimationFrameScheduler.this.lastFrameTime = SystemClock.uptimeMillis();
            AnimationFrameScheduler.this.dispatchFrame(AnimationFrameScheduler.this.lastFrameTime);
            if (AnimationFrameScheduler.this.pending.size() > 0) {
                AnimationFrameScheduler.this.getDispatcher().scheduleFrame();
            }

        }
    }
}
