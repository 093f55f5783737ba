/*
 * Two-state slider whose thumb rests under either a left or a right label. Touches go from a touch
 * listener into a gesture detector, whose callbacks drag the thumb, handle flings and taps, and
 * end in setLeft or setRight. A drag released without a fling snaps to the nearer side. setLeft
 * and setRight update isLeft at once, then run a short Animation on this view that moves the thumb
 * and, on its last frame, recolors the labels and tells the listener. requestRestoreOnAttach
 * instead puts the switch on the right, without animation, at the next attach.
 */
package com.lansabex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import unnamed.ColorIds2;
import unnamed.ColorUtil;
import unnamed.LayoutIds;
import unnamed.UiUtils;
import unnamed.ViewIds2;

public class ToggleSwitch extends ConstraintLayout implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    public static final String TAG = ToggleSwitch.class.getSimpleName();

    /**
     * Set by requestRestoreOnAttach and cleared in onAttachedToWindow, so one request takes effect
     * on one attach only.
     */
    public boolean restoreOnAttach = false;
    /**
     * Target side, updated before the slide finishes, so it can lead what is drawn by up to the 80
     * ms slide.
     */
    public boolean isLeft = true;

    public TextView leftText;
    public TextView rightText;
    public View thumb;

    public GestureDetectorCompat gestureDetector;
    /**
     * Reset on every ACTION_DOWN; the touch listener reads both on ACTION_UP or ACTION_CANCEL to
     * decide whether to snap.
     */
    public boolean scrolled = false;
    public boolean flung = false;

    public OnSwitchChangedListener switchListener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // 이벤트 리스너들
    // ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        // The touch listener passes ACTION_UP to the detector before its own switch, so this flag
        // is already set when the snap check runs, and the fling's choice wins.
        flung = true;

        // A leftward fling has negative velocity; zero velocity counts as rightward.
        if(velocityX < 0) {
            setLeft("onFling1");
        } else {
            setRight("onFling2");
        }

        return false;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {
    }

    @Override
    public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        // distanceX is the previous x minus the current x, so subtracting it makes the thumb
        // follow the finger.
        float translationX = thumb.getTranslationX() - distanceX;

        // 이벤트가 드래그의 연속일 경우, 이동하는 위치는 리미트로 제한됨
        translationX = Math.min(translationX, thumb.getWidth());
        // Example: with a 100 px thumb at 90, a distanceX of -20 gives 110, clamped to 100. The
        // drag range is 0 to the thumb width, while the right slide stops 4 dp short of it.
        translationX = Math.max(0, translationX);

        thumb.setTranslationX(translationX);

        return false;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        return false;
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.switchListener = listener;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        // Taps are split at the thumb width measured from this view's left edge: x of 30 with a
        // 100 px thumb selects left. This runs only after the double-tap timeout, so it arrives
        // after ACTION_UP.
        if(e.getX() < thumb.getWidth()) {
            setLeft("onSingleTapConfirmed1");
        } else {
            setRight("onSingleTapConfirmed2");
        }

        return false;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void requestRestoreOnAttach() {
        restoreOnAttach = true;
    }

    public void setLabels(@StringRes int leftRes, @StringRes int rightRes) {
        leftText.setText(leftRes);
        rightText.setText(rightRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(restoreOnAttach) {
            restoreOnAttach = false;
            isLeft = false;

            // Measured here rather than read from getWidth, since attach can come before a layout
            // pass has sized the label; the thumb then sits 4 dp left of that width.
            leftText.measure(MeasureSpec.UNSPECIFIED , MeasureSpec.UNSPECIFIED);
            int leftTextWidth = leftText.getMeasuredWidth();

            thumb.setTranslationX(leftTextWidth - UiUtils.dpToPxRounded(getContext(), 4.0F));
            leftText.setTextColor(ColorUtil.getColor(getContext(), ColorIds2.color_767676_959595));
            rightText.setTextColor(ColorUtil.getColor(getContext(), ColorIds2.color_111111_eaeaea));

            // The listener is told only if it was set before attach.
            if(switchListener != null) {
                switchListener.onSwitchChanged(false);
            }
        }
    }

    public void setLeft(String who){
        Log.d(TAG, "setLeft who : "+who);

        Animation current = getAnimation();
        // Notify when the side really changes, or when a left slide still running has not yet
        // delivered its notification. Example: a tap to the left starts a slide with a pending
        // notification; a second setLeft within 80 ms finds isLeft already true but carries the
        // flag over, so the listener hears exactly one change. A cut-off right slide loses its
        // notification, but then isLeft was false, so the new slide notifies instead.
        boolean inform = !isLeft || (current instanceof ScrollLeftAnimation
                && ((ScrollLeftAnimation) current).notifyPending);
        isLeft = true;

        // Cancels a slide in progress. A notification still pending in a left slide is carried
        // over to the new one.
        clearAnimation();
        startAnimation(new ScrollLeftAnimation(inform));
    }

    public void setRight(String who){
        Log.d(TAG, "setRight who : "+who);

        Animation current = getAnimation();
        // Mirror of setLeft: notify on a real change, or carry over a right slide's pending
        // notification.
        boolean inform = isLeft || (current instanceof ScrollRightAnimation
                && ((ScrollRightAnimation) current).notifyPending);
        isLeft = false;

        clearAnimation();
        startAnimation(new ScrollRightAnimation(inform));
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // view 조작 메소드
    // ------------------------------------------------------------------------------------------------------------------------------

    public final void initView() {
        // attachToRoot true adds the layout's views as children of this ConstraintLayout, which
        // the lookups below depend on.
        LayoutInflater.from(getContext()).inflate(LayoutIds.contact_toggle_switch, this, true);

        leftText = findViewById(ViewIds2.text_left);
        rightText = findViewById(ViewIds2.text_right);
        thumb = findViewById(ViewIds2.switch_thumb);

        gestureDetector = new GestureDetectorCompat(getContext(), this);
        // Registering as double-tap listener is what lets the detector call onSingleTapConfirmed.
        gestureDetector.setOnDoubleTapListener(this);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first, so the fling and scroll flags are set
                // before this switch reads them.
                gestureDetector.onTouchEvent(event);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        setPressed(true);
                        // Keeps ancestors such as scrolling containers from taking the gesture
                        // while the thumb is dragged; released on up or cancel.
                        requestDisallowInterceptTouchEvent(true);

                        scrolled = false;
                        flung    = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setPressed(false);
                        requestDisallowInterceptTouchEvent(false);

                        // a drag that did not end in a fling snaps to the nearer side
                        if (scrolled && !flung) {
                            // Example: a 100 px thumb released at 40 snaps left; at 50 or more it
                            // snaps right.
                            if (thumb.getTranslationX() < (float) thumb.getWidth() / 2f) {
                                setLeft("scroll1");
                            } else {
                                setRight("scroll2");
                            }
                        }
                        break;
                }

                // Returning true for every event keeps the rest of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Animation used as a timer: applyTransformation moves the thumb and leaves the Transformation
     * untouched, so the switch itself is not transformed. startX is captured at creation, so a
     * slide restarted midway continues from the thumb's current spot.
     */
    public class ScrollRightAnimation extends Animation {

        public final float startX;
        public final float endX;
        public boolean notifyPending;

        public ScrollRightAnimation(boolean notifyPending) {
            setDuration(80);
            this.startX = thumb.getTranslationX();
            // Example: a 100 px thumb, at a density where 4 dp is 8 px, ends at 92.
            this.endX = thumb.getWidth() - UiUtils.dpToPxRounded(getContext(), 4.0F);
            this.notifyPending = notifyPending;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Final frame: set the end position exactly, recolor, and notify once. Clearing
            // notifyPending stops a repeated final frame from notifying again.
            if (interpolatedTime >= 1f) {
                thumb.setTranslationX(endX);
                leftText.setTextColor(ColorUtil.getColor(getContext(), ColorIds2.color_767676_959595));
                rightText.setTextColor(ColorUtil.getColor(getContext(), ColorIds2.color_111111_eaeaea));

                if(switchListener != null && notifyPending){
                    notifyPending = false;
                    switchListener.onSwitchChanged(false);
                }
            } else {
                // Example: from 0 to 92, interpolatedTime 0.5 puts the thumb at 46.
                thumb.setTranslationX(startX + (endX - startX) * interpolatedTime);
            }
        }
    }

    /**
     * Same as ScrollRightAnimation, but ends at 0, gives the left label the emphasized color and
     * reports true.
     */
    public class ScrollLeftAnimation extends Animation {

        public final float startX;
        public final float endX;
        public boolean notifyPending;

        public ScrollLeftAnimation(boolean notifyPending) {
            setDuration(80);
            this.startX = thumb.getTranslationX();
            this.endX = 0.f;
            this.notifyPending = notifyPending;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime >= 1f) {
                thumb.setTranslationX(endX);
                leftText.setTextColor(ColorUtil.getColor(getContext(), ColorIds2.color_111111_eaeaea));
                rightText.setTextColor(ColorUtil.getColor(getContext(), ColorIds2.color_767676_959595));

                if(switchListener != null && notifyPending){
                    notifyPending = false;
                    switchListener.onSwitchChanged(true);
                }
            } else {
                thumb.setTranslationX(startX + (endX - startX) * interpolatedTime);
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // 이벤트리스너 인터페이스
    // ------------------------------------------------------------------------------------------------------------------------------

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean isLeft);
    }
}
