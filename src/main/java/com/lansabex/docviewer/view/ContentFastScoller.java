/*
 * Shows a fast-scroll thumb on the right edge with a rounded page-number label beside it, for
 * documents of two or more pages. Dragging the thumb maps its vertical offset to a page and
 * reports each change through OnFastScollEvent. On release, and on each setPageNo outside drawing
 * mode, a TouchAnimation slides the thumb to the exact slot for the current page. A main-looper
 * handler hides the view two seconds after the last interaction, and show, hide and setPageNo
 * reset that timer. The three paints are static, so every instance's init reconfigures paints that
 * all instances share.
 */
package com.lansabex.docviewer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.util.GraphicUtil;

public class ContentFastScoller extends View implements View.OnTouchListener {
    public interface OnFastScollEvent {
        void changePageNo(int pageNo);
    }

    /**
     * Delay in milliseconds before the auto-hide message fires.
     */
    private static final long FAST_SCROLL_POPUP_DURATION = 2000L;
    private static final int EVENT_HIDE_FAST_SCROLL = 1;
    /**
     * The label and thumb brighten toward 230 during a drag and fade back toward 153 while
     * TouchAnimation runs.
     */
    private static final int TEXT_RECT_ALPHA_MAX = 230;
    private static final int TEXT_RECT_ALPHA_MIN = 153;

