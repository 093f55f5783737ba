/*
 * Shows shared-screen content in a TextureView and drives its pan and zoom through one
 * scale-and-translate matrix. Pinch, double-tap, scroll, fling, mouse-wheel and UI-bus events all
 * change mMatrix. Each change goes through setTransform, which applies the matrix, reports the
 * visible area to the drawing listener and saves scale and translation into the screen-share view
 * state. resetToInitialState reads that saved state back whenever the content or parent size
 * changes. In drawing mode, touches become stroke callbacks, and a multi-finger move switches the
 * gestures back to pan and zoom. When nested scrolling is enabled, dispatchTouchEvent decides
 * whether the parent may intercept a drag.
 */
package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.listener.DrawingTouchEventListener;
import com.lansabex.sdk.util.PaaSLog;
import org.webrtc.videoengine.VieAccMatrix;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.SharedConfig;
import unnamed.ScaleCalcUtil;
import unnamed.UiEventBus;

public class ScreenShareTextureView extends TextureView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
        , ScaleGestureDetector.OnScaleGestureListener, UiEventBus.UiEventListener {
    /**
     * Tolerance used for every float equality test, such as matching a scale to mMinScale,
     * mFitScale or the INIT_SCALE_* markers.
     */
    private static final float FLOAT_DIFF = 1e-06f;
    private static final float FLOAT_ZERO = 0.0f;
    private static final String TAG = "[ScreenShareTextureView]";
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    /**
     * Read by onTouchEvent on every event, so clearing it stops both gesture detectors from seeing
     * touches. initTouch reads it too.
     */
    public boolean mEnableTouch = true;
    /**
     * Content size in pixels at scale 1, set through setIntrinsicSize; while it is zero,
     * resetToInitialState does nothing.
     */
    private int mIntrinsicWidth = ZERO;
    private int mIntrinsicHeight = ZERO;
    /**
     * Size of the viewport the content is fitted into, set by setParentViewSize; every clamp and
     * centring step measures against it.
     */
    private int mParentViewWidth = ZERO;
    private int mParentViewHeight = ZERO;
    /**
     * Single source of truth for the current scale and translation, shared by the gestures, both
     * animation classes and setTransform.
     */
    private final VieAccMatrix mMatrix = new VieAccMatrix();
    private DrawingTouchEventListener mListener = null;
    /**
     * Smallest allowed scale, at which the whole content fits inside the parent; recomputed in
     * resetToInitialState.
     */
    private float mMinScale = 1.f;
    /**
     * Scale at which the content fills the parent in its tighter dimension; double-tap toggles
     * between this and mMinScale.
     */
    private float mFitScale = 1.f;
    /**
     * Negative markers saved in place of a real scale, so a later reset restores "at minimum" or
     * "at fit" for the new sizes rather than the old number.
     */
    private static final float INIT_SCALE_MIN = -1.f;
    private static final float INIT_SCALE_FIT = -2.f;
    /**
     * Set while a multi-finger move is in progress in drawing mode; scroll, fling and scale act in
     * drawing mode only while this is true.
     */
    private boolean mIsWriteModeMovingStart = false;
    /**
     * True between a stroke's start and its end or interruption; onActionUp sends onDrawEnd only
     * when it is set.
     */
    private boolean mIsDrawingStart = false;
    /**
     * Toggled by UI events 70014 and 70015; it changes how touches, taps and nested scrolling are
     * handled.
     */
    private boolean mIsDrawingMode = false;
    private float mMaxScale = Float.MAX_VALUE;
    /**
     * Draw type 14 is exempt from the stroke time limit and from zoom ending the stroke; nothing
     * shown here changes the value.
     */
    private int mCurrentDrawType = 1;
    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private SingleTapListener mSingleTapListener = null;
    /**
     * Set by onScaleEnd while its settle animation runs, and cleared by clearAnimation or by
     * TouchAnimation reaching its end.
     */
    private boolean mIsAnimatingBack;
    /**
     * Only these four UI-bus event ids reach handleUiEvent; the filter is registered in
     * onAttachedToWindow.
     */
    private final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(Arrays.asList(
            70014,
            70015,
            70086,
            70087));
    /**
     * A single-pointer stroke longer than this, measured from the down time, is interrupted in
     * onActionMove.
     */
    private final static long MAX_DRAW_MILLISECONDS = 10000;
    private final Point mCurrentTranslate = new Point();
    private final Point mCurrentPageSize = new Point();
    /**
     * Reused on each setTransform call to report the on-screen part of the content, so no
     * allocation happens per frame.
     */
    private final Rect visibleAreaRect = new Rect();

    /**
     * Pinch focus from the previous setScale call, used to pan by how far the focus drifted
     * between calls.
     */
    private float mLastFocusX;
    private float mLastFocusY;
    /**
     * True at the start of each pinch, so the first setScale call skips the drift pan; otherwise
     * the last focus of the previous gesture would cause a jump.
     */
    private boolean isInitScale = true;

    /**
     * Callback for a confirmed single tap outside drawing mode.
     */
    public interface SingleTapListener {
        void onSingleTapConfirmed();
    }

    public ScreenShareTextureView(Context context) {
        super(context);
        init(context);
    }

    public ScreenShareTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenShareTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenShareTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Clamps a scale factor to [min, max]; setScale passes bounds already divided by the current
     * scale, so the clamp applies to the resulting absolute scale.
     */
    private float calcScale(float min, float max, float scaleFactor) {

        if(scaleFactor < min){
            return min;
        }else if(scaleFactor > max){
            return max;
        }
        return scaleFactor;
    }

    /**
     * Every constructor calls this; it wires this view as the listener for both detectors and for
     * double taps.
     */
    private void init(Context context) {
        mGestureDetector = new GestureDetectorCompat(context, this);
        mGestureDetector.setOnDoubleTapListener(this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        // Paging slop is the move threshold dispatchTouchEvent uses before deciding whether a drag
        // belongs to this view or to its parent.
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Starts a stroke and tells the listener, unless the draw status is not 3 and several pointers
     * are down, in which case the touch becomes a pan or zoom.
     */
    private boolean onActionDown(MotionEvent event) {
        // With status 3, drawing starts regardless of pointer count.
        if (PaasManager.getScreenShareManager().getDrawSettings().getStatus() == 3) {
            mIsDrawingStart = true;
            if (mListener != null) {
                mListener.onDrawStart(event);
            }
            mIsWriteModeMovingStart = false;
        } else {
            if (event.getPointerCount() == ONE) {
                mIsDrawingStart = true;
                if (mListener != null) {
                    mListener.onDrawStart(event);
                }
                mIsWriteModeMovingStart = false;
            }else{
                mIsDrawingStart = false;
                mIsWriteModeMovingStart = true;
            }
        }
        return true;
    }

    /**
     * Forwards stroke points, ends strokes that run too long, and handles extra fingers according
     * to the draw status.
     */
    private boolean onActionMove(MotionEvent event) {
        if (event.getPointerCount() == ONE) {
            if (!mIsDrawingStart) {
                return true;
            }

            // Example: down at 0 ms and a move at 10001 ms with type 1 causes one interrupt; the
            // flags are then cleared, so later moves return early until the next down.
            if (mCurrentDrawType != 14 &&
                    (event.getEventTime() - event.getDownTime()) > MAX_DRAW_MILLISECONDS) {
                if (mListener != null) {
                    mListener.onDrawInterrupted(true, "DRAWING_LENGTH_EXCEED");
                }
                mIsDrawingStart = false;
                mIsWriteModeMovingStart = false;
            } else {
                if (mListener != null) {
                    mListener.onDraw(event);
                }
            }
        } else {
            // With status 3, multi-pointer moves keep drawing rather than switching to moving.
            if (PaasManager.getScreenShareManager().getDrawSettings().getStatus() == 3) {
                if (!mIsDrawingStart) {
                    return true;
                }
                if (mListener != null) {
                    mListener.onDraw(event);
                }
            }else{
                // Set before the drawing check, so the scroll and scale handlers unlock on the
                // following events even when no stroke was active.
                mIsWriteModeMovingStart = true;
                if(!mIsDrawingStart){
                    return true;
                }
                if (mListener != null) {
                    mListener.onDrawInterrupted(false, "MULTI_TOUCH");
                }
                mIsDrawingStart = false;
            }
        }
        return true;
    }

    /**
     * Also handles ACTION_CANCEL; it always clears both flags so the next down starts fresh.
     */
    private boolean onActionUp(MotionEvent event) {
        if (mIsDrawingStart) {
            if (mListener != null) {
                mListener.onDrawEnd(event);
            }
        }
        mIsWriteModeMovingStart = false;
        mIsDrawingStart = false;

        return true;
    }

    @Override
    public void onShowPress(MotionEvent evt) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent evt) {
        return false;
    }

    /**
     * Taps are swallowed in drawing mode, so a tap that ends a stroke does not also fire the tap
     * listener.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mIsDrawingMode) {
            return false;
        }
        if (mSingleTapListener != null) {
            mSingleTapListener.onSingleTapConfirmed();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Toggles the scale: at or below mMinScale it animates to mFitScale, otherwise back to
     * mMinScale. In drawing mode it consumes the tap and does nothing.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mIsDrawingMode) {
            return true;
        }
        float scale = mMatrix.getScale() <= mMinScale ? mFitScale : mMinScale;
        // Keeps the tapped point fixed on screen: t' = x - (s'/s)(x - t). Example: s=1, t=0,
        // x=100, s'=2 gives t'=-100, so content x 100 stays at screen x 100.
        float translationX =
                e.getX() - scale / mMatrix.getScale() * (e.getX() - mMatrix.getTranslationX());
        float translationY =
                e.getY() - scale / mMatrix.getScale() * (e.getY() - mMatrix.getTranslationY());
        // The correction from calcTrans, based on the free room between parent and scaled content,
        // is added so the animated target respects the content bounds.
        translationX += ScaleCalcUtil.calcTrans(mParentViewWidth - mIntrinsicWidth * scale,
                translationX, FLOAT_ZERO);
        translationY += ScaleCalcUtil.calcTrans(mParentViewHeight - mIntrinsicHeight * scale,
                translationY, FLOAT_ZERO);
        // Any running animation is cancelled, so TouchAnimation captures its start values from the
        // matrix as it is now.
        clearAnimation();
        Animation animation = new TouchAnimation(scale, translationX, translationY);
        animation.setDuration(300);
        startAnimation(animation);
        return true;
    }

    /**
     * Pans by the detector's step; distanceX and distanceY are old minus new, so they are negated
     * before calcTrans limits them to the content bounds.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mIsDrawingMode && !mIsWriteModeMovingStart) {
            return true;
        }
        // Returns false while the pinch settle animation runs, so a drag cannot fight the animated
        // target.
        if (mIsAnimatingBack) {
            return false;
        }

        float width = mIntrinsicWidth * mMatrix.getScale();
        float height = mIntrinsicHeight * mMatrix.getScale();
        float translationX = mMatrix.getTranslationX();
        float translationY = mMatrix.getTranslationY();
        float dx = ScaleCalcUtil.calcTrans(mParentViewWidth - width, translationX, -distanceX);
        float dy = ScaleCalcUtil.calcTrans(mParentViewHeight - height, translationY, -distanceY);

        mMatrix.postTranslate(dx, dy);
        clearAnimation();
        setTransform();
        ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    /**
     * Starts a ScrollAnimation from the current translation, bounded by the allowed translation
     * range.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mIsDrawingMode && !mIsWriteModeMovingStart) {
            return true;
        }
        if (mIsAnimatingBack) {
            return false;
        }
        // Half the free space on each axis; a positive value means the content is smaller than the
        // parent on that axis.
        float extraWidth = (mParentViewWidth - mIntrinsicWidth * mMatrix.getScale()) * 0.5f;
        float extraHeight = (mParentViewHeight - mIntrinsicHeight * mMatrix.getScale()) * 0.5f;
        clearAnimation();
        // Per axis, when the content overflows, the bounds span parent minus content up to 0. When
        // the content fits, both bounds equal the centred offset, so a fling cannot move it off
        // centre.
        ScrollAnimation animation =
                new ScrollAnimation(new PointF(mMatrix.getTranslationX(), mMatrix.getTranslationY()),
                        velocityX, velocityY,
                        ScaleCalcUtil.createRoundRect(
                                extraWidth <= 0 ? mParentViewWidth - mIntrinsicWidth * mMatrix.getScale() : extraWidth, 
                                extraHeight <= 0 ? mParentViewHeight - mIntrinsicHeight * mMatrix.getScale() : extraHeight,
                                extraWidth <= 0 ? 0 : extraWidth, 
                                extraHeight <= 0 ? 0 : extraHeight
                                
                        ));
        
        startAnimation(animation);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * Settles the matrix after a pinch by animating to the bounds-corrected translation at the
     * unchanged scale, and re-arms isInitScale for the next pinch.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mIsDrawingMode && !mIsWriteModeMovingStart) {
            return;
        }

        // Makes the first setScale of the next pinch skip its drift pan.
        isInitScale = true;
        float dx =
                ScaleCalcUtil.calcTrans(mParentViewWidth - mIntrinsicWidth * mMatrix.getScale(),
                        mMatrix.getTranslationX(), FLOAT_ZERO);
        float dy =
                ScaleCalcUtil.calcTrans(mParentViewHeight - mIntrinsicHeight * mMatrix.getScale(),
                        mMatrix.getTranslationY(), FLOAT_ZERO);
        float translationX = mMatrix.getTranslationX() + dx;
        float translationY = mMatrix.getTranslationY() + dy;
        clearAnimation();
        Animation animation = new TouchAnimation(mMatrix.getScale(), translationX, translationY);
        animation.setDuration(200);
        startAnimation(animation);
        // This must follow clearAnimation(), which resets the flag. Scroll and fling stay blocked
        // until the settle animation ends or clearAnimation is called.
        mIsAnimatingBack = true;
    }

    /**
     * Detector callback; in drawing mode pinch is ignored unless a multi-finger move has unlocked
     * it.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        if(mIsDrawingMode && !mIsWriteModeMovingStart) {
            return true;
        }

        setScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());

        return true;
    }

    /**
     * Public pinch step: pans by the focus drift since the last call, then scales about the focus,
     * clamping the result to [mMinScale, mMaxScale].
     */
    public void setScale(float focusX, float focusY, float scaleFactor){
        clearAnimation();
        float touchPointX = mParentViewWidth;
        float touchPointY = mParentViewHeight;
        float width = mIntrinsicWidth * mMatrix.getScale();
        float height = mIntrinsicHeight * mMatrix.getScale();
        float translationX = mMatrix.getTranslationX();
        float translationY = mMatrix.getTranslationY();
        float currentFocusX = ScaleCalcUtil.calcFocus(touchPointX, width, translationX, focusX);
        float currentFocusY = ScaleCalcUtil.calcFocus(mParentViewHeight, height, translationY, focusY);
        // The drift pan needs a previous focus, which exists only from the second call of a pinch
        // onward.
        if(!isInitScale){
            float dx = ScaleCalcUtil.calcScaleTranslation(touchPointX <= width ? touchPointX - width : 0,
                    touchPointX <= width ? 0 : touchPointX - width, translationX, currentFocusX-mLastFocusX);
            float dy = ScaleCalcUtil.calcScaleTranslation(touchPointY <= height ? touchPointY - height : 0,
                    touchPointY <= height ? 0 : touchPointY - height, translationY, currentFocusY-mLastFocusY);
            // Equivalent to dx or dy being non-zero; the matrix is left untouched when there is no
            // drift.
            if((dx >0 || dy >0 || dx<0 || dy <0)) {
                mMatrix.postTranslate(dx, dy);
            }
        }

        isInitScale = false;

        float scale = mMaxScale;

        // Bounds are turned into factor limits. Example: scale 2, min 0.5 and max 4 allow factors
        // 0.25 to 2, so a factor of 3 becomes 2 and the scale lands on 4.
        float min = mMinScale / mMatrix.getScale();
        float max = scale / mMatrix.getScale();

        float realScaleFactor = calcScale(min,max,scaleFactor);
        // Scaling about the focus keeps the pinch centre fixed on screen.
        mMatrix.postScale(realScaleFactor, realScaleFactor, currentFocusX, currentFocusY);



        // Saved after scaling, so the next call measures drift from this call's focus.
        mLastFocusX = currentFocusX;
        mLastFocusY = currentFocusY;

        setTransform();

        ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);

    }

    /**
     * A pointer scroll wheel zooms about the cursor by 0.2 per notch: negative vertical scroll
     * zooms out, and zero or positive zooms in.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if (vscroll < 0) {
                    zoomOut(event.getX(), event.getY());
                } else {
                    zoomIn(event.getX(), event.getY());
                }
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Measures at the larger of content and parent size on each axis and does not use the incoming
     * measure specs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = Math.max(mIntrinsicWidth, mParentViewWidth);
        int heightSize = Math.max(mIntrinsicHeight, mParentViewHeight);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Feeds the detectors, then, only in drawing mode, turns raw actions into stroke callbacks; it
     * always reports the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before a real content size is known, touches are consumed but not acted on.
        if (mIntrinsicWidth <= ONE) {
            return true;
        }
        if (mEnableTouch) {
            // The scale detector sees every event; the gesture detector is skipped during a pinch,
            // so the same fingers cannot also scroll or fling.
            mScaleGestureDetector.onTouchEvent(ev);
            if (!mScaleGestureDetector.isInProgress()) {
                mGestureDetector.onTouchEvent(ev);
            }
        }
        // Outside drawing mode the detectors alone handle input.
        if (!mIsDrawingMode) {
            return true;
        }

        // getAction() is not masked, so pointer-down and pointer-up actions reach no case and
        // simply return true.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onActionDown(ev);
            case MotionEvent.ACTION_MOVE:
                return onActionMove(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return onActionUp(ev);
        }
        return true;
    }

    public void setOnDrawingListener(DrawingTouchEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Applies the new content size on the main handler, so it can be called from any thread and
     * takes effect later.
     */
    public void setIntrinsicSize(final int width, final int height) {
        logE(TAG + "::setIntrinsicSize :: " + width + "/" + height);
        UiEventBus.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An unchanged size only reapplies the current transform; a new size resets scale
                // and translation and relayouts.
                if (mIntrinsicWidth == width && mIntrinsicHeight == height) {
                    setTransform();
                    ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);
                } else {
                    mIntrinsicWidth = width;
                    mIntrinsicHeight = height;
                    resetToInitialState();
                    requestLayout();
                    ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);
                }
            }
        });

    }

    /**
     * Runs on the calling thread, unlike setIntrinsicSize, and always resets the transform.
     */
    public void setParentViewSize(int width, int height) {
        logE(TAG + "::setParentViewSize::" + width + " / " + height);
        mParentViewWidth = width;
        mParentViewHeight = height;
        resetToInitialState();
        requestLayout();
    }

    public VieAccMatrix getAccMatrix() {
        return mMatrix;
    }


    /**
     * Rebuilds the matrix from the saved view state, clamped to the current sizes, or centres the
     * content at mMinScale when no state is saved.
     */
    private void resetToInitialState() {
        logE(TAG + "::resetToInitialState::" + mParentViewWidth + " / " + mParentViewHeight);
        if (mIntrinsicWidth == ZERO) {
            return;
        }
        clearAnimation();
        // Example: parent 1080x1920 and content 1920x1080 give ratios 0.5625 and about 1.778, so
        // mMinScale is 0.5625 (whole content visible) and mFitScale is about 1.778.
        mMinScale = Math.min((float) mParentViewWidth / mIntrinsicWidth,
                (float) mParentViewHeight / mIntrinsicHeight);
        mFitScale = Math.max((float) mParentViewWidth / mIntrinsicWidth,
                (float) mParentViewHeight / mIntrinsicHeight);
        // The maximum scale comes from shared config on each reset.
        mMaxScale = SharedConfig.defaultSize;
        logE(TAG + "::resetToInitialState::" +  mMinScale +" / "+ mFitScale+"/" + mMaxScale);
        // The saved scale is either a real value or one of the INIT_SCALE_* markers
        float scale = PaasManager.getScreenShareManager().getViewState().purpose;

        // False only when the saved magnitude reaches Float.MAX_VALUE, which acts as "nothing
        // saved" and leads to the centred default.
        boolean isScale = Float.MAX_VALUE - Math.abs(scale) > FLOAT_DIFF;
        float dx;
        float dy;
        if (isScale) {
            // The saved translation is stored in these view-state fields by setTransform.
            dx = PaasManager.getScreenShareManager().getViewState().invitedDevices;
            dy = PaasManager.getScreenShareManager().getViewState().companyList;

            // Markers resolve to the scale for the current sizes; a real saved scale is clamped
            // into [mMinScale, mMaxScale].
            if (Math.abs(scale - INIT_SCALE_FIT) < FLOAT_DIFF) {
                scale = mFitScale;
            }else if (Math.abs(scale - INIT_SCALE_MIN) < FLOAT_DIFF) {
                scale = mMinScale;
            } else {
                scale = Math.min(mMaxScale, Math.max(scale, mMinScale));
            }

            // t is the free vertical room. If it is non-negative, the content is centred;
            // otherwise the saved dy is clamped to [t, 0]. Example: t=-1000 and saved dy -1200
            // give -1000.
            int t = Math.round(mParentViewHeight - mIntrinsicHeight * scale);
            boolean offSetY = t >= 0;
            if (offSetY) {
                dy = t / 2f;
            } else {
                float newDy = Math.max(t, dy);
                dy = Math.min(0, newDy);
            }

            // The horizontal axis follows the same rule as the vertical: centre when there is
            // spare room, otherwise clamp into [extraWidth, 0].
            float extraWidth = mParentViewWidth - mIntrinsicWidth * scale;
            if (extraWidth > 0) {
                dx = extraWidth / 2f;
            } else {
                dx = Math.min(0, Math.max(extraWidth, dx));
            }
            // The matrix is reset first, so the saved scale and translation replace the old
            // transform instead of composing with it.
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(dx, dy);
        } else {

            // Centres the content at mMinScale: the horizontal offset is (parent width - content
            // width * scale) / 2.
            dx = mParentViewWidth;
            scale = mMinScale;
            dy = (mParentViewHeight - mIntrinsicHeight * scale) / 2f;
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate((dx - mIntrinsicWidth * scale) / 2f, dy);
        }

        setTransform();

        ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);
    }

    /**
     * Sets an absolute scale about a focus point, keeping that point fixed and then pulling the
     * translation back within bounds.
     */
    private void zoom(float scale, float focusX, float focusY) {
        float translationX = focusX - scale / mMatrix.getScale()
                * (focusX - mMatrix.getTranslationX());
        float translationY = focusY - scale / mMatrix.getScale()
                * (focusY - mMatrix.getTranslationY());
        translationX +=
                ScaleCalcUtil.calcTrans(mParentViewWidth - mIntrinsicWidth * scale, translationX,
                        FLOAT_ZERO);
        translationY +=
                ScaleCalcUtil.calcTrans(mParentViewHeight - mIntrinsicHeight * scale, translationY,
                        FLOAT_ZERO);

        // The bounds correction runs a second time on the values read back from the matrix, and
        // the result is set again.
        mMatrix.setScaleAndTranslate(scale, translationX, translationY);

        float dx =
                ScaleCalcUtil.calcTrans(mParentViewWidth - mIntrinsicWidth * mMatrix.getScale(),
                        mMatrix.getTranslationX(), FLOAT_ZERO);
        float dy =
                ScaleCalcUtil.calcTrans(mParentViewHeight - mIntrinsicHeight * mMatrix.getScale(),
                        mMatrix.getTranslationY(), FLOAT_ZERO);

        float translationResultX = mMatrix.getTranslationX() + dx;
        float translationResultY = mMatrix.getTranslationY() + dy;
        mMatrix.setScaleAndTranslate(scale, translationResultX, translationResultY);
        setTransform();

        // Zooming ends any active stroke except type 14, so later moves do not extend it under a
        // changed transform.
        if (mIsDrawingStart && mCurrentDrawType != 14) {
            mIsDrawingStart = false;
            mIsWriteModeMovingStart = false;
        }
    }

    /**
     * Adds a fixed 0.2 to the scale, for example 1.0 to 1.2, capped at mMaxScale.
     */
    private void zoomIn(float focusX, float focusY) {
        clearAnimation();
        float scale = mMatrix.getScale() + 0.2f;
        zoom(Math.min(mMaxScale,scale ), focusX, focusY);
    }

    private void zoomInCenter() {
        zoomIn(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Subtracts 0.2, floored at mMinScale.
     */
    private void zoomOut(float focusX, float focusY) {
        clearAnimation();
        float scale = mMatrix.getScale() - 0.2f;
        zoom(Math.max(mMinScale, scale), focusX, focusY);
    }

    private void zoomOutCenter() {
        zoomOut(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Starts receiving the four filtered UI events and asks the parent not to intercept touches.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiEventBus.register(this, mEventFilter);
        requestParentDisallowInterceptTouchEvent(true);
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiEventBus.unregister(this);
    }

    /**
     * Runs for the filtered ids: 70014 and 70015 switch drawing mode on and off, and 70086 and
     * 70087 zoom about the view centre.
     */
    @Override
    public void handleUiEvent(int eventId, Message msg) {

        logE("[ScreenShareTextureView]handleMessage(what:" + eventId + ")  hash::" + hashCode());
        switch (eventId) {
            case 70014:
                mIsDrawingMode = true;
                break;
            case 70015:
                mIsDrawingMode = false;
                // Leaving drawing mode drops any stroke in progress, so stale flags cannot unlock
                // or block gestures.
                if (mIsDrawingStart) {
                    mIsDrawingStart = false;
                    mIsWriteModeMovingStart = false;
                }
                break;
            case 70086:
                zoomInCenter();
                break;
            case 70087:
                zoomOutCenter();
                break;

        }

    }

    /**
     * Recreates both detectors when touch is enabled. When it is disabled, only the double-tap
     * listener is removed; onTouchEvent also stops feeding the detectors.
     */
    public void initTouch() {
        if (mEnableTouch) {
            mGestureDetector = new GestureDetectorCompat(getContext(), this);
            mGestureDetector.setOnDoubleTapListener(this);
            mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        } else {
            mGestureDetector.setOnDoubleTapListener(null);
        }
    }

    public float getScale() {
        return mMatrix.getScale();
    }

    @Override
    public float getTranslationX() {
        return mMatrix.getTranslationX();
    }

    @Override
    public float getTranslationY() {
        return mMatrix.getTranslationY();

    }

    public void setOnSingleTapListener(SingleTapListener listener) {
        this.mSingleTapListener = listener;
    }

    /**
     * Tells whether the content can still move on one axis. Positive dx needs an edge hidden at
     * translation < 0; negative dx needs the far edge more than 2 px beyond the parent.
     */
    private static boolean canScroll(float parentWidth, float width, float translation, float dx) {
        if (dx > 0) {
            return Math.round(translation) < 0;
        } else if (dx < 0) {
            // Example: parent 1080 and width 2160. At translation -1000, -1002 > -1080, so the
            // content can scroll. At -1079, -1081 > -1080 fails.
            return Math.round(translation) - TWO > parentWidth - Math.round(width);
        }
        return false;
    }

    /**
     * In drawing mode it always reports scrollable, so dispatchTouchEvent never hands the drag to
     * the parent.
     */
    public boolean canScrollHorizontally(float dx) {
        if (mIsDrawingMode) return true;
        return canScroll(getMeasuredWidth(), mIntrinsicWidth * mMatrix.getScale(), mMatrix.getTranslationX(),
                dx);
    }

    public boolean canScrollVertically(float dy) {
        if (mIsDrawingMode) return true;
        return canScroll(getMeasuredHeight(), mIntrinsicHeight * mMatrix.getScale(), mMatrix.getTranslationY(),
                dy);
    }


    /**
     * Set in init from the paging slop.
     */
    private int mTouchSlop;
    /**
     * Once set, the rest of the gesture stays with this view without further checks, until up or
     * cancel.
     */
    private boolean mPageDragStart = false;
    private float mInitialMotionX;
    private float mInitialMotionY;

    /**
     * When nested scrolling is enabled, it decides per drag whether this view keeps the touch or
     * lets the parent intercept, marking the shared edge flags when the content is already at its
     * limit.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mEnableNestedScroll == false) {
            return super.dispatchTouchEvent(ev);
        }

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Up and cancel release the parent and clear both edge flags, so each gesture starts
        // fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            requestParentDisallowInterceptTouchEvent(false);
            mPageDragStart = false;
            mHitVerticalEdge.set(false);
            mHitHorizontalEdge.set(false);
            return super.dispatchTouchEvent(ev);
        }
        if (mPageDragStart) {
            return super.dispatchTouchEvent(ev);
        }

        // Drawing mode claims the whole gesture at once.
        if (mIsDrawingMode) {
            requestParentDisallowInterceptTouchEvent(true);
            mPageDragStart = true;
            return super.dispatchTouchEvent(ev);
        }

        // Multi-touch is always kept for pinch zoom.
        if(ev.getPointerCount() > 1){
            requestParentDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }

        switch (action) {
            // On down, the parent is allowed to intercept again and the start point is recorded
            // for the slop test.
            case MotionEvent.ACTION_DOWN: {
                requestParentDisallowInterceptTouchEvent(false);
                mPageDragStart = false;
                mHitVerticalEdge.set(false);
                mHitHorizontalEdge.set(false);
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = x - mInitialMotionX;
                final float dy = y - mInitialMotionY;

                final float xDiff = Math.abs(dx);
                final float yDiff = Math.abs(dy);

                // Axis dominance needs one delta above twice the other. Example: dx=30 and dy=5
                // with slop 24 count as horizontal, since 15 > 5.
                if (yDiff > mTouchSlop || xDiff > mTouchSlop) {
                    // At an edge, the flag is set and the parent is left free to take the drag;
                    // otherwise this view claims it.
                    if (yDiff * 0.5f > xDiff) {
                        boolean canScroll = canScrollVertically(dy);
                        if (canScroll == false) {
                            mHitVerticalEdge.set(true);
                        } else {
                            requestParentDisallowInterceptTouchEvent(true);
                            mPageDragStart = true;
                        }
                    } else if (xDiff * 0.5f > yDiff) {
                        // Same rule as the vertical case, using the horizontal edge flag.
                        boolean canScroll = canScrollHorizontally(dx);
                        if (canScroll == false) {
                            mHitHorizontalEdge.set(true);
                        } else {
                            requestParentDisallowInterceptTouchEvent(true);
                            mPageDragStart = true;
                        }
                    } else {
                        // A diagonal drag stays with this view.
                        requestParentDisallowInterceptTouchEvent(true);
                        mPageDragStart = true;
                    }
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean mEnableNestedScroll = false;
    /**
     * The caller passes these flags in and can read them to see that a drag hit this view's edge.
     */
    private AtomicBoolean mHitHorizontalEdge = null;
    private AtomicBoolean mHitVerticalEdge = null;

    /**
     * Enables nested scrolling only when both flags are non-null; a null flag leaves it disabled.
     */
    public void setEnableNestedScroll(AtomicBoolean hitHorizontalEdge, AtomicBoolean hitVerticalEdge) {
        if (hitHorizontalEdge == null || hitVerticalEdge == null) {
            return;
        }
        mEnableNestedScroll = true;
        this.mHitHorizontalEdge = hitHorizontalEdge;
        this.mHitVerticalEdge = hitVerticalEdge;
    }

    /**
     * Applies mMatrix to the texture, reports position and visible area to the listener, and saves
     * the state that resetToInitialState restores.
     */
    public void setTransform() {

        float scale = mMatrix.getScale();
        // Translation and page size are truncated to whole pixels for the listener.
        mCurrentTranslate.set((int) mMatrix.getTranslationX(), (int) mMatrix.getTranslationY());
        mCurrentPageSize.set((int) (scale * mIntrinsicWidth), (int) (scale * mIntrinsicHeight));
        // The visible rect starts where the content starts, or at 0 when the content begins
        // off-screen.
        int left = Math.max(0, mCurrentTranslate.x);
        int top = Math.max(0, mCurrentTranslate.y);

        // Example: translation x -200, page width 1500 and parent 1080 give left 0 and w =
        // min(1300, 1080) = 1080.
        int w = mCurrentTranslate.x < 0 ? Math.min(mCurrentPageSize.x + mCurrentTranslate.x, mParentViewWidth) : Math.min(mCurrentPageSize.x, mParentViewWidth);
        int h = mCurrentTranslate.y < 0 ? Math.min(mCurrentPageSize.y + mCurrentTranslate.y, mParentViewHeight) : Math.min(mCurrentPageSize.y, mParentViewHeight);

        visibleAreaRect.set(left,  top, left + w, top + h);

        if (mListener != null) {
            mListener.onMoveScreen(mCurrentTranslate, mCurrentPageSize, visibleAreaRect, scale, mIntrinsicWidth, mIntrinsicHeight);
        }
        // Passes the matrix itself to TextureView.setTransform, so the texture follows every
        // matrix change made before this call.
        setTransform(mMatrix);

        PaasManager.getScreenShareManager().getViewState().invitedDevices = mMatrix.getTranslationX();
        PaasManager.getScreenShareManager().getViewState().companyList = mMatrix.getTranslationY();
        // mMinScale is tested first, so when the minimum and fit scales match, the MIN marker is
        // stored.
        if (Math.abs(scale - mMinScale) < FLOAT_DIFF) {
            PaasManager.getScreenShareManager().getViewState().purpose = INIT_SCALE_MIN;
        }else if (Math.abs(scale - mFitScale) < FLOAT_DIFF) {
            PaasManager.getScreenShareManager().getViewState().purpose = INIT_SCALE_FIT;
        } else {
            PaasManager.getScreenShareManager().getViewState().purpose = scale;
        }
    }

    public void logE(String message) {
        PaaSLog.e(message);
    }

    /**
     * Clearing any animation also unblocks scroll and fling, which is why onScaleEnd sets the flag
     * only after calling this.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mIsAnimatingBack = false;
    }



    /**
     * Public form of the double-tap toggle about a given focus; it runs regardless of drawing
     * mode.
     */
    public void zoomOutToInitialScale(float focusX, float focusY) {
        float scale = mMatrix.getScale() <= mMinScale ? mFitScale : mMinScale;
        float translationX =
                focusX - scale / mMatrix.getScale() * (focusX - mMatrix.getTranslationX());
        float translationY =
                focusY - scale / mMatrix.getScale() * (focusY - mMatrix.getTranslationY());
        translationX += ScaleCalcUtil.calcTrans(mParentViewWidth - mIntrinsicWidth * scale,
                translationX, FLOAT_ZERO);
        translationY += ScaleCalcUtil.calcTrans(mParentViewHeight - mIntrinsicHeight * scale,
                translationY, FLOAT_ZERO);
        clearAnimation();
        Animation animation = new TouchAnimation(scale, translationX, translationY);
        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * Fling animation that moves the translation along the fling direction with an ease-out curve,
     * stopping at the bounds rectangle.
     */
    public class ScrollAnimation extends Animation {
        private final int stX;
        private final int stY;
        private final double mFlingSinAngle;
        private final double mFlingCosAngle;
        private final int mFlingDistance;
        private final Rect mFlingAreaRect;

        /**
         * Direction is kept as sine and cosine of the velocity. Duration grows with the cube root
         * of the speed, and distance is speed times duration over 4000.
         */
        public ScrollAnimation(PointF startPosition, float velocityX, float velocityY, Rect flingAreaRect) {
            stX = Math.round(startPosition.x);
            stY = Math.round(startPosition.y);
            mFlingAreaRect = flingAreaRect;
            double speed = Math.hypot(velocityX, velocityY);
            mFlingSinAngle = velocityY / speed;
            mFlingCosAngle = velocityX / speed;
            // Example: a speed of 8000 px/s gives 50 * 20 = 1000 ms and a distance of 8000 * 1000
            // / 4000 = 2000 px.
            int flingTime = (int) Math.round(50 * Math.pow(Math.abs(speed), 1 / 3d));
            mFlingDistance = (int) Math.round(speed * flingTime / 4000);
            setDuration(flingTime);
            setInterpolator(new LinearInterpolator());
        }

        /**
         * The bounds clamp applies only when the start is on the inner side of the bound the fling
         * heads toward, so content already beyond it is not snapped back.
         */
        private int getX(float interpolatedTime) {
            int x = (int) Math.round(stX + interpolatedTime * mFlingDistance * mFlingCosAngle);
            if (mFlingCosAngle > 0 && stX <= mFlingAreaRect.right) {
                return Math.min(x, mFlingAreaRect.right);
            } else if (mFlingCosAngle < 0 && stX >= mFlingAreaRect.left) {
                return Math.max(x, mFlingAreaRect.left);
            } else {
                return x;
            }
        }

        private int getY(float interpolatedTime) {
            int y = (int) Math.round(stY + interpolatedTime * mFlingDistance * mFlingSinAngle);
            if (mFlingSinAngle > 0 && stY <= mFlingAreaRect.bottom) {
                return Math.min(y, mFlingAreaRect.bottom);
            } else if (mFlingSinAngle < 0 && stY >= mFlingAreaRect.top) {
                return Math.max(y, mFlingAreaRect.top);
            } else {
                return y;
            }
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear time is reshaped to 1 - (1 - t)^4, so the fling slows near the end. Halfway
            // through, it has already covered 0.9375 of the distance.
            interpolatedTime = 1f - (float) Math.pow(1 - interpolatedTime, 4);
            // Translates by the difference to the computed absolute position, so each frame places
            // the content directly rather than adding steps.
            mMatrix.postTranslate(    
                    getX(interpolatedTime) - mMatrix.getTranslationX(),
                    getY(interpolatedTime) - mMatrix.getTranslationY()
                 );
            setTransform();
            ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);
        }
    }

    /**
     * Public pan that uses the same sign convention as onScroll's distances: positive values move
     * the content toward negative translation, within bounds.
     */
    public void move(float dx, float dy) {

        float width = mIntrinsicWidth * mMatrix.getScale();
        float height = mIntrinsicHeight * mMatrix.getScale();
        float translationX = mMatrix.getTranslationX();
        float translationY = mMatrix.getTranslationY();
        dx = ScaleCalcUtil.calcTrans(mParentViewWidth - width, translationX, -dx);
        dy = ScaleCalcUtil.calcTrans(mParentViewHeight - height, translationY, -dy);


        mMatrix.postTranslate(
                dx,
                dy
        );

        clearAnimation();
        setTransform();
        ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);

    }

    /**
     * Animates the matrix from its scale and translation at construction to the given targets,
     * interpolated on each frame.
     */
    public class TouchAnimation extends Animation {
        private static final float END_INTERPPOLATED_TIME = 1f;
        private final float targetScale;
        private final float targetTranslationX;
        private final float targetTranslationY;
        /**
         * These initializers read the matrix when the animation is constructed, which is why
         * callers clear running animations first.
         */
        private final float initialScale = mMatrix.getScale();
        private final float initialTranslationX = mMatrix.getTranslationX();

        private final float initialTranslationY = mMatrix.getTranslationY();

        public TouchAnimation(float targetScale, float targetTranslationX,
                              float targetTranslationY) {
            this.targetScale = targetScale;
            this.targetTranslationX = targetTranslationX;
            this.targetTranslationY = targetTranslationY;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame sets the exact targets, so rounding in the stepwise updates does not
            // accumulate, and it unblocks scroll and fling.
            if (interpolatedTime >= END_INTERPPOLATED_TIME) {
                mMatrix.setScaleAndTranslate(targetScale, targetTranslationX, targetTranslationY);
                mIsAnimatingBack = false;
            } else {
                // Scales by the ratio of the interpolated scale to the current one. Example: from
                // 1 to 2 at t=0.5 with current 1.2, the factor is 1.5 / 1.2 = 1.25.
                float scale =
                        (initialScale + (targetScale - initialScale) * interpolatedTime) / mMatrix.getScale();
                mMatrix.postScale(scale, scale);
                float dx = mMatrix.getTranslationX();
                float dy = mMatrix.getTranslationY();
                // Scaling about the origin also changes the translation, so it is corrected to the
                // interpolated target by a translate of the difference.
                float oldTranslationX =
                        initialTranslationX + (targetTranslationX - initialTranslationX) * interpolatedTime;
                dx = oldTranslationX - dx;
                float oldTranslationY =
                        initialTranslationY + (targetTranslationY - initialTranslationY) * interpolatedTime;
                dy = oldTranslationY - dy;
                mMatrix.postTranslate(dx, dy);
            }
            setTransform();
            ViewCompat.postInvalidateOnAnimation(ScreenShareTextureView.this);
        }
    }
}
