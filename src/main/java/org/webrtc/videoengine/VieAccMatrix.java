/*
 * Extends the graphics Matrix with a cached copy of its nine values, so scale and translation can
 * be read without calling getValues each time. The overridden mutators mark the cache dirty, and
 * each getter refreshes it from the matrix only when it is dirty.
 */
package org.webrtc.videoengine;

import android.graphics.Matrix;

public class VieAccMatrix extends Matrix {
    private boolean dirty = false;
    /**
     * The cache starts as the identity, matching a new Matrix.
     */
    private final float[] mMatrixValues = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    @Override
    public boolean postScale(float sx, float sy) {
        boolean res = super.postScale(sx, sy);
        dirty = true;
        return res;
    }

    @Override
    public boolean postScale(float sx, float sy, float px, float py) {
        boolean res = super.postScale(sx, sy, px, py);
        dirty = true;
        return res;
    }

    @Override
    public boolean postTranslate(float dx, float dy) {
        boolean res = super.postTranslate(dx, dy);
        dirty = true;
        return res;
    }

    @Override
    public void setScale(float sx, float sy, float px, float py) {
        super.setScale(sx, sy, px, py);
        dirty = true;
    }

    @Override
    public void setTranslate(float dx, float dy) {
        super.setTranslate(dx, dy);
        dirty = true;
    }

    public float getScale() {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;
        }
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public float getTranslationX() {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;
        }
        return mMatrixValues[Matrix.MTRANS_X];
    }

    /**
     * Changes only scale and translation in the cached array and writes all nine values back; the
     * other entries come from the cache as it stands, and dirty is left unchanged.
     */
    public void setScaleAndTranslate(float scale, float x, float y) {
        mMatrixValues[Matrix.MSCALE_X] = scale;
        mMatrixValues[Matrix.MSCALE_Y] = scale;
        mMatrixValues[Matrix.MTRANS_X] = x;
        mMatrixValues[Matrix.MTRANS_Y] = y;
        setValues(mMatrixValues);
    }

    public float getTranslationY() {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;
        }
        return mMatrixValues[Matrix.MTRANS_Y];
    }
}
