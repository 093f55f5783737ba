/*
 * Shows one pager image fitted into the view and lets it be zoomed and panned. fitToView builds
 * baseMatrix, zoomBy and drags change drawMatrix on top of it, and applyMatrix clamps the result
 * and reports the visible part. The zoom field, from 1 to MAX_SCALE, decides whether a drag pans,
 * whether a double tap zooms in or out, and whether the parent may intercept the touch.
 */
package com.lansabex.common.resource.media.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One zoomable page of the media pager. The image is fitted to the view; a double tap or a pinch
 * zooms it (up to MAX_SCALE) and a drag then pans it. A single tap and every pan are reported to the
 * listener: onPageMove gets the zoomed image size, the viewport offset in it, the viewport rectangle
 * and the page bitmap, so the host can draw a mini-map.
 */
public class ContentPageView extends AppCompatImageView {

    /**
     * Receives taps and pans of a page.
     */
    public interface ContentPageListener {
        void onClick();

        /**
         * Reset and touch-end calls pass empty points and rect, a null bitmap and false.
         * applyMatrix passes real values, with forward true only for a move that leaves the page
         * zoomed.
         */
        void onPageMove(Point startPoint, Point endPoint, Rect rect, Bitmap thumbnail, boolean forward);
    }

    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    /**
     * The fitted matrix. drawMatrix starts as a copy of it and takes every zoom and pan, so a
     * reset copies it back.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * Scale relative to the fitted image: 1 is fitted and MAX_SCALE is the limit. zoomBy keeps it
     * in step with drawMatrix.
     */
    private float zoom = 1.0f;
    private int position = -1;
    private ContentPageListener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public ContentPageView(Context context) {
        super(context);
        init(context);
    }

    public ContentPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom goes back to fitted, and the fitted image doubles
                // around the tap point.
                if (zoom > 1.0f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size a drag does nothing here and returns false, leaving the swipe to
                // the pager.
                if (zoom <= 1.0f) {
                    return false;
                }
                // The distances are the previous position minus the current one, hence the
                // negation so the image follows the finger.
                drawMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix(true);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setContentPageListener(ContentPageListener listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean hasLoadedDrawable() {
        return getDrawable() != null;
    }

    public boolean isZoomed() {
        return zoom > 1.0f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    /**
     * Back to the fitted, unzoomed image.
     */
    public void resetZoom() {
        drawMatrix.set(baseMatrix);
        zoom = 1.0f;
        setImageMatrix(drawMatrix);
        if (listener != null) {
            listener.onPageMove(new Point(), new Point(), new Rect(), null, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        // While zoomed the page keeps the drag; the pager gets it back at the fitted size.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1.0f);
        }
        int action = event.getActionMasked();
        // Every lift or cancel sends an empty report, even while zoomed, so the listener gets a
        // zero size until the next pan or zoom.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onPageMove(new Point(), new Point(), new Rect(), null, false);
        }
        return handled || super.onTouchEvent(event);
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Before layout, or for a drawable without an intrinsic size, baseMatrix stays identity
        // and the image draws unscaled.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER scales by one factor and centres: a 2000 by 1000 image in a 1000 by 1000 view
            // becomes 1000 by 500, placed 250 from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        drawMatrix.set(baseMatrix);
        zoom = 1.0f;
        setImageMatrix(drawMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the product to 1..MAX_SCALE and applies only the remaining ratio. At zoom 3 a
        // factor of 2 gives target 4 and applies 4/3; at zoom 1 a factor of 0.8 gives 1 and
        // returns.
        float target = Math.max(1.0f, Math.min(MAX_SCALE, zoom * factor));
        float applied = target / zoom;
        if (applied == 1.0f) {
            return;
        }
        zoom = target;
        drawMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix(true);
    }

    /**
     * Keeps the image over the view (no empty border while it is larger than the view), then
     * reports the viewport to the listener.
     */
    private void applyMatrix(boolean moving) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        // An image narrower than the view is centred, so 800 wide in a 1000 view moves its left
        // edge to 100. For a wider image, an edge that has moved inside the view is pulled back to
        // the view's edge.
        if (imageRect.width() <= getWidth()) {
            dx = (getWidth() - imageRect.width()) / 2f - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < getWidth()) {
            dx = getWidth() - imageRect.right;
        }
        if (imageRect.height() <= getHeight()) {
            dy = (getHeight() - imageRect.height()) / 2f - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < getHeight()) {
            dy = getHeight() - imageRect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
        imageRect.offset(dx, dy);
        setImageMatrix(drawMatrix);

        if (listener != null) {
            Point scaledSize = new Point(Math.round(imageRect.width()), Math.round(imageRect.height()));
            // How far the image extends past the view's top-left: a left edge at -500 gives x 500,
            // and a centred image gives 0.
            Point offset = new Point(Math.round(-Math.min(0, imageRect.left)), Math.round(-Math.min(0, imageRect.top)));
            Rect viewport = new Rect(offset.x, offset.y,
                    offset.x + Math.min(getWidth(), scaledSize.x), offset.y + Math.min(getHeight(), scaledSize.y));
            Bitmap bitmap = (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() : null;
            // forward is false when a pinch-out ends at zoom 1, even though zoomBy still calls
            // applyMatrix(true).
            listener.onPageMove(scaledSize, offset, viewport, bitmap, moving && zoom > 1.0f);
        }
    }
}