    /**
     * Static and shared by all instances; each init call overwrites their settings.
     */
    private static final Paint BAR_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);
    private static final Paint PAGE_NO_PAINT = new Paint();
    private static final Paint TEXT_PAINT = new Paint();

    private Context mContext;
    private int mTotalPageCount = 1;
    private int mCurrentPageNo = 1;
    private final Rect mViewRect = new Rect();
    private final RectF mScrollBarRect = new RectF();
    private final RectF mPageNoRect = new RectF();
    private final Rect mFastScrollSrcRect = new Rect();
    private Bitmap mFastScrollBitmap = null;
    private int mPageNoRectWidth;
    private int mPageNoRectHeight;
    private final Rect mTextBoundRect = new Rect();
    private final PointF mTextPoint = new PointF();
    private String mPageText;
    /**
     * Top of the thumb in pixels from the view's top, kept by setBarPosition between 0 and height
     * minus scrollBarHeight.
     */
    private int mBarPosition = 1;
    /**
     * Last touch Y, used to turn each move event into a thumb delta.
     */
    private float mLastY;
    private boolean mIsDrawingMode = false;

    private int distanceScrollBarPageNoRect;
    private int scrollBarHeight;
    private int touchAvailableWidth;
    private int scrollRightMargin;

    private final TouchAnimation animation = new TouchAnimation();

    /**
     * On the main thread, the hide message slides the view out to the right and then makes it
     * invisible.
     */
    private final Handler mLocalHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_HIDE_FAST_SCROLL) {
                startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right));
                setVisibility(INVISIBLE);
            }
        }
    };
    private int scrollBarStrokeWidth;
    private int mTextBoundRectStrokWidth;

    public ContentFastScoller(Context context) {
        super(context);
        init(context);
    }

    public ContentFastScoller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentFastScoller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void calcText() {
        if (TextUtils.isEmpty(mPageText)) return;
        TEXT_PAINT.getTextBounds(mPageText, 0, mPageText.length(), mTextBoundRect);

        // The text offset is taken relative to the label's top-left corner. For a 70 px label and
        // text bounds 30 wide with left 2, x = 35 - 15 - 2 = 18. Subtracting the bounds' left and
        // bottom cancels the glyphs' offset from the drawing origin.
        mTextPoint.x = mPageNoRect.width() / 2 -
                mTextBoundRect.width() / 2 -
                mTextBoundRect.left;

        mTextPoint.y = mPageNoRect.height() / 2 +
                mTextBoundRect.height() / 2 -
                mTextBoundRect.bottom;
    }

    private void checkPageChanged() {
        // 각 페이지당이동겨리를 구하기
        float distance = (float) (mViewRect.height() - scrollBarHeight) / (mTotalPageCount - 1);
        // 이동거리와 페이지당 이동거리로 페이지 수를 얻음. 0부터이므로 +1
        int pageNo = Math.round(mBarPosition / distance) + 1;
        // With no listener set, neither the page nor the label text changes during a drag.
        if (pageNo != mCurrentPageNo) {
            // 이전과 페이지가 변경되었다면 페이지 번호를 변경함.
            if (mListener != null) {
                // 페이지 번호 변경이벤트 전송
                setCurrentPageNo(pageNo);
                calcText();
                mListener.changePageNo(mCurrentPageNo);
            }
        }
    }

    private void init(Context context) {
        mContext = context;
        Resources resources = context.getResources();
        mFastScrollBitmap = BitmapFactory.decodeResource(resources, R.drawable.fast_scroll);
        // The whole bitmap is the source and is scaled into mScrollBarRect when drawn.
        mFastScrollSrcRect.set(0, 0, mFastScrollBitmap.getWidth(), mFastScrollBitmap.getHeight());

        scrollBarStrokeWidth = GraphicUtil.dpToPx(context, 16);
        distanceScrollBarPageNoRect = GraphicUtil.dpToPx(context, 76);
        scrollBarHeight = GraphicUtil.dpToPx(context, 40);
        scrollRightMargin = GraphicUtil.dpToPx(context, 4);
        touchAvailableWidth = GraphicUtil.dpToPx(context, 32);

        // 스크롤바 Paint
        BAR_PAINT.setFilterBitmap(false);
        BAR_PAINT.setStrokeWidth(scrollBarStrokeWidth);// 스크롤바 굵기
        BAR_PAINT.setStyle(Paint.Style.FILL);
        BAR_PAINT.setDither(true);
        // pageno 박스 Paint
        PAGE_NO_PAINT.setFilterBitmap(false);
        PAGE_NO_PAINT.setStyle(Paint.Style.FILL);
        PAGE_NO_PAINT.setColor(0xFF0E82F3);
        PAGE_NO_PAINT.setStrokeWidth(GraphicUtil.dpToPx(context, 1));
        PAGE_NO_PAINT.setDither(true);
        // pageno 박스 모서리 둥근 곳 길이
        mTextBoundRectStrokWidth = GraphicUtil.dpToPx(context, 2);
        // text Paint
        TEXT_PAINT.setColor(0xFFFAFAFA);
        TEXT_PAINT.setTextSize(GraphicUtil.dpToPx(context, 15));

         // 텍스트 정렬을 왼쪽에 붙임
        TEXT_PAINT.setTextAlign(Paint.Align.LEFT);

        setOnTouchListener(this);
        mPageNoRectWidth = GraphicUtil.dpToPx(context, 70);
        mPageNoRectHeight = GraphicUtil.dpToPx(context, 30);
        mPageNoRect.set(0, 0, mPageNoRectWidth, mPageNoRectHeight);

        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // mViewRect holds the view's size in its own coordinates. Posting setPageNo
                // re-places the thumb after the layout pass, using the new height.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    mViewRect.set(left, top, right, bottom);
                    mViewRect.offsetTo(0, 0);
                    mLocalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPageNo(mCurrentPageNo, mPageText);
                        }
                    });
                }
            }
        });

        animation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        animation.setDuration(200);
    }

    /**
     * The hit zone is the rightmost touchAvailableWidth pixels, between the thumb's top and
     * bottom.
     */
    private boolean isTouchDownScrollBar(MotionEvent event) {
        // 스크롤바 사각형이 클릭 되었는가를 계산함
        if (mViewRect.width() - touchAvailableWidth < event.getX()
                && event.getY() > mBarPosition
                && event.getY() < mBarPosition + scrollBarHeight) {
            return true;
        } else {
            return false;
        }
    }

    private void setBarPosition(float position) {
        mBarPosition = (int) position;
        mBarPosition = Math.max(0, mBarPosition);
        // Example: height 1000 with a 40 px thumb caps the position at 960.
        mBarPosition = Math.min(mViewRect.height() - scrollBarHeight, mBarPosition);
    }

    private void setCurrentPageNo(int pageNo) {
        // Clamped to 1..mTotalPageCount.
        mCurrentPageNo = Math.max(1, pageNo);
        mCurrentPageNo = Math.min(mTotalPageCount, mCurrentPageNo);
    }

    /**
     * True only while a drag that started on the thumb is in progress.
     */
    private boolean mStartFastScroll = false;
    private int mPageNoRectAlpha = TEXT_RECT_ALPHA_MIN;

    /***
     * 표출 중인 FastScroll을 삭제함.
     */
    public void hide() {
        this.clearAnimation();
        // Cancels any slide in progress and any pending auto-hide.
        mLocalHandler.removeMessages(EVENT_HIDE_FAST_SCROLL);
        if (getVisibility() == View.VISIBLE)
            setVisibility(INVISIBLE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn for a single page or before any label text is set.
        if (mTotalPageCount < 2 || TextUtils.isEmpty(mPageText)) return;
        // 그리는 bar rect
        mScrollBarRect.left = canvas.getWidth() - scrollBarStrokeWidth - scrollRightMargin;
        mScrollBarRect.top = mViewRect.top + mBarPosition;
        mScrollBarRect.right = mScrollBarRect.left + scrollBarStrokeWidth;
        mScrollBarRect.bottom = mScrollBarRect.top + scrollBarHeight;

        if (mStartFastScroll) {
            // pageno 박수 밝기
            if (mPageNoRectAlpha < TEXT_RECT_ALPHA_MAX) {
                mPageNoRectAlpha += 10;
                if (mPageNoRectAlpha > TEXT_RECT_ALPHA_MAX)
                    mPageNoRectAlpha = TEXT_RECT_ALPHA_MAX;
            }
            TEXT_PAINT.setTypeface(Typeface.DEFAULT_BOLD);
        } else TEXT_PAINT.setTypeface(Typeface.DEFAULT);

        BAR_PAINT.setAlpha(mPageNoRectAlpha);
        canvas.drawBitmap(mFastScrollBitmap, mFastScrollSrcRect, mScrollBarRect, BAR_PAINT);
        // mPageNoRect x좌표
        int x = (int) mScrollBarRect.left - distanceScrollBarPageNoRect - (int) mPageNoRect.width();
        // mPageNoRect y좌표
        int y = ((int) (mScrollBarRect.top + mScrollBarRect.bottom) / 2)
                - (int) (mPageNoRect.height() / 2);
        // mPageNoRect 위치 조정/
        mPageNoRect.set(0, 0, mPageNoRectWidth, mPageNoRectHeight);
        mPageNoRect.offsetTo(x, y);
        PAGE_NO_PAINT.setAlpha(mPageNoRectAlpha);
        canvas.drawRoundRect(mPageNoRect, mTextBoundRectStrokWidth, mTextBoundRectStrokWidth,
                PAGE_NO_PAINT);
        // calcText's offset is relative to the label corner, so the label's origin is added here.
        canvas.drawText(mPageText, mTextPoint.x + x, mTextPoint.y + y, TEXT_PAINT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press away from the thumb returns false so the event passes on; a press on it
                // stops the parent from intercepting the drag.
                if (mTotalPageCount > 1 && isTouchDownScrollBar(event)) {
                    mLocalHandler.removeMessages(EVENT_HIDE_FAST_SCROLL);
                    this.clearAnimation();
                    mStartFastScroll = true;
                    mLastY = event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    mStartFastScroll = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartFastScroll) {
                    float prevY = mLastY;
                    // Only the whole-pixel part of the movement is applied, but mLastY keeps the
                    // leftover fraction for the next event: moving from 100 to 103.7 sets mLastY
                    // to 103.
                    mLastY = prevY + (int) (event.getY() - prevY);
                    setBarPosition(mBarPosition + (mLastY - prevY));
                    checkPageChanged();
                    invalidate();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mStartFastScroll) {
                    mStartFastScroll = false;
                    this.clearAnimation();
                    // Snaps the thumb to the current page's slot; with 96 px per page, page 4
                    // lands at 288.
                    animation.setTargetPosition(((float) (mViewRect.height() - scrollBarHeight)
                            / (mTotalPageCount - 1)) * (mCurrentPageNo - 1));
                    startAnimation(animation);
                    mLocalHandler.removeMessages(EVENT_HIDE_FAST_SCROLL);
                    // Restarts the hide timer so the thumb disappears two seconds after release.
                    mLocalHandler.sendEmptyMessageDelayed(EVENT_HIDE_FAST_SCROLL, FAST_SCROLL_POPUP_DURATION);
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /***
     * 값 설정
     *
     * @param totalPageCount 전체 페이지 수
     */
    public void setTotalPageCount(int totalPageCount) {
        mTotalPageCount = totalPageCount;
        // Recomputes the text offset for the current label only; the thumb is not repositioned.
        calcText();
        invalidate();
    }

    /***
     * event 설정
     *
     * @param listener ContentFastScoller Event listener
     */
    private OnFastScollEvent mListener = null;

    public void setOnFastScollEvent(OnFastScollEvent listener) {
        mListener = listener;
    }

    /***
     * 설정하려는 페이지 번호 보여줌.
     *
     * @param pageNo 페이지 번호
     * @param pageText 표시할 페이지 텍스트
     */
    public void setPageNo(int pageNo, String pageText) {
        // Ignored for single-page documents and empty text, so the layout-posted call does nothing
        // until text has been set once.
        if (mTotalPageCount < 2 || TextUtils.isEmpty(pageText)) return;
        mPageText = pageText;
        mLocalHandler.removeMessages(EVENT_HIDE_FAST_SCROLL);
        setCurrentPageNo(pageNo);
        calcText();
        this.clearAnimation();
        if (mIsDrawingMode) {
            // 드로잉모드일때는, 화면에 출력하지 않음.
            if (getVisibility() == VISIBLE)
                setVisibility(View.INVISIBLE);
            // In drawing mode the view stays hidden and the thumb is placed directly, with no
            // animation and no hide timer.
            setBarPosition(((float) (mViewRect.height() - scrollBarHeight)
                    / (mTotalPageCount - 1)) * (mCurrentPageNo - 1));
        } else {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            // During a drag only the page and text change; the finger keeps control of the
            // position.
            if (mStartFastScroll) {
                // 터치 다운후 페이지설정 처리 중 hide()될 수 있으므로
                // 터치 다운상태라면 페이지만 설정하고 애니에션 처리 없이 넘어감.
                return;
            }
            animation.setTargetPosition(((float) (mViewRect.height() - scrollBarHeight)
                    / (mTotalPageCount - 1)) * (mCurrentPageNo - 1));
            startAnimation(animation);
            mLocalHandler.sendEmptyMessageDelayed(EVENT_HIDE_FAST_SCROLL,
                    FAST_SCROLL_POPUP_DURATION);
        }
    }

    /***
     * 표출 중인 FastScroll을 보여줌.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // No hide timer is started during a drag, so the view is not hidden mid-drag.
        if (mStartFastScroll) {
            // 터치 다운후 페이지설정 처리 중 show()될 수 있으므로
            // 터치 다운상태라면 처리 없이 넘어감.
            return;
        }
        mLocalHandler.removeMessages(EVENT_HIDE_FAST_SCROLL);
        mLocalHandler.sendEmptyMessageDelayed(EVENT_HIDE_FAST_SCROLL, FAST_SCROLL_POPUP_DURATION);
    }

    /***
     * 드로잉모드 설정
     *
     * @param drawingMode 드로잉모드 설정값
     */
    public void setDrawingMode(boolean drawingMode) {
        mIsDrawingMode = drawingMode;
    }

    /**
     * Transforms nothing on the view; applyTransformation serves as a per-frame callback that
     * interpolates mBarPosition toward the target and fades the label alpha by 5 per frame down to
     * 153.
     */
    public class TouchAnimation extends Animation {
        private float mInitialBarPosition;

        private float mTargetBarPosition;
        private static final float END_INTERPPOLATED_TIME = 1.0f;

        public void setTargetPosition(float position) {
            // Captures the current position as the start, so it must be called before
            // startAnimation.
            mInitialBarPosition = mBarPosition;
            mTargetBarPosition = position;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (mPageNoRectAlpha > TEXT_RECT_ALPHA_MIN) {
                mPageNoRectAlpha -= 5;
                if (mPageNoRectAlpha < TEXT_RECT_ALPHA_MIN)
                    mPageNoRectAlpha = TEXT_RECT_ALPHA_MIN;
            }

            if (interpolatedTime >= END_INTERPPOLATED_TIME) {
                // The last frame lands exactly on the target, whatever the interpolator produced.
                setBarPosition(mTargetBarPosition);
            } else {
                setBarPosition(mInitialBarPosition + (interpolatedTime *
                        (mTargetBarPosition - mInitialBarPosition)));
            }
            ViewCompat.postInvalidateOnAnimation(ContentFastScoller.this);
        }
    }
}
