/*
 * Captures a participant's touch-drawn shape over a shared screen, previews it locally as a Path,
 * and sends the finished DrawObject through the screen-share service. A caller drives a stroke
 * with onDrawStart, any number of onDrawing calls, then onDrawEnd or onDrawInterrupted. onMove or
 * onMoveScreen must run first so content size, page size and translation are set; otherwise
 * onDrawStart returns because the width is 0. The preview uses view coordinates, while the diagram
 * stores content coordinates: subtract the translation, then divide by mDrawScaleRatio. The view
 * consumes no touch events itself; all input arrives through these calls.
 */
package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.data.shape.AlphaPen;
import com.lansabex.sdk.data.shape.Pen;
import com.lansabex.sdk.data.shape.RemoteSticker;
import com.lansabex.sdk.data.shape.StraightLine;
import com.lansabex.sdk.data.shape.ThickPen;
import com.lansabex.sdk.util.PaaSLog;

import unnamed.DrawObject;

/**
 * 화면공유 참여자 드로잉 화면
 */
public class ScreenShareParticipantDrawingView extends View {
    private static final String TAG = "[ScreenShareParticipantDrawingView] ";

    public static final int MAX_DRAW_MILLISECONDS = 10000;
    /**
     * Lines within 5 degrees of horizontal or vertical snap in reviseLineDegree, but only while
     * the off-axis distance is at most 15 times mDrawScaleRatio.
     */
    private static final int LINE_REVISION_DEGREE = 5;
    private static final int LINE_REVISION_LENGTH = 15;
    private static final int DEGREE_0 = 0;
    private static final int DEGREE_90 = 90;
    /**
     * Below this threshold mDrawScaleRatio counts as zero, and every conversion that divides by it
     * checks this first.
     */
    private static final float FLOAT_DIFF = 0.000001f;
    private int mCurrentDrawType;
    /**
     * One static Paint is shared by every instance. onDrawStart resets its width, color and alpha
     * for each stroke, so it holds the settings of the most recent onDrawStart in any instance.
     */
    private static final Paint CURRENT_PATH_PAINT;
    /**
     * startX/startY are the view coordinates of the touch that began the stroke, and the origin
     * for line snapping and the line preview.
     */
    private float startX = 0.0f;
    private float startY = 0.0f;
    /**
     * prevX/prevY are the last touch point seen. They are the control point for curve smoothing
     * and the point appended on interruption.
     */
    private float prevX = 0.0f;
    private float prevY = 0.0f;

    private boolean mIsDrawingMode;
    private ScaleGestureDetector mScaleDetector;

    private final Matrix mMatrix = new Matrix();
    private int mContentWidth = 0;
    private int mContentHeight = 0;
    /**
     * mCurrentPageSize and mTraslate are the size and offset of the displayed page in view pixels,
     * set by onMove. They define the clip rectangle in onDraw and the coordinate conversion.
     */
    private final PointF mCurrentPageSize = new PointF();
    private final PointF mTraslate = new PointF();
    /**
     * The diagram being built. onDrawEnd and onDrawInterrupted set it back to null.
     */
    private DrawObject mDiagram = null;
    private final Path mPath = new Path();
    /**
     * The ratio of displayed page width to content width, computed in onDrawStart. For example,
     * 540/1080 gives 0.5, so a touch 100 px right of the page origin is stored as x 200.
     */
    private float mDrawScaleRatio = 1.0f;
    /**
     * Each created diagram or sticker takes the next value, so IDs keep growing across strokes for
     * this view instance.
     */
    private long objID = 0;
    /**
     * The pinch scale gathered during a stroke. It is reset to 1 at each onDrawStart and copied
     * into the wrapping sticker at onDrawEnd.
     */
    private float mScaleXY = 1.0f;

    static {
        CURRENT_PATH_PAINT = new Paint();
        CURRENT_PATH_PAINT.setFilterBitmap(false);
        CURRENT_PATH_PAINT.setAntiAlias(true);
        CURRENT_PATH_PAINT.setStrokeJoin(Paint.Join.ROUND);
        CURRENT_PATH_PAINT.setStrokeCap(Paint.Cap.ROUND);
        CURRENT_PATH_PAINT.setStyle(Paint.Style.STROKE);
        CURRENT_PATH_PAINT.setDither(true);
    }

