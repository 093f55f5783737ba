package com.lansabex.docviewer.memo;

/** 메모 액션 추상 클래스 */
public abstract class MemoAction {
    /** 줌 비율 */
    private double mZoomRate = 1;

    /** 왼쪽 위치 */
    private int mViewportLeft = 0;

    /** 상단 위치 */
    private int mViewportTop = 0;

    /** 원본 페이지 크기와 메모 페이지 크기 비율 */
    private double mRateMemoPerPage = 1;

    /**
     * The defaults of zoom 1, viewport 0 and rate 1 leave FreeDraw.addPoint coordinates unscaled
     * and unshifted.
     */
    public double getRateMemoPerPage() { return mRateMemoPerPage; }

    public int getViewportLeft() { return mViewportLeft; }

    public int getViewportTop() { return mViewportTop; }

    public double getZoomRate() { return mZoomRate; }

    public void setRateMemoPerPage(double mRateMemoPerPage) { this.mRateMemoPerPage = mRateMemoPerPage; }

    public void setViewportLeft(int mViewportLeft) { this.mViewportLeft = mViewportLeft; }

    public void setViewportTop(int mViewportTop) { this.mViewportTop = mViewportTop; }

    /**
     * Used as a divisor in FreeDraw.addPoint. A zero zoom yields Infinity, which the int cast
     * turns into Integer.MAX_VALUE.
     */
    public void setZoomRate(double mZoomRate) { this.mZoomRate = mZoomRate; }

}
