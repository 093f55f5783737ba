/*
 * Keeps one AccMatrix that maps the ContentDrawable onto the view. fitToWidth builds the matrix
 * from mFitScale, and zoom, pan and double tap change it with postScale or postTranslate, each
 * followed by keepInBounds and invalidate, so onDraw only hands the matrix to the drawable.
 * onTouchEvent picks a path for each event. Single-finger events in drawing mode go through
 * onWritingTouch to the listener; the rest go to the scale detector and then, unless a pinch is
 * running, to the gesture detector. Setting a drawable or changing size resets the zoom to the
 * fit.
 */
package com.lansabex.docviewer.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

/**
 * Shows one page: its ContentDrawable drawn through an AccMatrix that fits the page to the view's
 * width and then follows pinch zoom, double tap, panning and the zoom keys. In drawing mode
 * (ViewerInfo) the touches are handed to the OnDrawingListener as pen strokes instead; a single tap
 * outside drawing mode is a click.
 */
public class PdfPageView extends View {
    private static final String TAG = "PdfPageView";

    /**
     * Upper zoom limit as a multiple of the fitted scale, not of the content's own size: zoomBy
     * clamps to mFitScale * MAX_ZOOM.
     */
    private static final float MAX_ZOOM = 4.0F;
    /**
     * Factor of one zoom key press; zoomOutCenter divides by it, so one press in and one press out
     * return to the same scale unless a clamp intervened.
     */
    private static final float ZOOM_STEP = 1.25F;

    /**
     * Receives pen strokes in drawing mode and single taps outside it. A stroke begins with
     * onDrawStart and is closed by onDrawEnd on release or by onDrawInterrupted on cancel or
     * interruption.
     */
    public interface OnDrawingListener {
        void onClick();

        void onDraw(MotionEvent event);

        void onDrawEnd(MotionEvent event);

        /**
         * This class always passes null for inkId.
         */
        void onDrawInterrupted(boolean add, String inkId);

        void onDrawStart(MotionEvent event);
    }

    private final AccMatrix mMatrix = new AccMatrix();
    private ContentDrawable mDrawable;
    private ViewerInfo mViewerInfo;
    private OnDrawingListener mOnDrawingListener;
    /**
     * Stays -1 until setPosition assigns a page index.
     */
    private int mPosition = -1;
    /**
     * Set by a drawing-mode down and cleared by up, cancel or interruptWriting, so onDraw and
     * onDrawEnd only follow an onDrawStart and an interruption only reports a stroke in progress.
     */
    private boolean mWriting = false;
    /**
     * Scale at which the content's width equals the view's width; it is the floor of every zoom
     * and the 100 point of getPercentScale.
     */
    private float mFitScale = 1.0F;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PdfPageView(Context context) {
        this(context, null);
    }

