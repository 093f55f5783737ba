package unnamed;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch helper of a full-screen image: the image is fitted to its view, pinched between its fitted
 * size and MAX_SCALE times that, and dragged while enlarged; a double tap returns it to the fitted
 * size, and a single tap tells the listener, which may close the screen.
 */
public class TapCallback implements View.OnTouchListener {

    public interface TouchHelperListener {
        void onDismissed();
    }

    public static final float MAX_SCALE = 4.0f;

    public final TouchHelperListener callback;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix zoomMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public ImageView imageView;
    public float scale = 1.0f;

    public TapCallback(TouchHelperListener callback, Activity activity) {
        this.callback = callback;
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1.0f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1.0f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onDismissed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }
        });
    }

    /**
     * Fits the image into the view (centred, whole image visible) and drops any zoom. Called on
     * every layout pass of the view, so a rotated screen refits the image.
     */
    public void onImageLayout(ImageView view) {
        imageView = view;
        Drawable drawable = view.getDrawable();
        if (drawable == null || view.getWidth() == 0 || view.getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, view.getWidth(), view.getHeight());
        baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        reset();
    }

    /**
     * The image takes clicks only at its fitted size; while enlarged its touches move it.
     */
    public boolean shouldEnableImage() {
        return scale <= 1.0f;
    }

    public void reset() {
        scale = 1.0f;
        zoomMatrix.reset();
        apply();
    }

    private void apply() {
        if (imageView == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }
}
