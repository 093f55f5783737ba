/*
 * Runs a full-screen overlay view in the window manager on which a screen-share presenter draws
 * strokes or a fading laser-pointer trail. Touch events pass through onTouchEvent into
 * onDrawStart, onDrawMove and onDrawEnd, which build a DrawObject and a live preview Path. When
 * the finger lifts, the object goes to the CoreController and its draw type is reported to the
 * screen-share service. Remote draw data, undo and redo reach the same controller through the
 * screen-share listener, and refershDrawingData then refreshes it at the current screen size and
 * redraws. Listeners and the UI event bus are registered on attach and removed on detach.
 */
package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.data.shape.AlphaPen;
import com.lansabex.sdk.data.shape.Pen;
import com.lansabex.sdk.data.shape.Redo;
import com.lansabex.sdk.data.shape.StraightLine;
import com.lansabex.sdk.data.shape.ThickPen;
import com.lansabex.sdk.data.shape.Undo;
import com.lansabex.sdk.listener.DrawListener;
import com.lansabex.sdk.listener.ScreenShareServiceListener;
import com.lansabex.sdk.util.PaaSLog;
import com.lansabex.sdk.view.util.GraphicUtil;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

import unnamed.BackgroundCache;
import unnamed.CoreController;
import unnamed.DrawObject;
import unnamed.DrawableResIds;
import unnamed.UiEventBus;

/**
 * Owns its own window: the constructor adds the view to the WindowManager, and the draw listener
 * switches between touch-passing and touch-taking by rewriting the window flags.
 */
