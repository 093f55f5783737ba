/*
 * Drives a View's ViewPropertyAnimator through a WeakReference, so the wrapper does not keep the
 * view alive. Every method fetches the view first and does nothing once it has been cleared; the
 * setters still return this for chaining. setListener2 adapts a ViewPropertyAnimatorListener to
 * the platform listener. Below API 16 it stores the real listener as a view tag and installs a
 * ListenerWrapper instead. That wrapper runs the one-shot startAction and endAction, swaps the
 * layer type around the animation, and forwards each callback to the tagged listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {

    /**
     * One-shot hooks read by ListenerWrapper; each is cleared before it runs, so it fires for at
     * most one animation.
     */
    public Runnable startAction = null;
    public Runnable endAction = null;
    /**
     * -1 means no layer type is saved; otherwise ListenerWrapper switches to a hardware layer on
     * start and restores this value on end.
     */
    public int lastLayerType = -1;
    public WeakReference<View> viewRef;

    public ViewAnimatorWrapper(View view) {
        viewRef = new WeakReference<View>(view);
    }

    public ViewAnimatorWrapper setDuration2(long duration) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    /**
     * Returns 0 when the view is gone, not the animator's default duration.
     */
    public long getDuration2() {
        View view = viewRef.get();
        if (view != null) {
            return view.animate().getDuration();
        }
        return 0L;
    }

    public ViewAnimatorWrapper setInterpolator2(Interpolator interpolator) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setInterpolator(interpolator);
        }
        return this;
    }

    /**
     * Sets the target value only; the animation begins when the animator starts it or when start5
     * is called.
     */
    public ViewAnimatorWrapper alpha2(float alpha) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(alpha);
        }
        return this;
    }

    public ViewAnimatorWrapper setTranslationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }

    public void start5() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().start();
        }
    }

    public void cancel4() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public ViewAnimatorWrapper setStartDelay2(long startDelay) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setStartDelay(startDelay);
        }
        return this;
    }

    public ViewAnimatorWrapper setUpdateListener2(final ViewPropertyAnimatorUpdateListener listener) {
        final View view = viewRef.get();
        if (view != null) {
            // Below API 19 the listener is ignored and nothing is set; a null listener passes null
            // and clears any earlier update listener.
            if (Build.VERSION.SDK_INT >= 19) {
                ValueAnimator.AnimatorUpdateListener updateListener = null;
                if (listener != null) {
                    // The adapter hands the view, not the ValueAnimator, to the listener to match
                    // the ViewPropertyAnimatorUpdateListener signature.
                    updateListener = new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            listener.onAnimationUpdate(view);
                        }
                    };
                }
                view.animate().setUpdateListener(updateListener);
            }
        }
        return this;
    }

    public ViewAnimatorWrapper setListener2(ViewPropertyAnimatorListener listener) {
        View view = viewRef.get();
        if (view != null) {
            // On API 16 and above the given listener is installed directly. Below it, even a null
            // listener installs a ListenerWrapper; with a null tag, only the start and end actions
            // and the layer handling run.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                // Older platforms: keep the real listener as a view tag and dispatch through the wrapper
                view.setTag(2113929216, listener);
                listener = new ListenerWrapper(this);
            }
            setListenerInternal(view, listener);
        }
        return this;
    }

    /**
     * A null listener removes the platform listener; otherwise each Animator callback is forwarded
     * with the captured view in place of the Animator.
     */
    public final void setListenerInternal(final View view, final ViewPropertyAnimatorListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    /**
     * Platform listener used below API 16; it looks up its target listener in the view tag on
     * every callback instead of holding it.
     */
    public static class ListenerWrapper implements ViewPropertyAnimatorListener {

        public ViewAnimatorWrapper wrapper;
        /**
         * Reset on each start and set after the end work runs; below API 16 it stops a second
         * onAnimationEnd without a new start from repeating that work.
         */
        public boolean wasStarted;

        public ListenerWrapper(ViewAnimatorWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onAnimationStart(View view) {
            wasStarted = false;
            // A saved layer type means a hardware layer is used while the animation runs.
            if (wrapper.lastLayerType > -1) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            // Copied and cleared before running, so the same startAction never runs twice, and a
            // new one set while it runs is kept.
            if (wrapper.startAction != null) {
                Runnable startAction = wrapper.startAction;
                wrapper.startAction = null;
                startAction.run();
            }

            // A missing tag, or one that is not a ViewPropertyAnimatorListener, is ignored.
            Object listenerTag = view.getTag(2113929216);
            ViewPropertyAnimatorListener listener = null;
            if (listenerTag instanceof ViewPropertyAnimatorListener) {
                listener = (ViewPropertyAnimatorListener) listenerTag;
            }

            if (listener != null) {
                listener.onAnimationStart(view);
            }
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onAnimationEnd(View view) {
            // Restores the saved layer type and marks none saved, so later starts do not switch
            // layers unless a type is saved again.
            if (wrapper.lastLayerType > -1) {
                view.setLayerType(wrapper.lastLayerType, null);
                wrapper.lastLayerType = -1;
            }

            // On API 16 and above the end work always runs; the wasStarted check matters only on
            // older versions.
            if (android.os.Build.VERSION.SDK_INT >= 16 || !wasStarted) {
                if (wrapper.endAction != null) {
                    Runnable endAction = wrapper.endAction;
                    wrapper.endAction = null;
                    endAction.run();
                }

                Object listenerTag = view.getTag(2113929216);
                ViewPropertyAnimatorListener listener = null;
                if (listenerTag instanceof ViewPropertyAnimatorListener) {
                    listener = (ViewPropertyAnimatorListener) listenerTag;
                }

                if (listener != null) {
                    listener.onAnimationEnd(view);
                }

                wasStarted = true;
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            // Cancel only forwards to the tagged listener; endAction, the layer type and
            // wasStarted are left unchanged.
            Object listenerTag = view.getTag(2113929216);
            ViewPropertyAnimatorListener listener = null;
            if (listenerTag instanceof ViewPropertyAnimatorListener) {
                listener = (ViewPropertyAnimatorListener) listenerTag;
            }

            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }
    }
}
