/*
 * Records one free-hand stroke, or an eraser stroke, as a color, a width and a list of points in
 * memo-page coordinates, which MemoJob.drawMemo later draws.
 */
package com.lansabex.docviewer.memo;

import android.graphics.Point;

import java.util.ArrayList;

/** FreeDraw */
public class FreeDraw extends MemoAction {

    /** 색상 */
    private int mColor = 0x0;

    /** 굵기 */
    private int mWidth = 0;

    /** 지우개 여부 */
    private boolean mIsErase = false;

    /** 그려진 경로 저장 */
    private ArrayList<Point> mPath = null;

    /**
     * 생성자
     *
     * @param color
     * @param width
     * @param isErase
     */
    public FreeDraw(int color, int width, boolean isErase) {
        setColor(color);
        setWidth(width);
        setIsErase(isErase);
        mPath = new ArrayList<Point>();
    }

    /**
     * 메모 적용
     *
     * @param point
     */
    public void addPoint(Point point) {
        Point point2 = new Point();
        // Maps a view point to memo space: add the viewport offset, undo the zoom, then apply the
        // memo-per-page rate. For example, left 100, x 50, zoom 2.0 and rate 0.5 give 150 / 2.0 *
        // 0.5 = 37.5, truncated to 37. Viewport, zoom and rate must already be set, since each
        // point is converted once when stored.
        point2.x = (int) (float) ((getViewportLeft() + point.x) / getZoomRate() * getRateMemoPerPage());
        point2.y = (int) (float) ((getViewportTop() + point.y) / getZoomRate() * getRateMemoPerPage());
        mPath.add(point2);
    }

    /**
     * 메모 초기화
     */
    public void clear() {
        mColor = 0x0;
        mWidth = 0;
        mIsErase = false;
        // The list is emptied, not dropped, so the object can be reused.
        if (mPath != null)
            mPath.clear();
    }

    public int      getColor()      { return mColor;    }

    public ArrayList<Point> getPath() { return mPath; }

    public int      getWidth()      { return mWidth;    }

    public boolean  isErase()       { return mIsErase;  }

    public void setColor(int mColor) { this.mColor = mColor; }

    public void setIsErase(boolean mIsErase) { this.mIsErase = mIsErase; }

    public void setWidth(int mWidth) { this.mWidth = mWidth; }
}