    public ScreenShareParticipantDrawingView(Context context) {
        super(context);
        init();
    }

    public ScreenShareParticipantDrawingView(Context context,
                                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScreenShareParticipantDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public ScreenShareParticipantDrawingView(Context context,
                                             AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * DrawObject 생성
     * @param drawType mode
     * @param color 컬러
     * @return DrawObject DrawObject
     */
    private DrawObject createDiagram(int drawType, int color) {
        DrawObject diagram = null;

        final String userId = Channel.getMyRawId();

        // Types 1, 2, 16 and 8 map to Pen, ThickPen, AlphaPen and StraightLine. Any other type
        // falls back to a Pen in 0xFF00FFFF, ignoring the color argument. Each call takes one
        // object ID, and the diagram records the current content size so sendDrawData can detect a
        // later size change.
        if (drawType == 1) {
            diagram = Pen.create(userId, objID++, color);
        } else if (drawType == 2) {
            diagram = ThickPen.create(userId, objID++, color);
        } else if (drawType == 16) {
            diagram = AlphaPen.create(userId, objID++, color);
        } else if (drawType == 8) {
            diagram = StraightLine.create(userId, objID++, color);
        } else {
            diagram = Pen.create(userId, objID++, 0xFF00FFFF);
        }

        diagram.setScreenWidth(mContentWidth);
        diagram.setScreenHeight(mContentHeight);

        return diagram;
    }

    /**
     *
     * @return whether drawing shape is possible.
     */
    public boolean isDrawingMode() {
        return mIsDrawingMode;
    }

    /**
     * ontouchevent 함수 거침 전 이벤트 디스패치 함수
     * @param ev 이벤트
     * @return 이벤트 처리 결과
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported as unhandled without calling super, so the view never reacts to
        // touches on its own. Drawing input comes only through the onDraw* methods.
        return false;
    }

    /**
     * 터치이벤트 처리
     * @param event 이벤트
     * @return event 처리 결과
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The framework does not reach this through the dispatchTouchEvent above, and it returns
        // false as well.
        return false;
    }

    /**
     * logE
     * @param msg String
     */
    public void logE(String msg) {
        PaaSLog.e(msg);
    }

    /**
     * 직선의 각도를 보정한다. 1. 그리고 있는 라인의 각도가 5도 이하일 경우 수평으로 2. 그리고 있는 라인의 각도가 85도 이상일경우 수직으로
     *
     * @param mX the current X
     * @param mY the current Y
     * @return PointF the correct location of line
     */
    private PointF reviseLineDegree(float mX, float mY) {
        float newX = mX;
        float newY = mY;

        // Absolute differences fold the angle into 0..90 degrees whatever the drag direction. For
        // example, start (0,0) and current (100,6) give atan2(6,100) ≈ 3.4 degrees; since 6 ≤ 15
        // at ratio 1, y snaps to 0.
        float xDiff = Math.abs(mX - startX);
        float yDiff = Math.abs(mY - startY);

        double degree = Math.atan2(yDiff, xDiff) * 180 / Math.PI;

        if (degree <= LINE_REVISION_DEGREE
                && yDiff <= LINE_REVISION_LENGTH * mDrawScaleRatio) {
            newY = startY;

        } else if (degree >= DEGREE_90 - LINE_REVISION_DEGREE
                && xDiff <= LINE_REVISION_LENGTH * mDrawScaleRatio) {
            // At 85 degrees or more, with x drift within the scaled length, x snaps to startX.
            // Between the two bands the point is returned unchanged.
            newX = startX;
        }

        return new PointF(newX, newY);
    }

    /**
     * 드로잉 데이터 전송
     */
    private void sendDrawData() {
        logE(TAG + "::sendDrawData");

        if (mDiagram == null) {
            PaaSLog.w(TAG + "sendDrawData :: mDiagram is NULL");
            return;
        }

        // A diagram whose recorded content size differs from the current one is dropped without
        // sending. This happens when onMove changes the content size during a stroke.
        if ((mDiagram.getScreenWidth() != mContentWidth) || (mDiagram.getScreenHeight() != mContentHeight)) {
            PaaSLog.w(TAG + "sendDrawData :: Drop diagram :: ScreenSize Changed!!");
            return;
        }

        PaaSLog.d(TAG + "sendDrawData() getDrawPointList.size() : " + mDiagram.getDrawPointList().size());
        PaaSLog.d(TAG + "sendDrawData() diagram.getDrawType() : " + mDiagram.getDrawType());
        PaaSLog.d(TAG + "sendDrawData() width : " + mDiagram.getScreenWidth());
        PaaSLog.d(TAG + "sendDrawData() height : " + mDiagram.getScreenHeight());
        Channel.getInstance().getScreenShareService().sendDrawData(mDiagram);
    }

    /**
     * 초기화
     */
    public void init() {
        mMatrix.reset();
        // onScale multiplies mScaleXY by each step's factor. The detector receives events only
        // from onDrawing, for type 24.
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaleXY *= detector.getScaleFactor();
                return true;
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float translateX = mTraslate.x;
        final float translateY = mTraslate.y;

        // Clipping to the page rectangle keeps the preview inside the displayed page area.
        canvas.clipRect(translateX, translateY, translateX + mCurrentPageSize.x, translateY + mCurrentPageSize.y);

        if(!mPath.isEmpty()) {
            canvas.drawPath(mPath, CURRENT_PATH_PAINT);
        }
    }

    /**
     * 드로잉 종료
     * @param event the current touch point
     */
    public void onDrawEnd(MotionEvent event) {
        logE(TAG + "::onDrawEnd :: mDiagram");
        float endX = event.getX();
        float endY = event.getY();

        // Only type 8 snaps its end point; other types use the raw touch.
        if (mCurrentDrawType == 8) {
            PointF point = reviseLineDegree(endX, endY);
            endX = point.x;
            endY = point.y;
        }

        // For types 23 and 24, the finished diagram is wrapped in a new sticker that carries the
        // pinch scale. The sticker takes its own object ID.
        if ((DrawManager.getInstance().getParticipantDrawType() == 23
                || DrawManager.getInstance().getParticipantDrawType() == 24)
                && mDiagram != null) {
            final String userId = Channel.getMyRawId();
            final int curColor = DrawManager.getInstance().getParticipantDrawColor();
            mDiagram = RemoteSticker.create(userId, objID++, DrawManager.getInstance().getParticipantDrawType(),
                    curColor, mDiagram);
            // mScaleXY stays 1 for type 23, since only type 24 feeds the scale detector.
            mDiagram.setScaleXY(mScaleXY);
        }

        if (mDiagram != null) {
            // Returning here skips sending and leaves mDiagram and mPath uncleared.
            if (Math.abs(mDrawScaleRatio) < FLOAT_DIFF) {
                logE(TAG + "::onDrawEnd error : scale is 0");
                return;
            }
            mDiagram.addNewPoint(Math.round((endX - mTraslate.x) / mDrawScaleRatio),
                    Math.round((endY - mTraslate.y) / mDrawScaleRatio));
        }
        // This is reached even with no diagram; sendDrawData then only logs. mDiagram is
        // cleared after sending.
        sendDrawData();
        mDiagram = null;

        mPath.reset();

        invalidate();
    }

    /**
     * 조건 때문에 drawing 이 완료되지 못한 상황
     * @param add 추가
     * @param reason 이유
     */
    public void onDrawInterrupted(boolean add, String reason) {
        // With add true, the last seen point (snapped for type 8) is appended and the partial
        // diagram is sent. With add false it is discarded. Either way the path and diagram are
        // cleared.
        logE(TAG + "::onDrawInterrupted :: add ::" + add);
        if (add) {
            if (mCurrentDrawType == 8) {
                PointF point = reviseLineDegree(prevX, prevY);
                prevX = point.x;
                prevY = point.y;
            }

            if (mDiagram != null) {
                if (Math.abs(mDrawScaleRatio) < FLOAT_DIFF) {
                    logE(TAG + "::onDrawInterrupted error : scale is 0");
                    return;
                }
                // Only this reason notifies DrawManager; any other reason just ends the stroke.
                if ("DRAWING_LENGTH_EXCEED".equals(reason)) {
                    DrawManager.getInstance().onDrawLengthExceed();
                }

                mDiagram.addNewPoint(Math.round((prevX - mTraslate.x) / mDrawScaleRatio),
                        Math.round((prevY - mTraslate.y) / mDrawScaleRatio));
            }
            // Like onDrawEnd, this is reached with a null diagram too, where sendDrawData only
            // logs a warning.
            sendDrawData();
        }
        mPath.reset();
        mDiagram = null;

        invalidate();
    }

    /**
     * 시작
     * @param event the current touch point
     */
    public void onDrawStart(MotionEvent event) {
        // The type is read once per stroke. onDrawing branches on this stored value for 1, 2, 8
        // and 16, but reads DrawManager again for 23 and 24.
        mCurrentDrawType = DrawManager.getInstance().getParticipantDrawType();

        final int curColor = DrawManager.getInstance().getParticipantDrawColor();
        // A zero content width means onMove has not run yet, so the stroke is ignored and no
        // diagram is created.
        if (mContentWidth == 0) {
            logE(TAG + "::onDrawStart error : width is 0");
            return;
        }
        PaaSLog.d(TAG + "::onDrawStart");

        startX = event.getX();
        startY = event.getY();

        // The ratio comes from widths only, and the same ratio is applied to y.
        mDrawScaleRatio = mCurrentPageSize.x / mContentWidth;
        if (Math.abs(mDrawScaleRatio) < FLOAT_DIFF) {
            logE(TAG + "::onDrawStart error : scale is 0");
            return;
        } else {
            logE(TAG + "::onDrawStart :: mDrawScaleRatio : " + mDrawScaleRatio);
        }

        // Types 1, 2 and 8 share a fully opaque preview. Stroke width is the thickness scaled to
        // view pixels; thickness 10 at ratio 0.5 gives 5 px.
        if ((mCurrentDrawType == 1) || (mCurrentDrawType == 2)
                || (mCurrentDrawType == 8)) {
            mDiagram = createDiagram(mCurrentDrawType, curColor);
            mDiagram.setDrawSize(DrawManager.getInstance().getParticipantDrawThickness());
            mDiagram.addNewPoint(Math
                            .round((startX - mTraslate.x) / mDrawScaleRatio),
                    Math.round((startY - mTraslate.y) / mDrawScaleRatio));
            mPath.reset();
            mPath.moveTo(startX, startY);
            CURRENT_PATH_PAINT.setStrokeWidth(DrawManager.getInstance().getParticipantDrawThickness() * mDrawScaleRatio);
            CURRENT_PATH_PAINT.setColor(curColor);
            CURRENT_PATH_PAINT.setAlpha(255);
        } else if(mCurrentDrawType == 16) {
            mDiagram = createDiagram(mCurrentDrawType, curColor);
            mDiagram.setDrawSize(DrawManager.getInstance().getParticipantDrawThickness());
            mDiagram.addNewPoint(Math
                            .round((startX - mTraslate.x) / mDrawScaleRatio),
                    Math.round((startY - mTraslate.y) / mDrawScaleRatio));
            mPath.reset();
            mPath.moveTo(startX, startY);
            CURRENT_PATH_PAINT.setStrokeWidth(DrawManager.getInstance().getParticipantDrawThickness() * mDrawScaleRatio);
            CURRENT_PATH_PAINT.setColor(curColor);
            CURRENT_PATH_PAINT.setAlpha(104);
        } else if (mCurrentDrawType == 21) {
            mDiagram = RemoteSticker.create(Channel.getMyRawId(), objID++, curColor);
            mDiagram.setSubType(DrawManager.getInstance().getParticipantStickerType());
            mDiagram.setScreenWidth(mContentWidth);
            mDiagram.setScreenHeight(mContentHeight);
        } else if (mCurrentDrawType == 22) {
            mDiagram = RemoteSticker.create(Channel.getMyRawId(), objID++, 22, curColor);
            mDiagram.setScreenWidth(mContentWidth);
            mDiagram.setScreenHeight(mContentHeight);
        } else if (mCurrentDrawType == 23) {
            mDiagram = RemoteSticker.create(Channel.getMyRawId(), objID++, 23, curColor);
            mDiagram.setScreenWidth(mContentWidth);
            mDiagram.setScreenHeight(mContentHeight);
        } else if (mCurrentDrawType == 24) {
            mDiagram = RemoteSticker.create(Channel.getMyRawId(), objID++, 24, curColor);
            mDiagram.setScreenWidth(mContentWidth);
            mDiagram.setScreenHeight(mContentHeight);
        }

        // prev starts at the first touch, so the first quadTo in onDrawing has a control point.
        prevX = startX;
        prevY = startY;
        mScaleXY = 1.0f;

        invalidate();
    }

    /**
     * 드로잉 중 호출된다. 현재 좌표까지 드로잉을 이어나간다.
     * @param event the current touch point
     */
    public void onDrawing(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();

        // Freehand types append every touch point to the diagram and smooth the preview through
        // the midpoint of the last two touches. For example, prev (0,0) and cur (10,4) add a curve
        // ending at (5,2) with control (0,0).
        if ((mCurrentDrawType == 1) || (mCurrentDrawType == 2)
                || (mCurrentDrawType == 16)) {
            if (mDiagram != null) {
                if (Math.abs(mDrawScaleRatio) < FLOAT_DIFF) {
                    logE(TAG + "::onDrawing error : scale is 0");
                    return;
                }
                mDiagram.addNewPoint(Math.round((curX - mTraslate.x) / mDrawScaleRatio),
                        Math.round((curY - mTraslate.y) / mDrawScaleRatio));
                mPath.quadTo(prevX, prevY, (curX + prevX) / 2,
                        (curY + prevY) / 2);
            }
        } else if (mCurrentDrawType == 8) {
            // During the drag, type 8 keeps only its start point in the diagram. The preview is
            // redrawn as one snapped segment from the start, and the end point is added in
            // onDrawEnd.
            PointF point = reviseLineDegree(curX, curY);

            mPath.reset();
            mPath.moveTo(startX, startY);
            mPath.lineTo(point.x, point.y);

        } else if (DrawManager.getInstance().getParticipantDrawType() == 23) {
            // Type 23 records points without any preview path.
            if (mDiagram != null) {
                if (Math.abs(mDrawScaleRatio) < FLOAT_DIFF) {
                    logE(TAG + "::onDrawing error : scale is 0");
                    return;
                }

                mDiagram.addNewPoint(Math.round((curX - mTraslate.x) / mDrawScaleRatio),
                        Math.round((curY - mTraslate.y) / mDrawScaleRatio));
            }

        } else if (DrawManager.getInstance().getParticipantDrawType() == 24) {
            // Type 24 only feeds the pinch detector and adds no points.
            mScaleDetector.onTouchEvent(event);
        }

        // prev is updated for every type, so an interruption appends the latest touch.
        prevX = curX;
        prevY = curY;

        invalidate();
    }

    /**
     * 이동에 대한 설정 값들을 저장한다.
     * @param transX the translation of view on X-axis
     * @param transY the translation of view on Y-axis
     * @param width the width of view
     * @param height the height of view
     * @param adjWidth the adjusted width
     * @param adjHeight the adjusted height
     */
    public void onMove(float transX, float transY, float width, float height, int adjWidth, int adjHeight) {
        PaaSLog.d(TAG + "::onMove :: " + transX + "/" + transY + " :: " + width + "/" + height);

        // adjWidth/adjHeight become the content size that diagrams record and the scale ratio
        // divides by. width/height are the on-screen page size.
        mContentWidth = adjWidth;
        mContentHeight = adjHeight;

        mCurrentPageSize.set(width, height);
        mTraslate.set(transX, transY);
    }

    /**
     * 화면에 대한 이동 적용
     * @param translate translate
     * @param size size
     * @param concensus concensus
     * @param scaleFactor scaleFactor
     * @param targetWidth targetWidth
     * @param targetHeight targetHeight
     */
    public void onMoveScreen(Point translate, Point size, Rect concensus, float scaleFactor, int targetWidth,
                             int targetHeight) {

        // Only translation, size and target size are used; concensus and scaleFactor are not
        // passed on.
        onMove(translate.x, translate.y, size.x, size.y, targetWidth, targetHeight);
    }

    /**
     * drawing shape possible checking
     * @param b true or false
     */
    public void setDrawingMode(boolean b) {
        // Changing the mode clears any preview path but leaves mDiagram as it is.
        mIsDrawingMode = b;
        mPath.reset();

        invalidate();
    }
}
