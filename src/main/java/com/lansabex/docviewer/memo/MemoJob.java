package com.lansabex.docviewer.memo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.lansabex.docviewer.util.LogUtil;

import java.util.ArrayList;

/** 문서 메모 */
public class MemoJob {
    private static final String TAG = "MemoJob";

    /** 메모 액션 리스트 */
    private ArrayList<MemoAction> mActionList = null;

    /** 메모 너비 */
    private int mMemoWidth = 0;

    /** 메모 높이 */
    private int mMemoHeight = 0;

    /** 문서 페이지 너비 */
    private int mPageWidth = 0;

    /** 문서 페이지 높이 */
    private int mPageHeight = 0;

    /**
     * 생성자. 메모 액션 리스트 초기화
     * @param memoWidth 메모 너비
     * @param memoHeight 메모 높이
     * @param pageWidth 페이지 너비
     * @param pageHeight 페이지 높이
     */
    public MemoJob(int memoWidth, int memoHeight, int pageWidth, int pageHeight) {
        LogUtil.logv(TAG, "MemoJob");

        // Each job starts with an empty action list; actions are replayed in the order they were
        // added.
        mActionList = new ArrayList<MemoAction>();
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;
        mMemoWidth = memoWidth;
        mMemoHeight = memoHeight;
    }

    /** Action 추가 */
    public void addAction(MemoAction action) {
        mActionList.add(action);
    }

    /** 메모 액션 리스트 초기화 */
    public void clear() {
        mActionList.clear();
    }

    /** 메모 전경 그리기 */
    public void drawMemo(Canvas canvas) {
        LogUtil.logv(TAG, "drawMemo");

        Paint paint = new Paint();

        for (int i = 0; i < mActionList.size(); i++) {
            // Every action is cast to FreeDraw, so any other MemoAction subclass throws
            // ClassCastException.
            FreeDraw action = (FreeDraw) mActionList.get(i);

            // 지우개 인 경우
            if (action.isErase()) {
                // CLEAR makes memo pixels transparent, and SRC replaces them, alpha included.
                // Because this draws on the separate memo bitmap, erasing removes strokes without
                // touching the page.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setColor(action.getColor());
            }

            for (int j = 0; j < action.getPath().size(); j++) {
                Point point = action.getPath().get(j);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1.0f);
                // A dot of diameter width is drawn at every point, and consecutive points are
                // joined by a line of that width with round caps drawn as circles. A single-point
                // path draws one dot.
                canvas.drawCircle(point.x, point.y, action.getWidth() / 2.0f, paint);

                if (j < action.getPath().size() - 1) {
                    Point next = action.getPath().get(j + 1);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(action.getWidth());
                    canvas.drawLine(point.x, point.y, next.x, next.y, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1.0f);
                    canvas.drawCircle(next.x, next.y, action.getWidth() / 2.0f, paint);
                }
            }
        }
    }

    /** 메모 전경을 비트맵으로 그려 캔버스에 출력 */
    public boolean drawMemoForeground(Canvas canvas) {
        LogUtil.logv(TAG, "drawMemoForeground");

        // A zero memo width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bm = Bitmap.createBitmap(mMemoWidth, mMemoHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas mc = new Canvas(bm);
            drawMemo(mc);

            Rect src = new Rect(0, 0, mMemoWidth, mMemoHeight);
            // Stretches the whole memo to the target canvas. For example, 1000x1414 can be drawn
            // onto 1190x1684 without keeping the aspect ratio.
            Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bm, src, dst, null);
        } finally {
            bm.recycle();
        }

        // Always true in this code.
        return true;
    }

    /** 메모 액션 리스트를 반환 */
    public ArrayList<MemoAction> getActionList() {
        return mActionList;
    }

    /** 메모 높이를 반환 */
    public int getMemoHeight() {
        return mMemoHeight;
    }

    /** 메모 너비를 반환 */
    public int getMemoWidth() {
        return mMemoWidth;
    }

    /**
     * 메모 비율 반환. 문서 보기 영역의 세로 또는 가로를 기준으로 비율을 계산하여 반환
     * @return 메모 비율
     */
    public double getRateMemoPerPage() {
        double ret = 1.0f;
        // Landscape pages use the width ratio, and square or portrait pages use the height ratio.
        // For example, memo 1000 over page 2000 gives 0.5. A zero page size gives Infinity or NaN.
        if (mPageWidth > mPageHeight) {
            ret = (double)mMemoWidth / (double)mPageWidth;
        } else {
            ret = (double)mMemoHeight / (double)mPageHeight;
        }
        return ret;
    }

    /**
     * 메모 액션을 취소. 마지막 메모 액션을 제거
     */
    public void undo() {
        LogUtil.logv(TAG, "undo");

        // On an empty list this does nothing.
        if (mActionList.size() > 0) {
            mActionList.remove(mActionList.size() - 1);
        }
    }
}
