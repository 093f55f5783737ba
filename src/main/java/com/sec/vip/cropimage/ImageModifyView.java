/*
 * The picture is drawn through three matrices. baseMatrix fits and rotates the bitmap to the view,
 * suppMatrix adds pan and zoom on top, and displayMatrix is their product, pushed to the view with
 * setImageMatrix. setImageBitmapRotated and onLayout recompute baseMatrix, since it depends on the
 * bitmap, rotation and view size; onLayout and onDraw then let each CropController reposition and
 * draw itself. handleTouch does nothing until owner is set and a controller has been added.
 */
package com.sec.vip.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

/**
 * Shows the picture to crop, fitted and centred in the view (turned by the given rotation), and
 * draws the crop handles over it. Touches reach the handles through handleTouch.
 */
public class ImageModifyView extends AppCompatImageView {

    public ImageModify owner;
    public final ArrayList<CropController> cropHandles = new ArrayList<CropController>();

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private int rotation;
    /**
     * Holds the controller and edge grabbed on touch down until up or cancel; while null, moves
     * are ignored.
     */
    private CropController motionHandle;
    private int motionEdge = CropController.GROW_NONE;
    private float lastX;
    private float lastY;

    public ImageModifyView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageModifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageBitmapRotated(Bitmap bitmap, int rotation, boolean resetSupp) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        super.setImageBitmap(bitmap);
        // Passing false keeps the current pan and zoom across a new bitmap or rotation.
        if (resetSupp) {
            suppMatrix.reset();
        }
        computeBaseMatrix();
        setImageMatrix(getImageViewMatrix());
    }

    /** The fit-to-view matrix of the picture, without any later pan or zoom. */
    public Matrix getBaseMatrix() {
        return new Matrix(baseMatrix);
    }

    /** Picture coordinates to view coordinates, as drawn now. */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        // Returns the shared displayMatrix field, which the next call overwrites. Callers that
        // keep it must copy it, as CropController does.
        return displayMatrix;
    }

    /** The zoom on top of the fitted picture; 1 when not zoomed. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture so that it is centred in the view along the chosen axes. */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (horizontal) {
            // Example: in a view 1000 wide, a picture drawn 600 wide from left 50 gets deltaX =
            // 200 - 50 = 150, placing it from 200 to 800.
            deltaX = (getWidth() - rect.width()) / 2 - rect.left;
        }
        if (vertical) {
            deltaY = (getHeight() - rect.height()) / 2 - rect.top;
        }
        // Posted to suppMatrix, so the fit in baseMatrix is kept for the next layout.
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public void setCropHandle(CropController handle) {
        cropHandles.add(handle);
        invalidate();
    }

    public void recycle() {
        // Clears the drawable first so the view never draws a recycled bitmap; the isRecycled
        // check avoids recycling twice.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null) {
            // baseMatrix depends on the view size, so each layout refits it. The controllers then
            // move their handles, since the view's left and top may have changed.
            computeBaseMatrix();
            setImageMatrix(getImageViewMatrix());
        }
        for (CropController handle : cropHandles) {
            handle.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropController handle : cropHandles) {
            handle.draw(canvas);
        }
    }

    /** Drags a crop edge or corner, or moves the whole crop area. */
    public boolean handleTouch(MotionEvent event) {
        if (owner == null || cropHandles.isEmpty()) {
            return false;
        }
        // Subtracting the view's offset turns coordinates relative to the parent into the view
        // coordinates that getHit expects.
        float x = event.getX() - getLeft();
        float y = event.getY() - getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (CropController handle : cropHandles) {
                    int edge = handle.getHit(x, y);
                    if (edge != CropController.GROW_NONE) {
                        motionHandle = handle;
                        motionEdge = edge;
                        lastX = x;
                        lastY = y;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHandle != null) {
                    // Passes the change since the last event, not since touch down, so the drag is
                    // applied step by step.
                    motionHandle.handleMotion(motionEdge, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHandle = null;
                motionEdge = CropController.GROW_NONE;
                break;
            default:
                break;
        }
        // Consumes every event once a controller exists, even those that hit nothing.
        return true;
    }

    private void computeBaseMatrix() {
        baseMatrix.reset();
        // Before layout the matrix stays identity; onLayout calls this again once the view has a
        // size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // True for 90 and 270, and also for -90, since -1 % 2 is -1; width and height then swap.
        boolean sideways = (rotation / 90) % 2 != 0;
        float width = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float height = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        // The steps centre the bitmap on the origin, rotate it, shift the rotated picture to start
        // at 0, scale it to fit, then centre it in the view. Example: a 400 by 300 bitmap at 90
        // degrees in a 1000 by 800 view is sideways at 300 by 400, scales by min(3.33, 2) = 2, and
        // is drawn 600 by 800 with an x offset of 200.
        baseMatrix.postTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
        baseMatrix.postRotate(rotation);
        baseMatrix.postTranslate(width / 2F, height / 2F);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - width * scale) / 2F, (getHeight() - height * scale) / 2F);
    }
}
