/*
 * An image view that lets the user drag and pinch-zoom a bitmap, all through one Matrix applied
 * with ScaleType.MATRIX. Each touch event goes to onTouch, which first feeds the scale and gesture
 * detectors and then pans the matrix on ACTION_MOVE, while ScaleListener multiplies currentZoom
 * and post-scales the same matrix. After each change fixTranslation clamps the translation so the
 * content never leaves its allowed bounds. onMeasure fits the bitmap when zoom is at minimum and
 * records contentWidth and contentHeight, which the pan and clamp math multiply by currentZoom.
 * The bitmap size is recorded only through setImageBitmap.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class TouchImageView extends androidx.appcompat.widget.AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    // 현재 터치 상태
    private static final int NONE = 0;
    private static final int TOUCH = 1;
    private static final int ZOOM = 2;
    /**
     * Holds NONE, TOUCH or ZOOM. Only TOUCH lets a move event pan, and onScaleBegin switches to
     * ZOOM, so panning stays off until the next ACTION_DOWN.
     */
    public int touchMode;
    public PointF lastTouch = new PointF();
    public PointF startTouch = new PointF();
    // 핀치줌
    public ScaleGestureDetector scaleDetector;
    public float minZoom;
    public float maxZoom;
    public float currentZoom;
    /**
     * Displayed content size at currentZoom 1, in view pixels. The current on-screen size is this
     * times currentZoom.
     */
    public float contentWidth;
    public float contentHeight;
    public GestureDetector gestureDetector;
    // 이미지 트랜스폼을 위한 매트릭스
    public Matrix matrix;
    // 현재 보여지는 이미지 매트릭스
    public float[] matrixValues;
    // 이미지/뷰
    public int bitmapWidth;
    public int bitmapHeight;
    public int viewWidth;
    public int viewHeight;
    /**
     * Stores the height from the last fitting measure. onMeasure compares it with both the new
     * width and the new height to decide whether to fit again.
     */
    public int prevViewSize;
    // 콜백
    public OnScaleChangedListener scaleChangedListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchMode = NONE;
        minZoom = 1f;
        maxZoom = 10f;
        currentZoom = 1f;
        init(context);
    }

    /**
     * Both detectors see every event before the switch, so a pinch can set ZOOM before a move is
     * handled. Returning true keeps the whole gesture stream coming to this view.
     */
    private boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        PointF currentTouch = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(currentTouch);
                startTouch.set(lastTouch);
                touchMode = TOUCH;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH) {
                    // The delta is taken from the previous move, not from the down point.
                    // computeDragTrans zeroes any axis where the zoomed content fits inside the
                    // view, so content that fits on an axis cannot slide along it.
                    float deltaX = currentTouch.x - lastTouch.x;
                    float deltaY = currentTouch.y - lastTouch.y;
                    float fixTransX = computeDragTrans(deltaX, viewWidth, contentWidth * currentZoom);
                    float fixTransY = computeDragTrans(deltaY, viewHeight, contentHeight * currentZoom);
                    matrix.postTranslate(fixTransX, fixTransY);
                    fixTranslation();
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = NONE;
                // A release less than 3 px from the down point on both axes counts as a tap and
                // fires performClick.
                int xDiff = (int) Math.abs(currentTouch.x - startTouch.x);
                int yDiff = (int) Math.abs(currentTouch.y - startTouch.y);
                if (xDiff < 3 && yDiff < 3) performClick();
                break;

            // Lifting one finger of a pinch ends dragging. Panning resumes only after a fresh
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                break;
        }

        setImageMatrix(matrix);
        // 새로운 매트릭스로 다시 그리기
        invalidate();

        return true;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    /**
     * Example: view 1000, zoomed content 1500, transX 100. The allowed range is -500..0, so the
     * correction is -100 and the left edge lands at 0.
     */
    public void fixTranslation() {
        matrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeFixTrans(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = computeFixTrans(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) matrix.postTranslate(fixTransX, fixTransY);
    }

    public final void init(Context context) {
        super.setClickable(true);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        matrix = new Matrix();
        matrixValues = new float[9];

        setImageMatrix(matrix);
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener((v, event) -> TouchImageView.this.onTouch(v, event));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A zero size, or a size equal to the last fitted one, skips fitting and clamping.
        boolean changedSize = (prevViewSize != viewWidth || prevViewSize != viewHeight);

        if (!changedSize || viewWidth == 0 || viewHeight == 0) return;
        prevViewSize = viewHeight;

        // 이미지가 최소 줌 상태일 때
        if (Math.abs(currentZoom - minZoom) < 1e-7) {
            if (bitmapWidth == 0 || bitmapHeight == 0) return;
            Log.d("bmSize", "bmWidth: " + bitmapWidth + " bmHeight : " + bitmapHeight);

            float scaleX = (float) viewWidth / (float) bitmapWidth;
            float scaleY = (float) viewHeight / (float) bitmapHeight;
            // Example: view 1000x800, bitmap 2000x1000. scaleX is 0.5 and scaleY is 0.8, so scale
            // is 0.5 and the content is 1000x500. redundantY is (800-500)/2 = 150 and redundantX
            // is 0, so the else branch shifts by (0, 150). setScale replaces the whole matrix, so
            // any earlier translation is dropped.
            float scale = Math.min(scaleX, scaleY);
            if (scale < 1f) {
                matrix.setScale(scale, scale);

                float redundantYSpace = (viewHeight - scale * bitmapHeight) / 2f;
                float redundantXSpace = (viewWidth - scale * bitmapWidth) / 2f;

                // The axis with the smaller ratio has zero slack, so shifting only the other axis
                // centres the image.
                if (scaleY > 1f) {
                    matrix.postTranslate(0, redundantYSpace);
                } else if (scaleX > 1f) {
                    matrix.postTranslate(redundantXSpace, 0);
                } else {
                    matrix.postTranslate(redundantXSpace, redundantYSpace);
                }

                contentWidth = viewWidth - 2 * redundantXSpace;
                contentHeight = viewHeight - 2 * redundantYSpace;
                setImageMatrix(matrix);
            } else {
                // The bitmap already fits at scale 1, so the matrix is left alone and the content
                // size equals the bitmap size.
                contentWidth = bitmapWidth;
                contentHeight = bitmapHeight;
            }
        }

        fixTranslation();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmapWidth = bm == null ? 0 : bm.getWidth();
        bitmapHeight = bm == null ? 0 : bm.getHeight();
    }

    public void setMaxZoom(final float max) {
        if (maxZoom != max) {
            maxZoom = max;
        }
    }

    /**
     * Resets currentZoom to the new minimum and the content size to the raw bitmap size. It then
     * multiplies the existing matrix by min, clamps it and notifies the listener.
     */
    public void setMinZoom(final float min) {
        if (minZoom != min) {
            minZoom = min;
            currentZoom = minZoom;
            contentWidth = bitmapWidth;
            contentHeight = bitmapHeight;
            matrix.postScale(minZoom, minZoom);
            setImageMatrix(matrix);
            fixTranslation();
            if (scaleChangedListener != null) scaleChangedListener.onScaleChanged(minZoom);
        }
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    /**
     * Pan is blocked on an axis while the zoomed content is no larger than the view. Otherwise the
     * delta passes through unchanged.
     */
    public float computeDragTrans(float trans, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : trans;
    }

    /**
     * Returns the offset that brings trans back into range, not the new position. Content that
     * fits must stay between 0 and the slack, and larger content must cover the view.
     */
    public float computeFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnScaleChangedListener {

        void onScaleChanged(float currentZoom);
    }


    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoom = currentZoom;
            this.onScale(scaleFactor, prevZoom, detector);
            return true;
        }

        private void onScale(float scaleFactor, float prevZoom, ScaleGestureDetector detector) {
            // Example: prevZoom 8, max 10, factor 1.5 gives 12. That is clamped to 10, and the
            // factor becomes 1.25, so the matrix moves exactly from 8 to 10.
            currentZoom *= scaleFactor;

            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / prevZoom;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / prevZoom;
            }

            // While the zoomed content fits the view on either axis, scaling is pivoted on the
            // view centre so it stays centred. Otherwise it follows the fingers' focus point.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            fixTranslation();
            if (scaleChangedListener != null) {
                scaleChangedListener.onScaleChanged(currentZoom);
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Switching to ZOOM here keeps onTouch from panning during the pinch.
            touchMode = ZOOM;
            return true;
        }
    }
}
