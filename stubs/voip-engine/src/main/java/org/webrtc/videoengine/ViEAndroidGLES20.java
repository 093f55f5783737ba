/*
 * Stand-in for the VoIP engine's GL render view (host: the native webrtc/vcjni media engine draws
 * the shared screen into this GLSurfaceView). A plain stand-in that lets the screen-share code
 * run: it keeps the zoom and pan state the view reports, and nothing is rendered into it.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ViEAndroidGLES20 extends GLSurfaceView {

    public boolean mEnableTouch = true;

    private final VieAccMatrix mMatrix = new VieAccMatrix();

    private OnChangedScreenResolutionListener mListener;

    private float mIntrinsicWidth;

    private float mIntrinsicHeight;

    public ViEAndroidGLES20(Context context) {
        super(context);
    }

    public ViEAndroidGLES20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VieAccMatrix getAccMatrix() {
        return mMatrix;
    }

    public void setOnChangedScreenResolutionListener(OnChangedScreenResolutionListener listener) {
        mListener = listener;
    }

    /**
     * Called by the engine when a frame of a new size arrives.
     */
    public void onFrameSizeChanged(int width, int height) {
        mIntrinsicWidth = width;
        mIntrinsicHeight = height;
        if (mListener != null) {
            mListener.onChangedScreenResolution(width, height);
        }
    }

    public void initTouch() {
        mMatrix.reset();
    }

    public void setTransform() {
        invalidate();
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

    /**
     * Fits the shared screen (screenWidth x screenHeight) into the view, centred.
     */
    public void zoomOutToInitialScale(float screenWidth, float screenHeight) {
        mIntrinsicWidth = screenWidth;
        mIntrinsicHeight = screenHeight;
        if (screenWidth <= 0 || screenHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / screenWidth, getHeight() / screenHeight);
        mMatrix.setScaleAndTranslate(scale, (getWidth() - screenWidth * scale) / 2f, (getHeight() - screenHeight * scale) / 2f);
        setTransform();
    }

    public void setScale(float scale, float focusX, float focusY) {
        float current = mMatrix.getScale();
        float tx = focusX - scale / current * (focusX - mMatrix.getTranslationX());
        float ty = focusY - scale / current * (focusY - mMatrix.getTranslationY());
        mMatrix.setScaleAndTranslate(scale, tx, ty);
        setTransform();
    }

    public void move(float x, float y) {
        mMatrix.postTranslate(x, y);
        setTransform();
    }
}