public class ScreenSharePresenterDrawingView
    extends View
    implements UiEventBus.UiEventListener, OnScreenShareDrawingToolChangedListener
{
    private static final String TAG = ScreenSharePresenterDrawingView.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; it is set up once in the static block, and its
     * stroke width and color are reset at the start of each stroke.
     */
    private static final Paint CURRENT_PATH_PAINT = new Paint();
    private static final Paint BITMAP_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The point (0,0) means no laser is active: onDraw returns early before drawing the trail or
     * the icon, and onDrawEnd resets to it.
     */
    private static final PointF LASER_LAST_POINT = new PointF();
    private static final Paint LASER_POINTER_PAINT = new Paint();
    /**
     * Number of quadTo segments added to the newest laser path before onDrawMove closes it and
     * starts a new one.
     */
    private static final int LASER_POINTER_PER_PATH = 7;
    private static final int LASER_POINTER_COLOR = 0xffff0202;

    /**
     * Keeps at most 4 laser paths, newest first, so the visible trail covers roughly the last 4 ×
     * 7 move events.
     */
    private static final LimitedDeque<LaserPath> LASER_POINT_LIST = new LimitedDeque<LaserPath>(4);
    /**
     * Local preview of the stroke in progress, drawn in onDraw until onDrawEnd resets it; after
     * that the stroke is shown only through the controller's output.
     */
    private final Path mDrawingPath = new Path();
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    /**
     * Real display size in pixels, including system bars. It is passed to the controller on
     * refresh, stamped on each new DrawObject, and recomputed on event 70021.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * The stroke being drawn. It is null between strokes, set in onDrawStart, and cleared by
     * putDrawData once committed.
     */
    private DrawObject mDiagram = null;
    private Bitmap mLaserIcon = null;
    /**
     * Counts segments appended to the newest laser path; it goes back to 0 whenever a new path is
     * started.
     */
    private int mCountPointerPerPath = 0;

    private OnDrawingTouchListener mOnDrawingTouchListener = null;

    public void setOnDrawingTouchListener(final OnDrawingTouchListener onDrawingTouchListener) {
        mOnDrawingTouchListener = onDrawingTouchListener;
    }

    /**
     * Callbacks fired from touch handling and from the draw-mode switches, after the view's own
     * handling of each event.
     */
    public interface OnDrawingTouchListener {
        void onPresenterEnterDraw();
        void onPresenterExitDraw();
        void onDrawStart(int drawType);
        void onDrawing(MotionEvent event);
        void onDrawEnd();
        void onDrawLengthExceed();
    }

    /**
     * Null until attach or the start of a share, and the undo, redo, erase, refresh and commit
     * paths do nothing while it is null.
     */
    private CoreController mDiagramManager = null;

    public ScreenSharePresenterDrawingView(final Context context) {
        super(context);
        init();
    }

    public ScreenSharePresenterDrawingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenSharePresenterDrawingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reports draw type 11 to the screen-share service only when the controller says an undo is
     * possible; the refresh runs either way.
     */
    @Override
    public void onUndo() {
        logE(TAG + "onUndo");
        if (null != mDiagramManager) {
            if (mDiagramManager.canUndo()) {
                Channel.getInstance().getScreenShareService().updateDrawCount(11);
            }

            refershDrawingData();
        }
    }

    /**
     * Same pattern as onUndo, using type 12 and canRedo.
     */
    @Override
    public void onRedo() {
        logE(TAG + "onRedo");
        if (null != mDiagramManager) {
            if (mDiagramManager.canRedo()) {
                Channel.getInstance().getScreenShareService().updateDrawCount(12);
            }
            refershDrawingData();
        }
    }

    /**
     * Clears the local controller first, then asks the screen-share manager to erase for everyone,
     * and reports type 7 before redrawing.
     */
    @Override
    public void onEraseAll() {
        logE(TAG + "onEraseAll");
        if (null != mDiagramManager) {
            mDiagramManager.clear();
            PaasManager.getScreenShareManager().requestEraseAll();
            Channel.getInstance().getScreenShareService().updateDrawCount(7);
            refershDrawingData();
        }
    }

    /**
     * Only the presenter enter and exit callbacks act; the participant, count, failure and length
     * callbacks are empty.
     */
    private final DrawListener mDrawListener = new DrawListener() {
        @Override
        public void onParticipantEnterDraw() {

        }

        @Override
        public void onParticipantExitDraw() {

        }

        @Override
        public void onPresenterEnterDraw() {
            ScreenSharePresenterDrawingView.this.setVisibility(VISIBLE);

            // Dropping NOT_FOCUSABLE and NOT_TOUCHABLE lets the overlay receive touches and the
            // back key while the presenter draws.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

            mWindowManager.updateViewLayout(ScreenSharePresenterDrawingView.this, mLayoutParams);

            if (null != mOnDrawingTouchListener) {
                mOnDrawingTouchListener.onPresenterEnterDraw();
            }
        }

        @Override
        public void onPresenterExitDraw() {
            ScreenSharePresenterDrawingView.this.setVisibility(VISIBLE);

            // Restores NOT_FOCUSABLE and NOT_TOUCHABLE so touches fall through to the apps
            // underneath, while the view stays visible and keeps showing the drawing.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            mWindowManager.updateViewLayout(ScreenSharePresenterDrawingView.this, mLayoutParams);

            if (null != mOnDrawingTouchListener) {
                mOnDrawingTouchListener.onPresenterExitDraw();
            }
        }

        @Override
        public void onDrawCountChanged(final int drawType, final int drawCount) {

        }

        @Override
        public void onDrawRequestFailed() {
        }

        @Override
        public void onDrawLengthExceed() {
        }
    };

    /**
     * Called from every constructor, so creating the view immediately adds it to the window with
     * the pass-through flags. Apps below therefore receive touches until the presenter enters draw
     * mode.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void init() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    flags, PixelFormat.TRANSLUCENT);
        } else {
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    flags, PixelFormat.TRANSLUCENT);
        }

        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mWindowManager.addView(this, mLayoutParams);
        // Records the view's position on screen. Touch handling adds this offset and onDraw
        // subtracts it, so every stored coordinate is screen-absolute, and a redraw is needed only
        // when the position actually changes.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                final int lastLeft = mLocationOnScreen[0];
                final int lastTop = mLocationOnScreen[1];

                v.getLocationOnScreen(mLocationOnScreen);

                if (lastLeft != mLocationOnScreen[0] || lastTop != mLocationOnScreen[1]) {
                    invalidate();
                }

                PaaSLog.d(TAG + "::addOnLayoutChangeListener :: " + mLocationOnScreen[0] + ", " + mLocationOnScreen[1]);
            }
        });
        setVisibility(View.VISIBLE);

        DisplayMetrics dm = new DisplayMetrics();
        Display display = mWindowManager.getDefaultDisplay();

        display.getRealMetrics(dm);

        mViewWidth = dm.widthPixels;
        mViewHeight = dm.heightPixels;

        // In landscape the background bitmap is rotated to fit the screen
        if (mViewWidth > mViewHeight) {
            // Rotating −90° about the origin maps (x,y) to (y,−x), and the translate adds the
            // height. On a 1920×1080 screen, a 1080×1920 portrait bitmap's corner (1080,0) lands
            // at (0,0) and (0,1920) lands at (1920,1080), so the bitmap fills the landscape
            // screen.
            mMatrix.postRotate(-90.0f, 0.0f, 0.0f);
            mMatrix.postTranslate(0.0f, mViewHeight);
        }

        mLaserIcon = GraphicUtil.getBitmap(getContext(), DrawableResIds.laser_point);
        // The laser trail is stroked 10 dp wide.
        LASER_POINTER_PAINT.setStrokeWidth(GraphicUtil.dpToPx(getContext(), 10));
    }

    /**
     * While presenter drawing mode is on, back leaves that mode and returns false without passing
     * the key on. In every other case normal dispatch runs.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (DrawManager.getInstance().isPresenterDrawingMode()) {
                DrawManager.getInstance().exitPresenterDrawingMode();

                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The raw actor id is converted with PaasManager.getEnc before removal, and the controller's
     * return value is passed back unchanged.
     */
    public int removeActorDrawDataList(final String rawActorId) {
        return CoreController.getInstance().removeActorDraws(PaasManager.getEnc(rawActorId));
    }

    public CoreController getDiagramManager() {
        return CoreController.getInstance();
    }

    /**
     * Maps draw types 1, 2, 16 and 8 to the shape classes, and any other type to a Pen with the
     * fixed color 0xff00ffff, ignoring the color argument. With no controller it returns a Pen
     * with the placeholder actor "UNKNOWN" and id 9000, and no screen size is set on it.
     */
    private DrawObject createDiagram(final int type, final int color){

        if (null == mDiagramManager) {
            return Pen.create("UNKNOWN", 9000L, 0xff00ffff);
        }

        final long diagramId = mDiagramManager.nextId();
        final String actorId = Channel.getMyRawId();
        DrawObject object;

        if(type == 1){
            object = Pen.create(actorId, diagramId, color);
        }else if( type == 2){
            object = ThickPen.create(actorId, diagramId, color);
        }else if( type == 16){
            object = AlphaPen.create(actorId, diagramId, color);
        }  else if( type == 8) {
            object = StraightLine.create(actorId, diagramId, color);
        } else {
            object = Pen.create(actorId, diagramId, 0xff00ffff);
        }

        object.setScreenWidth(mViewWidth);
        object.setScreenHeight(mViewHeight);

        return object;
    }

    /**
     * Applies draw data pushed for the share to the shared controller, then redraws.
     */
    private ScreenShareServiceListener mScreenShareListener = new AbstractScreenShareListener() {
        @Override
        public void onParticipantDrawData(final List<DrawObject> objectList) {
            CoreController controller = getDiagramManager();

            if (null == controller) {
                logE(TAG + "onPushDrawData() manager is NULL!!");
                return;
            }

            if (null == objectList || objectList.isEmpty()) {
                logE(TAG + "onPushDrawData() diagramList is empty!!");
                return;
            }

            // Only the first object's type is checked. Type 11 is cast to Undo and type 12 to
            // Redo, type 15 changes nothing but still triggers a refresh, and any other type adds
            // the whole list and refreshes that object's actor.
            final DrawObject object = objectList.get(0);
            int drawRequestCommandType;
            drawRequestCommandType = object.getDrawType();

            if (drawRequestCommandType == 11) {
                controller.undo(((Undo)object).getUndoId(), object.getRawActorId());
            } else if (drawRequestCommandType == 12) {
                controller.redo(((Redo)object).getRedoId(), object.getRawActorId());
            } else if (drawRequestCommandType != 15) {
                controller.addDrawList(objectList);
                controller.refreshActor(object.getRawActorId());
            }

            refershDrawingData();
        }

        @Override
        public void onARShareStarted(final String presenterId) {
            // A new AR share or screen share starts from an empty drawing.
            mDiagramManager = CoreController.getInstance();
            mDiagramManager.clear();
        }

        @Override
        public void onScreenShareStarted(final String presenterId) {
            mDiagramManager = CoreController.getInstance();
            mDiagramManager.clear();
        }
    };

    private int prevX = 0, prevY = 0;
    private final int[] mLocationOnScreen = new int[2];
    private final Matrix mMatrix = new Matrix();
    /**
     * The starting flags keep the overlay non-focusable and non-touchable, so it only displays
     * until draw mode is entered.
     */
    private static final int flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

    /**
     * Event 70021 recomputes the screen size and the background matrix. Event 70091 erases all
     * only when this device's login member is the current sharer.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void handleUiEvent(final int eventId, final Message message) {

        if (eventId == 70021) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = mWindowManager.getDefaultDisplay();

            display.getRealMetrics(dm);

            mViewWidth = dm.widthPixels;
            mViewHeight = dm.heightPixels;

            PaasManager.setDrawingVersion("");

            // The matrix is reset first; otherwise each event would stack another rotation and
            // translation onto the previous one.
            mMatrix.reset();
            if (mViewWidth > mViewHeight) {
                mMatrix.postRotate(-90.0f, 0.0f, 0.0f);
                mMatrix.postTranslate(0.0f, mViewHeight);
            }

            refershDrawingData();
        } else if (eventId == 70091) {
            final String presenterId = PaasManager.getScreenShareManager().getDrawSettings().getSharerId();

            if (TextUtils.equals(presenterId, PaasManager.getConferenceManager().getLoginMember().getActorId())) {
                onEraseAll();
                PaasManager.getScreenShareManager().requestEraseAll();
            }
        }
    }

    /**
     * The event filter limits bus delivery to ids 70021 and 70091. The controller is fetched
     * before the first refresh so that refresh has something to redraw.
     */
    @Override
    public void onAttachedToWindow() {
        logE(TAG + ":: onAttachedToWindow :: " + hashCode());
        UiEventBus.register(this, mEventFilter);

        mDiagramManager = CoreController.getInstance();

        super.onAttachedToWindow();

        Channel.getInstance().getScreenShareService().addListener(mScreenShareListener);
        DrawManager.getInstance().addListener(mDrawListener);

        refershDrawingData();
    }

    /**
     * Undoes the registrations made on attach and clears PaasManager's diagram list.
     */
    @Override
    public void onDetachedFromWindow() {
        UiEventBus.unregister(this);
        logE(TAG + ":: onDetachedFromWindow :: " + hashCode());

        Channel.getInstance().getScreenShareService().removeListener(mScreenShareListener);
        PaasManager.clearDiagramList();

        DrawManager.getInstance().removeLister(mDrawListener);

        super.onDetachedFromWindow();
    }

    private final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(
            Arrays.asList(
                    70021,
                    70091
            )
    );

    /**
     * Always returns true so the rest of the gesture keeps arriving. Because getAction is not
     * masked, secondary-pointer actions match no case and are ignored.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDrawStart(event);

                if (null != mOnDrawingTouchListener) {
                    mOnDrawingTouchListener.onDrawStart(DrawManager.getInstance().getPresenterDrawType());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                onDrawMove(event);

                if (null != mOnDrawingTouchListener) {
                    mOnDrawingTouchListener.onDrawing(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onDrawEnd(event);

                if (null != mOnDrawingTouchListener) {
                    mOnDrawingTouchListener.onDrawEnd();
                }
                break;
        }

        return true;
    }

    /**
     * For the laser, lifting the finger drops the whole trail and resets the last point to (0,0),
     * which hides the icon. For other tools, the final point is added, the stroke is committed and
     * the controller redraws.
     */
    private void onDrawEnd(final MotionEvent event) {
        final int x = (int) event.getX() + mLocationOnScreen[0];
        final int y = (int) event.getY() + mLocationOnScreen[1];

        if (DrawManager.getInstance().getPresenterDrawType() == 14) {
            LASER_POINT_LIST.clear();
            LASER_LAST_POINT.set(0, 0);
        } else {
            if (null != mDiagram) {
                mDiagram.addNewPoint(x, y);
            }

            putDrawData();
            refershDrawingData();
        }

        mDrawingPath.reset();
        invalidate();
    }

    private void onDrawMove(final MotionEvent event) {
        final int x = (int) event.getX() + mLocationOnScreen[0];
        final int y = (int) event.getY() + mLocationOnScreen[1];

        // Type 14 is the laser: its points only animate on screen and are never committed as a
        // DrawObject.
        if (DrawManager.getInstance().getPresenterDrawType() == 14) {
            LASER_LAST_POINT.set(x, y);

            // After onDrawStart the count is 0, so moves 1–7 append curves to the newest path;
            // move 8 resets the count, ends the old path with a line to the new point, and pushes
            // a new path that starts there.
            if (mCountPointerPerPath < LASER_POINTER_PER_PATH && !LASER_POINT_LIST.isEmpty()) {
                LaserPath path = LASER_POINT_LIST.peekFirst();

                if (null != path) {
                    // Uses the previous point as the control point and the midpoint as the end,
                    // which smooths the curve: prev (100,100) and current (110,120) end the
                    // segment at (105,110).
                    path.path.quadTo(prevX, prevY, (x + prevX) / 2.0f, (y + prevY) / 2.0f);
                }

                mCountPointerPerPath++;
            } else {
                mCountPointerPerPath = 0;
                LaserPath newPath = new LaserPath();
                LaserPath path = LASER_POINT_LIST.peekFirst();

                if (null != path) {
                    path.path.lineTo(x, y);
                }

                newPath.path.moveTo(x, y);
                LASER_POINT_LIST.addFirst(newPath);
            }
        } else if (null != mDiagram) {
            // A single stroke may last at most 10 seconds
            if ((event.getEventTime() - event.getDownTime()) > (10 * 1000)) {
                if (null != mOnDrawingTouchListener) {
                    mOnDrawingTouchListener.onDrawLengthExceed();
                }

                // Commits the stroke early and nulls mDiagram, so later moves in the same gesture
                // add nothing and the eventual UP only resets the preview.
                onDrawEnd(event);
            } else {
                mDiagram.addNewPoint(x, y);
                mDrawingPath.quadTo(prevX, prevY, (x + prevX) / 2.0f, (y + prevY) / 2.0f);
            }
        }

        prevX = x;
        prevY = y;

        invalidate();
    }

    /**
     * Converts the touch to screen coordinates and seeds prevX/prevY, which the midpoint smoothing
     * in onDrawMove depends on.
     */
    private void onDrawStart(final MotionEvent event) {
        prevX =  (int) event.getX() + mLocationOnScreen[0];
        prevY =  (int) event.getY() + mLocationOnScreen[1];

        if (DrawManager.getInstance().getPresenterDrawType() == 14) {
            LASER_LAST_POINT.set(prevX, prevY);
            LaserPath path = new LaserPath();

            path.path.moveTo(prevX, prevY);
            mCountPointerPerPath = 0;
            LASER_POINT_LIST.addFirst(path);
        } else {
            // Scales thickness from DrawManager's display width to the real width: with a real
            // width of 1080, a display width of 540 and thickness 5, s is 2 and the size is 10; a
            // size that truncates to 0 becomes 1.
            final float s = (mViewWidth / (float) DrawManager.getInstance().getDisplayWidth());

            mDiagram = createDiagram(DrawManager.getInstance().getPresenterDrawType(), DrawManager.getInstance().getPresenterDrawColor());
            mDiagram.addNewPoint(prevX, prevY);

            int size = (int) (DrawManager.getInstance().getPresenterDrawThickness() * s);
            mDiagram.setDrawSize(size > 0 ? size : 1);

            mDrawingPath.reset();
            mDrawingPath.moveTo(prevX, prevY);

            CURRENT_PATH_PAINT.setStrokeWidth(s * DrawManager.getInstance().getPresenterDrawThickness());
            CURRENT_PATH_PAINT.setColor(DrawManager.getInstance().getPresenterDrawColor());
        }

        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Cancels the view's screen offset so the screen-absolute paths and the background line up
        // with what is under them.
        canvas.translate(-mLocationOnScreen[0], -mLocationOnScreen[1]);

        // The background bitmap is drawn only while the controller holds something.
        if (null != BackgroundCache.bitmap && null != mDiagramManager && !mDiagramManager.isBlank()) {
            canvas.drawBitmap(BackgroundCache.bitmap, mMatrix,BITMAP_PAINT);
        }

        if (!mDrawingPath.isEmpty()) {
            canvas.drawPath(mDrawingPath, CURRENT_PATH_PAINT);
        }

        if (LASER_LAST_POINT.x == 0 && LASER_LAST_POINT.y == 0) {
            return;
        }

        // Requests another frame each time while laser paths remain, which drives the fade
        // animation until the list is empty.
        if (!LASER_POINT_LIST.isEmpty()) {
            invalidate();
        }

        // Laser trail fades out; the oldest path is dropped once fully transparent
        for (LaserPath path : LASER_POINT_LIST) {
            LASER_POINTER_PAINT.setColor(LASER_POINTER_COLOR);
            // Alpha starts at 50, so a path drops 2 per frame it is reached and goes negative
            // after 26 such frames.
            LASER_POINTER_PAINT.setAlpha(path.alpha);
            canvas.drawPath(path.path, LASER_POINTER_PAINT);

            path.alpha -= 2;
            if (path.alpha < 0) {
                // Removes the oldest path; the loop breaks at once so the iterator is not used
                // after the deque has changed.
                LASER_POINT_LIST.removeLast();
                break;
            }
        }

        if (null != mLaserIcon) {
            // Centers the laser icon on the last laser point.
            canvas.drawBitmap(mLaserIcon, LASER_LAST_POINT.x - mLaserIcon.getWidth() / 2.0f, LASER_LAST_POINT.y - mLaserIcon.getHeight() / 2.0f, BITMAP_PAINT);
        }
    }

    /**
     * Recomputes the controller's drawing at the current screen size and schedules a redraw.
     */
    private void refershDrawingData() {
        logE(TAG + "Draw :: refershDrawingData()");
        if(null != mDiagramManager){
            mDiagramManager.refresh(mViewWidth, mViewHeight);
            invalidate();
        } else {
            logE(TAG + "Draw :: refershDrawingData() mDiagramManager is NULL!!");
        }
    }

    /**
     * Nulling mDiagram after the hand-off makes repeated calls for the same stroke do nothing, and
     * the count update reports the committed shape's draw type.
     */
    private void putDrawData() {
        CoreController manager = mDiagramManager;
        if (null == manager) {
            return;
        }

        if (mDiagram == null) {
            return;
        }

        manager.addDrawData(mDiagram);
        Channel.getInstance().getScreenShareService().updateDrawCount(mDiagram.getDrawType());
        mDiagram = null;
    }

    /**
     * Looks the WindowManager up again if needed, then takes the overlay out of the window it
     * added itself to in init.
     */
    public void removeView() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        mWindowManager.removeView(this);
    }

    public void logE(final String s) {
        PaaSLog.e(s);
    }

    /**
     * Its constructor is private, so only this view creates paths; each path starts at alpha 50
     * and fades on its own.
     */
    public static class LaserPath {
        public final Path path = new Path();
        public int alpha = 50;

        private LaserPath() {
        }
    }

    /**
     * The size limit is enforced only in addFirst, which is the only way this view adds laser
     * paths; whatever falls past the limit is dropped from the tail.
     */
    public static class LimitedDeque<E>  extends ArrayDeque<E> {
        private final int limit;

        public LimitedDeque(int limit) {
            this.limit = limit;
        }

        @Override
        public void addFirst(E element) {
            super.addFirst(element);
            while (size() > limit) {
                super.removeLast();
            }
        }
    }

    static {
        // The preview stroke blends with OVERLAY and uses round joins and caps, so both the stroke
        // ends and the corners are rounded.
        CURRENT_PATH_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        CURRENT_PATH_PAINT.setFilterBitmap(false);
        CURRENT_PATH_PAINT.setAntiAlias(true);
        CURRENT_PATH_PAINT.setStrokeJoin(Paint.Join.ROUND);
        CURRENT_PATH_PAINT.setStrokeCap(Paint.Cap.ROUND);
        CURRENT_PATH_PAINT.setStyle(Paint.Style.STROKE);
        CURRENT_PATH_PAINT.setDither(true);

        LASER_POINTER_PAINT.setFilterBitmap(false);
        LASER_POINTER_PAINT.setAntiAlias(true);
        LASER_POINTER_PAINT.setStrokeCap(Paint.Cap.ROUND);
        LASER_POINTER_PAINT.setStyle(Paint.Style.STROKE);
        LASER_POINTER_PAINT.setDither(true);
    }
}
