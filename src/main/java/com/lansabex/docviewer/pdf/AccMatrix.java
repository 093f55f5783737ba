/*
 * Keeps a cached copy of the nine matrix values so that getScale and the translation getters read
 * an array instead of querying the matrix on each call. Each overridden mutator calls the base
 * method and then sets dirty. Each getter refills the cache only when dirty is set.
 * setScaleAndTranslate writes through the cache and setValues, so the cache stays current
 * afterwards.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Matrix;

/**
 * Matrix 클래스 중 자주 사용하는 연산 시에 내포된 matrix 를 쿼리하는 부분을 약간 최적화
 */

public class AccMatrix extends Matrix {

    /**
     * Holds valid values only while dirty is false.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * This field is public, so a caller that changes the matrix through a method not overridden
     * here can set it to force a refresh.
     */
    public boolean dirty = true;

    public float getScale() {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;
        }
        return mMatrixValues[MSCALE_X];
    }

    public float getTranslationX() {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;
        }

        return mMatrixValues[MTRANS_X];
    }

    public float getTranslationY() {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;

        }

        return mMatrixValues[MTRANS_Y];
    }

    @Override
    public boolean postScale(float sx, float sy, float px, float py) {
        boolean b = super.postScale(sx, sy, px, py);
        dirty = true;
        return b;
    }

    @Override
    public boolean postScale(float sx, float sy) {
        boolean b = super.postScale(sx, sy);
        dirty = true;
        return b;
    }

    @Override
    public boolean postTranslate(float dx, float dy) {
        boolean b = super.postTranslate(dx, dy);
        dirty = true;
        return b;
    }

    @Override
    public void setScale(float sx, float sy, float px, float py) {
        super.setScale(sx, sy, px, py);
        dirty = true;
    }

    /**
     * Only the scale and translation entries are replaced, and skew and perspective keep their
     * values, so a stale cache is refreshed first.
     */
    public void setScaleAndTranslate(float scale, float tx, float ty) {
        if (dirty) {
            getValues(mMatrixValues);
            dirty = false;
        }
        mMatrixValues[MSCALE_X] = scale;
        mMatrixValues[MSCALE_Y] = scale;
        mMatrixValues[MTRANS_X] = tx;
        mMatrixValues[MTRANS_Y] = ty;
        setValues(mMatrixValues);
    }

    @Override
    public void setTranslate(float dx, float dy) {
        super.setTranslate(dx, dy);
        dirty = true;
    }
}