    public PdfPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, and it is applied around the
                // fingers' focus point.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector go on to report scrolls, taps and
                // double taps for the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so negating
                // them moves the page with the finger; keepInBounds then pulls it back inside its
                // edges.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnDrawingListener != null) {
                    mOnDrawingListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float error at the fit. A page zoomed in goes back to fit,
                // and a fitted page zooms to twice the fit around the tap point.
                if (mMatrix.getScale() > mFitScale * 1.01F) {
                    fitToWidth();
                } else {
                    zoomBy(2.0F, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setViewerInfo(ViewerInfo viewerInfo) {
        mViewerInfo = viewerInfo;
    }

    public void setOnDrawingListener(OnDrawingListener listener) {
        mOnDrawingListener = listener;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Shows the drawable fitted to the view's width (null clears the page).
     */
    public void setImageDrawable(ContentDrawable drawable) {
        // Detach is skipped when the same drawable is set again, so re-setting it keeps it
        // attached and only refits.
        if (mDrawable != null && mDrawable != drawable) {
            mDrawable.detach();
        }
        mDrawable = drawable;
        fitToWidth();
    }

    public float getContentWidth() {
        return mDrawable == null ? 0F : mDrawable.getContentWidth();
    }

    public float getContentHeight() {
        return mDrawable == null ? 0F : mDrawable.getContentHeight();
    }

    /**
     * The zoom against the fitted page, in percent (100 when fitted).
     */
    public int getPercentScale() {
        // Example: with a fit of 0.5 and a matrix scale of 1.0, this gives 200.
        return Math.round(mMatrix.getScale() / mFitScale * 100F);
    }

    /**
     * True when the page shows its full image, not the thumbnail it starts with.
     */
    public boolean isOriginalImageAttached() {
        return mDrawable != null && !mDrawable.isThumbnail();
    }

    public void zoomInCenter() {
        zoomBy(ZOOM_STEP, getWidth() / 2F, getHeight() / 2F);
    }

    public void zoomOutCenter() {
        zoomBy(1F / ZOOM_STEP, getWidth() / 2F, getHeight() / 2F);
    }

    /**
     * Called when the viewer enters or leaves drawing mode: a stroke in progress ends there.
     */
    public void changedDrawingMode() {
        // A stroke cut by a mode change is dropped (add is false).
        interruptWriting(false);
    }

    /**
     * Ends a stroke in progress (add: keep what was drawn so far).
     */
    public void interruptWriting(boolean add) {
        if (!mWriting) {
            return;
        }
        mWriting = false;
        Log.i(TAG, "interruptWriting add:" + add);
        if (mOnDrawingListener != null) {
            mOnDrawingListener.onDrawInterrupted(add, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes the fit scale, so any zoom and panning are discarded and the page is
        // fitted again.
        fitToWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable != null) {
            mDrawable.draw(this, canvas, mMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only one-finger events are strokes; events with more pointers take the zoom path below.
        if (mViewerInfo != null && mViewerInfo.isDrawingMode() && event.getPointerCount() == 1) {
            return onWritingTouch(event);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        // While a pinch runs, the gesture detector gets no events, so the pinch's fingers don't
        // also pan the page or register taps.
        if (!mScaleDetector.isInProgress()) {
            handled = mGestureDetector.onTouchEvent(event) || handled;
        }
        if (mDrawable != null) {
            // Updated on every touch event, so the drawable knows whether a pinch is currently
            // running.
            mDrawable.setOnScale(mScaleDetector.isInProgress());
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean onWritingTouch(MotionEvent event) {
        if (mOnDrawingListener == null) {
            // Without a listener, drawing-mode touches are reported as unhandled.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mWriting = true;
                mOnDrawingListener.onDrawStart(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mWriting) {
                    mOnDrawingListener.onDraw(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mWriting) {
                    mWriting = false;
                    mOnDrawingListener.onDrawEnd(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the stroke instead of ending it.
                interruptWriting(false);
                break;
            default:
                break;
        }
        // Every drawing-mode event is consumed, so the view keeps receiving the rest of the
        // stroke.
        return true;
    }

    /**
     * Back to the fitted page at its top left.
     */
    protected void fitToWidth() {
        float contentWidth = getContentWidth();
        // Example: a page 1000 wide in a 500 px view fits at 0.5. With no content, or before
        // layout gives the view a width, the scale stays 1.
        mFitScale = contentWidth > 0 && getWidth() > 0 ? getWidth() / contentWidth : 1.0F;
        // Resetting before scaling zeroes the translation, so keepInBounds places the page from a
        // known start.
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        keepInBounds();
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = mMatrix.getScale();
        // Clamps the new scale between the fit and MAX_ZOOM times the fit: at fit 0.5, doubling
        // from 1.5 asks for 3.0 and gets 2.0.
        float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * factor));
        // Render tiles are saved only when the scale will really change, which skips zoom requests
        // already at a limit.
        if (mDrawable != null && target != scale) {
            mDrawable.saveRenderTilesForZoom(this);
        }
        // Scaling by the ratio around the focus keeps the content point under the focus in place.
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    /**
     * A page smaller than the view is centered; a larger one can't be moved past its edges.
     */
    private void keepInBounds() {
        float pageWidth = getContentWidth() * mMatrix.getScale();
        float pageHeight = getContentHeight() * mMatrix.getScale();
        float tx = mMatrix.getTranslationX();
        float ty = mMatrix.getTranslationY();
        // Example: a page 600 px wide in a 1000 px view gets tx 200; a page 1500 px wide keeps tx
        // between -500 and 0.
        float newTx = pageWidth <= getWidth() ? (getWidth() - pageWidth) / 2F : Math.min(0F, Math.max(getWidth() - pageWidth, tx));
        float newTy = pageHeight <= getHeight() ? (getHeight() - pageHeight) / 2F : Math.min(0F, Math.max(getHeight() - pageHeight, ty));
        // Only posts a translation when a correction is needed.
        if (newTx != tx || newTy != ty) {
            mMatrix.postTranslate(newTx - tx, newTy - ty);
        }
    }
}
