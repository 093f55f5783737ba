/*
 * Renders the ARCore camera image with shared 3D line and sticker drawings in a GLSurfaceView,
 * then reads each finished frame back into one of four rotating pixel buffers and passes it to the
 * screen capturer. Local touches, and remote draw data arriving through the screen-share listener,
 * both end up in per-user drawing controllers and in the line and sticker renderers. Most changes
 * are posted with queueEvent so they run on the GL thread between frames. Selection taps are
 * queued and drained at the start of each frame, and remote move or scale requests wait briefly
 * for that selection. start() creates and resumes the session, pause() and stop() pause it and
 * clear drawings, and detaching from the window closes it.
 */
package com.lansabex.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import com.synono.doc.vcmsg.model.DrawPoint;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.ar.ArDrawingController;
import com.lansabex.sdk.ar.ArDrawingItem;
import com.lansabex.sdk.ar.ArDrawingObject;
import com.lansabex.sdk.ar.ArDrawingType;
import com.lansabex.sdk.ar.ArMovable;
import com.lansabex.sdk.ar.ArSelectable;
import com.lansabex.sdk.ar.data.ArLine;
import com.lansabex.sdk.ar.data.ArSticker;
import com.lansabex.sdk.ar.renderers.ArLineRenderer;
import com.lansabex.sdk.ar.renderers.ArStickerRenderer;
import com.lansabex.sdk.ar.renderers.BackgroundRenderer;
import com.lansabex.sdk.ar.renderers.PlaneRenderer;
import com.lansabex.sdk.ar.renderers.PointCloudRenderer;
import com.lansabex.sdk.listener.ChannelListener;
import com.lansabex.sdk.listener.ScreenShareServiceListener;
import com.lansabex.sdk.util.PaaSLog;
import com.lansabex.sdk.view.util.ArShareUtil;
import com.lansabex.sdk.view.util.GraphicUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.CoreController;
import unnamed.DrawObject;
import unnamed.DrawableResIds;
import unnamed.UiEventBus;

/**
 * Serves as its own renderer, so the GL thread calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame on this object, while touch, channel and UI-bus callbacks come in on other threads.
 */
public class ArShareView extends GLSurfaceView implements GLSurfaceView.Renderer, UiEventBus.UiEventListener {
    private static final String TAG = "[ArShareView] ";
    /**
     * Number of readback buffers that onEndFrame cycles through. arFrameIdx runs 0, 1, 2, 3 and
     * then wraps to 0.
     */
    private static final int AR_BUFFERING_CNT = 4;

    /**
     * Shared by all instances and replaced as a set by reallocateFrameBuffer. Each buffer holds
     * width*height*4 RGBA bytes, for example 1080*1920*4 = 8,294,400 bytes.
     */
    private static ByteBuffer[] arFrame = new ByteBuffer[AR_BUFFERING_CNT];
    private static LinkedBlockingQueue<ByteBuffer> arFrameQueue = new LinkedBlockingQueue<>();
    private int arFrameIdx;
    private int mWidth;
    private int mHeight;
    /**
     * Set by onSurfaceChanged and consumed once by the next onBeginFrame, which passes the
     * rotation and size to the session.
     */
    private boolean mViewportChanged;
    /**
     * Atomic because pause and resume write it on the caller's thread while the GL thread reads it
     * before each session update.
     */
    private AtomicBoolean mPaused = new AtomicBoolean(false);
    /**
     * Both matrices are refreshed from the camera every frame. The gesture callbacks on the UI
     * thread also read them to convert between screen and world positions.
     */
    private float[] mViewMatrix = new float[16];
    private float[] mProjMatrix = new float[16];
    private boolean showPointCloud = false;
    private boolean showPlanes = false;

    /**
     * These flags are written by onTouchEvent and mTouchHandler and read on the GL thread.
     * isTouchStarted marks the first frame of a stroke, and isTouchEnded lets the frame loop
     * cancel the pending stroke timeout once.
     */
    private AtomicBoolean isTouchDragging = new AtomicBoolean();
    private AtomicBoolean isTouchStarted = new AtomicBoolean();
    private AtomicBoolean isTouchEnded = new AtomicBoolean();
    /**
     * Latest touch position in view pixels, updated on every touch event and read by the frame
     * loop.
     */
    private float mTouchX;
    private float mTouchY;

    /**
     * World position of the last accepted stroke point. New points are tested against it so that
     * points placed too close together are skipped.
     */
    private float[] mDrawingPos = new float[3];
    /**
     * Distance argument for the first projection of a touch, used before the per-stroke distance
     * has been derived.
     */
    private static float DEFAULT_DRAWING_DISTANCE = 0.5f;
    /**
     * Derived once at the start of a stroke by calculateDestPositionToVec3 and reused for every
     * later point of the same stroke.
     */
    private float mDrawingDistance;

    private ArDrawingType mCurrentArDrawType = ArDrawingType.AR_DRAWING_TYPE_LINE;
    /**
     * Key into mArStickerMap for sticker placement. In sticker mode, a value of 0 also turns
     * ACTION_DOWN into a selection tap.
     */
    private int mSubType = 0;
    private int mDrawingColor = 0xffffffff;
    private float mDrawingThickness = 3.0f;

    /**
     * Converts the UI thickness into a line width. The default is 3.0 / 500 = 0.006.
     */
    private float DRAWING_THICKNESS_RATIO = 500f;

    /**
     * One controller per user id, holding that user's drawn items and undo/redo history. The map
     * is synchronized because listener, UI and GL threads all touch it, and deleteAll locks it
     * while iterating, as a synchronizedMap requires.
     */
    private Map<String, ArDrawingController> mArDrawingManager = Collections.synchronizedMap(new HashMap<String, ArDrawingController>());
    /**
     * Sticker templates keyed by subtype. They are filled by registerSticker, and each placement
     * clones one of them.
     */
    private Map<Integer, ArSticker> mArStickerMap = new HashMap<>();

    /**
     * Set only by addHostUser. Local strokes, stickers and gestures all act on this user's
     * controller and selection.
     */
    private String mMyUserId;

    private Session mSession;

    private PointCloudRenderer mPointCloudRenderer;
    private ArLineRenderer mLineRenderer;
    private ArStickerRenderer mStickerRenderer;
    private BackgroundRenderer mBackgroundRenderer;
    private PlaneRenderer mPlaneRenderer;

    /**
     * Both stay null until the first successful session update. Touch handling, remote drawing and
     * selection check them before use.
     */
    private Frame mFrame;
    private Camera mCamera;

    /**
     * Border colour per user, applied to that user's stickers. addRemoteUser picks colours that no
     * current entry uses.
     */
    private Map<String, Integer> mBorderColorMap = new HashMap<>();

    /**
     * Holds at most one selected object per user. select, unselect and the tap drain keep it that
     * way by cancelling the previous entry first.
     */
    private Map<String, ArSelectable> mSelectedObjectMap = new HashMap<>();

    private GestureDetector mDragDetector;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Taps waiting for the GL thread, with a capacity of 16. offer drops a tap when the queue is
     * full.
     */
    private final ArrayBlockingQueue<ArTap> mTapQueue = new ArrayBlockingQueue<>(16);
    /**
     * Set to true by the listener thread before it queues a remote select. select() clears it on
     * the GL thread once it has drained a remote user's tap, which lets the listener go on to
     * translate or scale.
     */
    private AtomicBoolean mRemoteSelecting = new AtomicBoolean(false);

    /**
     * A screen position in view pixels, tapped by a given user, to be hit-tested against that
     * user's objects on the GL thread.
     */
    public static class ArTap {
        public String userId;
        public float x;
        public float y;

        public ArTap(String userId, float x, float y) {
            this.userId = userId;
            this.x = x;
            this.y = y;
        }
    }

    private ArShareViewListener mArShareViewListener = null;

    /**
     * Callbacks for local touch strokes. onDrawLengthExceed fires when a stroke has run for 10
     * seconds and is ended by mTouchHandler.
     */
    public interface ArShareViewListener {
        void onDrawStart();
        void onDrawMove(MotionEvent event);
        void onDrawEnd();
        void onDrawLengthExceed();
    }

    /**
     * Keeps the per-user controllers in step with channel membership. Participants with an empty
     * actor id are ignored.
     */
    private ChannelListener mChannelListener = new AbstractChannelListener() {
        @Override
        public void onParticipantConnected(Participant participant) {
            PaaSLog.d(TAG, "mChannelListener.onParticipantConnected - " + participant.getActorId());
            String userId = participant.getActorId();
            if (TextUtils.isEmpty(userId)) return;
            addRemoteUser(userId);
        }

        @Override
        public void onParticipantDisconnected(Participant participant, int reason, String s) {
            PaaSLog.d(TAG, "mChannelListener.onParticipantDisconnected - " + participant.getActorId());
            String userId = participant.getActorId();
            if (TextUtils.isEmpty(userId)) return;
            removeRemoteUser(userId);
        }

    };

    private ScreenShareServiceListener mScreenShareListener = new AbstractScreenShareListener() {
        @Override
        public void onARShareStarted(String hostId) {
            // At share start, discards old diagrams, registers the host (which also sets
            // mMyUserId) and then every other participant with a non-empty id.
            PaasManager.clearDiagramList();
            addHostUser(hostId);
            List<Participant> participants = PaasManager.getChannel().getParticipants();
            for (Participant participant : participants) {
                String userId = participant.getActorId();
                if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, mMyUserId)) continue;
                addRemoteUser(userId);
            }
        }

        @Override
        public void onParticipantDrawData(List<DrawObject> diagramList) {
            // Only the first DrawObject in the list is used. Its draw type selects the action, and
            // remote coordinates are rescaled using the longer side of the sender's screen.
            if (CoreController.getInstance() == null) {
                logE(TAG + "onPushDrawData() manager is NULL!!");
                return;
            }

            if (diagramList == null || diagramList.isEmpty()) {
                logE(TAG + "onPushDrawData() diagramList is empty!!");
                return;
            }
            // remote diagram drawing
            DrawObject first = diagramList.get(0);
            int drawType = first.getDrawType();
            switch (drawType) {
                case 1:
                    // Type 1 becomes a remote line. The longer sender side is passed as size, and
                    // remoteDraw divides by it to map points onto this view.
                    remoteDraw(first.getActorId(), first.getDrawPointList(), Math.max(first.getScreenWidth(), first.getScreenHeight()), first.getColor(), first.getDrawSize());
                    break;
                case 23: {
                    // Type 23 selects and then translates. The select runs later on the GL thread,
                    // so this thread spins until select() clears mRemoteSelecting or about 2000 ms
                    // pass, and only then queues the translate so that it sees the new selection.
                    mRemoteSelecting.set(true);
                    remoteSelect(first.getActorId(), first.getDrawPointList(), Math.max(first.getScreenWidth(), first.getScreenHeight()));
                    int start = (int) System.currentTimeMillis();
                    while (mRemoteSelecting.get()) {
                        if ((int) System.currentTimeMillis() - start > 2000) break;
                    }
                    remoteTranslate(first.getActorId(), first.getDrawPointList(), Math.max(first.getScreenWidth(), first.getScreenHeight()));
                }
                break;
                case 24: {
                    // Type 24 follows the same select-and-wait sequence as 23 but then applies the
                    // sender's scale factor to the selected object.
                    mRemoteSelecting.set(true);
                    remoteSelect(first.getActorId(), first.getDrawPointList(), Math.max(first.getScreenWidth(), first.getScreenHeight()));
                    int start = (int) System.currentTimeMillis();
                    while (mRemoteSelecting.get()) {
                        if ((int) System.currentTimeMillis() - start > 2000) break;
                    }
                    remoteScale(first.getActorId(), first.getScaleXY());
                }
                break;
                case 22:
                    // Type 22 only selects, and 21 places a sticker at the first point. Types 11
                    // and 12 undo or redo the sender's own history.
                    remoteSelect(first.getActorId(), first.getDrawPointList(), Math.max(first.getScreenWidth(), first.getScreenHeight()));
                    break;
                case 21:
                    remoteSticker(first.getActorId(), first.getDrawPointList(), Math.max(first.getScreenWidth(), first.getScreenHeight()), first.getColor(), first.getSubType());
                    break;
                case 11:
                    undo(first.getActorId());
                    break;
                case 12:
                    redo(first.getActorId());
                    break;
                default:
                    logE(TAG + "invalid type.");
                    break;
            }
        }
    };

    /**
     * Bound to the looper of the constructing thread. Message 0 is posted 10 seconds after a line
     * stroke starts. If it fires before the finger lifts, the stroke ends as though the finger had
     * been lifted and the listener is told its length was exceeded.
     */
    private Handler mTouchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isTouchDragging.set(false);
            isTouchEnded.set(true);
            isTouchStarted.set(false);
            if (mArShareViewListener != null) mArShareViewListener.onDrawLengthExceed();
            super.handleMessage(msg);
        }
    };

    public ArShareView(Context context) {
        super(context);
        initializeAr();
    }

    public ArShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAr();
    }

    public void logE(String log) {
        PaaSLog.e(log);
    }

    /**
     * Reports whether ARCore lists this device as supported, without starting an install.
     */
    public boolean isArShareSupported(Context context) {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(context);
        return availability.isSupported();
    }

    /**
     * Asks ARCore to install or update itself, with the user-requested flag set. INSTALL_REQUESTED
     * means an install flow has started, so the method returns false until a later call sees it
     * installed. Any exception is logged and also returns false.
     */
    public boolean isArShareViewAvailable(Activity activity) {
        try {
            switch (ArCoreApk.getInstance().requestInstall(activity, true)) {
                case INSTALL_REQUESTED:
                    return false;
                case INSTALLED:
                default:
                    return true;
            }
        } catch (Exception e) {
            logE(TAG + e.getMessage());
            return false;
        }
    }

    /**
     * Runs at most once per session lifetime. On any failure mSession is reset to null, so resume
     * and stop do nothing and frames are drawn without a camera image.
     */
    private void initializeSession() {
        if (mSession != null) {
            PaaSLog.w(TAG, "The session has already been setup, cannot set it up again.");
            return;
        }
        try {
            mSession = new Session(getContext());
            Config config = mSession.getConfig();
            config.setFocusMode(Config.FocusMode.AUTO);
            mSession.configure(config);
            mSession.resume();
        } catch (Exception e) {
            logE(TAG + e.getMessage());
            mSession = null;
        }
    }

    /**
     * Renderers are only constructed here. Their GL setup waits for onSurfaceCreated, which has a
     * live context. The EGL version and config must be set before setRenderer, and the render mode
     * after it. The config asks for 8-bit RGBA with a 16-bit depth buffer and an 8-bit stencil
     * buffer.
     */
    private void initializeAr() {
        mBackgroundRenderer = new BackgroundRenderer();
        mLineRenderer = new ArLineRenderer();
        mStickerRenderer = new ArStickerRenderer();
        mPointCloudRenderer = new PointCloudRenderer();
        mPlaneRenderer = new PlaneRenderer();

        // Keeping the EGL context across pauses avoids losing the textures and programs that the
        // renderers set up in onSurfaceCreated.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Applies the per-event scale factor only when the local user's selection
                // implements ArMovable.
                ArSelectable arSelectable = mSelectedObjectMap.get(mMyUserId);
                if (arSelectable instanceof ArMovable) {
                    ((ArMovable) arSelectable).scale(detector.getScaleFactor());
                }
                return true;
            }
        });
        mDragDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                ArSelectable arSelectable = mSelectedObjectMap.get(mMyUserId);
                if (arSelectable instanceof ArMovable && arSelectable instanceof ArDrawingObject) {
                    ArDrawingObject object = ((ArDrawingObject) arSelectable);

                    float[] origin = {0, 0, 0, 1};
                    float[] transformed = new float[4];
                    float[] modelView = new float[16];
                    float[] modelViewProj = new float[16];

                    Matrix.multiplyMM(modelView, 0, mViewMatrix, 0, object.mModelMatrix, 0);
                    Matrix.multiplyMM(modelViewProj, 0, mProjMatrix, 0, modelView, 0);
                    Matrix.multiplyMV(transformed, 0, modelViewProj, 0, origin, 0);
                    // NDC runs from -1 to 1 and maps to 0 to width. Y is flipped because screen y
                    // grows downward. For example, NDC (0, 0) on a 1080x1920 view becomes (540,
                    // 960).
                    float screenX = (((transformed[0] / transformed[3]) + 1f) * mWidth) / 2f;
                    float screenY = (float) mHeight - (((transformed[1] / transformed[3]) + 1f) * mHeight) / 2f;

                    float[] oldDraggedPosition = new float[3];
                    float[] newDraggedPosition = new float[3];

                    // object.mDistance was last set by selectArObjectFromList when this object was
                    // picked.
                    ArShareUtil.getScreenPoint(screenX, screenY, mWidth, mHeight, mViewMatrix, mProjMatrix, object.mDistance, oldDraggedPosition);
                    ArShareUtil.getScreenPoint((screenX + distanceX), (screenY + distanceY), mWidth, mHeight, mViewMatrix, mProjMatrix, object.mDistance, newDraggedPosition);

                    float dx = oldDraggedPosition[0] - newDraggedPosition[0];
                    float dy = oldDraggedPosition[1] - newDraggedPosition[1];
                    float dz = oldDraggedPosition[2] - newDraggedPosition[2];

                    ((ArMovable) arSelectable).move(dx, dy, dz);
                }
                return true;
            }
        });
    }

    /**
     * *******************************************
     * Life Cycle
     * *******************************************
     */

    public void start() {
        logE(TAG + "start()");
        // Creates the session if needed and then runs the same path as resume.
        initializeSession();
        resume();
    }

    public void resume() {
        logE(TAG + "resume()");
        if (mSession != null) {
            try {
                // mPaused is cleared before the session resumes so the next frame calls update
                // again.
                mPaused.set(false);
                mSession.resume();
            } catch (CameraNotAvailableException e) {
                logE(TAG + "resume() - CameraNotAvailable");
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        logE(TAG + "stop()");
        // Unlike pause, stop does not ask the screen-share manager to erase remote drawings. Both
        // clear local drawings on the GL thread.
        stopARSession();
        PaasManager.clearDiagramList();
        deleteAll();
    }

    public void pause() {
        logE(TAG + "pause()");
        stopARSession();
        PaasManager.clearDiagramList();
        PaasManager.getScreenShareManager().requestEraseAll();
        deleteAll();
    }

    public int onResize(int w, int h) {
        // Delegates to the screen capturer and returns its result unchanged.
        int result = PaasManager.getScreenCapturer().onARResize(w, h);
        logE(String.format("%sonResize() %d x %d , result : %d", TAG, w, h, result));
        return result;
    }

    private void stopARSession() {
        if (mSession != null) {
            // mPaused is set before pausing so the GL thread stops calling update on the paused
            // session.
            mPaused.set(true);
            mSession.pause();
        }
    }

    /**
     * rendering
     */

    private void onBeginFrame() {
        // Handle display rotations.
        if (mSession != null && !mPaused.get()) {
            if (mViewportChanged) {
                mViewportChanged = false;
                // Context.getSystemService(Class) needs API 23, so on older versions the display
                // geometry is never pushed.
                if (Build.VERSION.SDK_INT >= 23) {
                    WindowManager wm = getContext().getSystemService(WindowManager.class);
                    mSession.setDisplayGeometry(
                            wm.getDefaultDisplay().getRotation(),
                            mWidth,
                            mHeight);
                }
            }
            // The camera texture has to be named before update so that the frame's camera image
            // lands in the background renderer's texture.
            mSession.setCameraTextureName(mBackgroundRenderer.getTextureId());
            try {
                mFrame = mSession.update();
                mCamera = mFrame.getCamera();
                mCamera.getViewMatrix(mViewMatrix, 0);
                // Near and far clip planes of 0.03 and 100 are passed to the projection matrix.
                mCamera.getProjectionMatrix(mProjMatrix, 0, 0.03f, 100.0f);

                // Each acquired point cloud is released in the same frame after the renderer has
                // copied what it needs.
                PointCloud pointCloud = mFrame.acquirePointCloud();
                mPointCloudRenderer.update(pointCloud);
                pointCloud.release();

                mPlaneRenderer.update(mSession.getAllTrackables(Plane.class), mCamera.getDisplayOrientedPose());
                mStickerRenderer.update(mCamera.getDisplayOrientedPose());
            } catch (Exception e) {
                // Whatever mFrame and mCamera got before the throw is kept, so drawing goes on
                // with the last good values.
                logE(TAG + "onBeginFrame Exception " + e.getMessage());
            }
            // Drains taps queued by selectArObject and clears mRemoteSelecting once a remote tap has been handled, which
            // releases the listener thread waiting in onParticipantDrawData.
            select();
            // mFrame and mCamera stay null until an update succeeds, so a touch waits for them.
            if (isTouchDragging.get() && mFrame != null) {
                // First frame of a stroke. A line starts the 10-second timeout, fixes the stroke
                // depth and creates a new line. A sticker is placed at the touch, turned about the
                // Y axis by the camera's yaw in degrees.
                if (isTouchStarted.get()) {
                    isTouchStarted.set(false);
                    float screenx = mTouchX;
                    float screeny = mTouchY;

                    if (mCurrentArDrawType == ArDrawingType.AR_DRAWING_TYPE_LINE) {
                        mTouchHandler.sendEmptyMessageDelayed(0, 10000);
                        calculateDestPositionToVec3(screenx, screeny);
                        addLine(mDrawingPos[0], mDrawingPos[1], mDrawingPos[2]);
                    } else {
                        calculateDestPositionToVec3(screenx, screeny);
                        Pose pose = mCamera.getDisplayOrientedPose();
                        float[] quaternion = pose.getRotationQuaternion();
                        float euler_y = ArShareUtil.eulerDegreeFromQuaternion(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);

                        PaaSLog.d(TAG, "euler Y : " + euler_y);
                        float[] modelMatrix = ArShareUtil.createMatrix(mDrawingPos[0], mDrawingPos[1], mDrawingPos[2]);
                        Matrix.rotateM(modelMatrix, 0, euler_y, 0f, 1f, 0f);
                        addSticker(mSubType, modelMatrix, mDrawingColor, mMyUserId);
                    }
                } else {
                    // Later frames extend only lines. The current touch is projected at the
                    // stroke's fixed depth and appended if it is not too close to the last
                    // accepted point, which then becomes mDrawingPos.
                    if (mCurrentArDrawType == ArDrawingType.AR_DRAWING_TYPE_LINE) {
                        final float[] newPosition = new float[3];
                        ArShareUtil.getScreenPoint(mTouchX, mTouchY, mWidth, mHeight, mViewMatrix, mProjMatrix, mDrawingDistance, newPosition);
                        // check position.
                        if (!ArShareUtil.checkTooClose(newPosition, mDrawingPos)) {
                            extendLine(newPosition[0], newPosition[1], newPosition[2]);
                            ArShareUtil.outVector(mDrawingPos, newPosition);
                        }
                    }
                }
            } else {
                // Once the finger lifts (or the timeout fires), the pending timeout is removed and
                // the flag is reset so this runs only once.
                if (isTouchEnded.get()) {
                    mTouchHandler.removeMessages(0);
                    isTouchEnded.set(false);
                }
            }
        }
    }

    /**
     * Runs after every draw so the captured image includes the overlays. glReadPixels starts at
     * the bottom-left, so rows arrive bottom-up. The stride is width*4 bytes, for example 4320 for
     * a 1080-wide view. Because the index rotates, each buffer is rewritten only every fourth
     * frame.
     */
    private void onEndFrame() {
        // read pixels of ARFrame
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, arFrame[arFrameIdx]);

        // send the AR output
        PaasManager.getScreenCapturer().sendBuffer(arFrame[arFrameIdx], 0, 0, mWidth, mHeight, mWidth * 4, 0);

        ++arFrameIdx;
        if (arFrameIdx >= AR_BUFFERING_CNT)
            arFrameIdx = 0;
    }

    /**
     * GLSurfaceView.Renderer overrides
     */

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // Runs on the GL thread with a new context, so every renderer's GL state is created here.
        logE(String.format("%sonSurfaceCreated", TAG));
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        arFrameQueue.clear();
        arFrameIdx = 0;

        mBackgroundRenderer.init();
        mLineRenderer.init(getContext());
        mStickerRenderer.init(getContext());

        // Grid texture used to draw detected planes.
        Bitmap bitmap = GraphicUtil.getBitmap(getContext(), DrawableResIds.grid);
        mPlaneRenderer.init(bitmap);
        mPointCloudRenderer.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int w, int h) {
        logE(String.format("%sonsurfaceChanged - %d x %d", TAG, w, h));
        // The next frame pushes the new geometry to the session. Buffers are reallocated only when
        // the size actually changes, but the capturer is told the size every time.
        GLES20.glViewport(0, 0, w, h);
        mViewportChanged = true;
        arFrameIdx = 0;
        if (mWidth != w || mHeight != h) {
            mWidth = w;
            mHeight = h;
            reallocateFrameBuffer(w, h);
        }
        PaasManager.getScreenCapturer().setSize(mWidth, mHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        onBeginFrame();

        // Background, lines and stickers are drawn only once a frame exists. The point cloud and
        // planes depend on their visibility flags.
        if (mFrame != null) {
            mBackgroundRenderer.draw(mFrame);
            mLineRenderer.draw(mViewMatrix, mProjMatrix);
            mStickerRenderer.draw(mViewMatrix, mProjMatrix);
        }

        if (showPointCloud) mPointCloudRenderer.draw(mViewMatrix, mProjMatrix);

        if (showPlanes) mPlaneRenderer.draw(mViewMatrix, mProjMatrix);

        onEndFrame();
    }

    /**
     * Static and synchronized because the buffers are shared by all instances. Each buffer is
     * direct and in native byte order, at 4 bytes per pixel.
     */
    private static synchronized void reallocateFrameBuffer(int width, int height) {
        for (int i = 0; i < AR_BUFFERING_CNT; i++) {
            arFrame[i] = ByteBuffer.allocateDirect(width * height * 4);
            arFrame[i].order(ByteOrder.nativeOrder());
        }
        arFrameQueue.clear();
    }

    /**
     * Records the local user id and gives it a fresh controller, which replaces any existing one
     * for that id. The host's border colour is not checked against the others.
     */
    private void addHostUser(String userId) {
        PaaSLog.d(TAG, "addHostUser - " + userId);

        ArDrawingController arController = new ArDrawingController();
        mArDrawingManager.put(userId, arController);

        int borderColor = ArShareUtil.getRandomColor();
        mBorderColorMap.put(userId, borderColor);

        mMyUserId = userId;
    }

    /**
     * Replaces any controller for the id. The loop draws random colours until it finds one that no
     * current map entry uses.
     */
    private void addRemoteUser(String userId) {
        PaaSLog.d(TAG, "addRemoteUser - " + userId);
        ArDrawingController arController = new ArDrawingController();
        mArDrawingManager.put(userId, arController);

        int borderColor;
        do {
            borderColor = ArShareUtil.getRandomColor();
        } while (mBorderColorMap.containsValue(borderColor));

        mBorderColorMap.put(userId, borderColor);
    }

    /**
     * Only the controller is dropped. The user's border colour stays in mBorderColorMap, so later
     * remote users avoid it.
     */
    private void removeRemoteUser(String userId) {
        PaaSLog.d(TAG, "removeRemoteUser - " + userId);
        mArDrawingManager.remove(userId);
    }

    public void setArShareViewListener(ArShareViewListener listener) {
        mArShareViewListener = listener;
    }

    /**
     * Drawing touch event
     */

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event goes to both gesture detectors before the stroke flags, so a drag in
        // selection mode moves the selection and also runs the stroke path.
        mScaleDetector.onTouchEvent(motionEvent);
        mDragDetector.onTouchEvent(motionEvent);

        mTouchX = motionEvent.getX();
        mTouchY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap in sticker mode with subtype 0 is queued as a selection. isTouchStarted is
                // still set, so the frame loop calls addSticker with subtype 0, which only places
                // something if a subtype-0 template is registered.
                if (mCurrentArDrawType == ArDrawingType.AR_DRAWING_TYPE_STICKER && mSubType == 0)
                    selectArObject(mMyUserId, mTouchX, mTouchY);
                isTouchDragging.set(true);
                isTouchStarted.set(true);
                if (mArShareViewListener != null) mArShareViewListener.onDrawStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchDragging.set(false);
                isTouchStarted.set(false);
                isTouchEnded.set(true);
                if (mArShareViewListener != null) mArShareViewListener.onDrawEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mArShareViewListener != null) mArShareViewListener.onDrawMove(motionEvent);
                break;
        }
        // Returns true so the view receives the rest of the gesture after ACTION_DOWN.
        return true;
    }

    private void calculateDestPositionToVec3(float x, float y) {
        // Fills mDrawingPos from a hit test around the touch and then from a projection at the
        // default distance. It derives mDrawingDistance from that position and finally reprojects
        // the touch at that distance, which all later points of the stroke reuse.
        ArShareUtil.getWorldPositionWithNeighborhood(x, y, mDrawingPos, mFrame);
        ArShareUtil.getScreenPoint(x, y, mWidth, mHeight, mViewMatrix, mProjMatrix, DEFAULT_DRAWING_DISTANCE, mDrawingPos);
        mDrawingDistance = ArShareUtil.findDirectionRate(x, y, mWidth, mHeight, mViewMatrix, mProjMatrix, mDrawingPos);
        ArShareUtil.getScreenPoint(mTouchX, mTouchY, mWidth, mHeight, mViewMatrix, mProjMatrix, mDrawingDistance, mDrawingPos);
    }

    public void deleteAll() {
        // Runs on the GL thread. Every controller is cleared while holding the map's lock, and
        // both renderers are emptied. Users stay registered.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (mArDrawingManager) {
                    for (String key : mArDrawingManager.keySet()) {
                        mArDrawingManager.get(key).clear();
                    }
                }
                mLineRenderer.clearObject();
                mStickerRenderer.clearObject();
            }
        });
    }

    public void undo(final String userId) {
        // The id is checked on the calling thread, and the controller is fetched again on the GL
        // thread because the user may leave in between. The undone item is removed from the line
        // renderer if it is a line, otherwise from the sticker renderer.
        if (!mArDrawingManager.containsKey(userId)) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ArDrawingController controller = mArDrawingManager.get(userId);
                if (controller == null) return;
                ArDrawingItem item = controller.undo();
                if (item == null) return;
                ArDrawingObject object = item.getObject();
                ArDrawingType type = item.getType();
                if (type == ArDrawingType.AR_DRAWING_TYPE_LINE) {
                    mLineRenderer.removeObject(object);
                } else {
                    mStickerRenderer.removeObject(object);
                }
            }
        });
    }

    public void redo(final String userId) {
        // Mirrors undo: the item returned by the controller is re-added to the renderer that
        // matches its type.
        if (!mArDrawingManager.containsKey(userId)) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ArDrawingController controller = mArDrawingManager.get(userId);
                if (controller == null) return;
                ArDrawingItem item = controller.redo();
                if (item == null) return;
                ArDrawingObject object = item.getObject();
                ArDrawingType type = item.getType();
                if (type == ArDrawingType.AR_DRAWING_TYPE_LINE) {
                    mLineRenderer.addObject(object);
                } else {
                    mStickerRenderer.addObject(object);
                }
            }
        });
    }

    /**
     * Drawing options
     */

    public void setDrawingColor(final int color) {
        // Queued so the change lands in order with other GL-thread work. getDrawingColor reads the
        // field directly and can return the old value until the event has run.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mDrawingColor = color;
            }
        });
    }

    public void setDrawingThickness(final float thickness) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mDrawingThickness = thickness;
            }
        });
    }

    public int getDrawingColor() {
        return mDrawingColor;
    }

    public float getDrawingThickness() {
        return mDrawingThickness;
    }

    public ArDrawingType getDrawingType() {
        return mCurrentArDrawType;
    }

    public void setDrawingType(final ArDrawingType type, final int sub) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Switching to line mode drops the local user's selection, so later drags no
                // longer move it.
                mCurrentArDrawType = type;
                mSubType = sub;
                if (mCurrentArDrawType == ArDrawingType.AR_DRAWING_TYPE_LINE)
                    unselect(mMyUserId);
            }
        });
    }

    /**
     * Plane Options
     */

    public void setPlaneVisibility(boolean isVisible) {
        // Read by onDrawFrame on every frame.
        showPlanes = isVisible;
    }

    public void setPlanePattern(Bitmap bitmap) {
        mPlaneRenderer.setPlanePattern(bitmap);
    }

    /**
     * Point cloud options.
     */

    public void setPointCloudVisibility(boolean visible) {
        showPointCloud = visible;
    }

    public void setPointCloudColor(int value) {
        mPointCloudRenderer.setColor(value);
    }

    public void setPointCloudSize(float value) {
        mPointCloudRenderer.setSize(value);
    }

    private void addLine(float x, float y, float z) {
        if (!mArDrawingManager.containsKey(mMyUserId)) return;

        // Adds the line to the controller, which makes it part of the undo history, and to the
        // renderer. Does nothing until addHostUser has registered the local user.
        ArLine arLine = new ArLine((mDrawingThickness / DRAWING_THICKNESS_RATIO), mDrawingColor);
        arLine.updatePoint(x, y, z);

        mArDrawingManager.get(mMyUserId).draw(new ArDrawingItem(ArDrawingType.AR_DRAWING_TYPE_LINE, arLine));
        mLineRenderer.addObject(arLine);
    }

    private void extendLine(float x, float y, float z) {
        if (!mArDrawingManager.containsKey(mMyUserId)) return;

        ArDrawingItem item = mArDrawingManager.get(mMyUserId).getLastItem();
        // Points are appended only when the user's last item is a line. If the last item is a
        // sticker, the point is dropped.
        if (item != null && item.getType() == ArDrawingType.AR_DRAWING_TYPE_LINE) {
            ((ArLine) item.getObject()).updatePoint(x, y, z);
        }
    }

    public void addLine(String userId, ArLine arLine) {
        if (!mArDrawingManager.containsKey(userId)) return;
        mArDrawingManager.get(userId).draw(new ArDrawingItem(ArDrawingType.AR_DRAWING_TYPE_LINE, arLine));
        mLineRenderer.addObject(arLine);
    }

    public void registerSticker(int type, ArSticker arSticker) {
        // Replaces any template registered for the same type. A texture is generated only when the
        // template has a bitmap.
        mArStickerMap.put(type, arSticker);
        Bitmap bitmap = arSticker.mBitmap;
        if (bitmap != null) mStickerRenderer.generateTexture(type, bitmap);
    }

    public void addSticker(String userId, ArSticker arSticker) {
        if (!mArDrawingManager.containsKey(userId)) return;
        mArDrawingManager.get(userId).draw(new ArDrawingItem(ArDrawingType.AR_DRAWING_TYPE_STICKER, arSticker));
        mStickerRenderer.addObject(arSticker);
    }

    private void addSticker(int subType, float[] modelMatrix, int color, String userId) {
        if (!mArDrawingManager.containsKey(userId)) return;
        if (!mArStickerMap.containsKey(subType)) {
            PaaSLog.d(TAG, "addSticker - " + subType + " type sticker is not registered.");
            return;
        }

        // Cloned so each placed sticker has its own colour, border and matrix. The new sticker
        // becomes this user's selection, which cancels the previous one.
        ArSticker arSticker = ArSticker.clone(mArStickerMap.get(subType));
        arSticker.initColor(color);
        arSticker.setBorderColor(mBorderColorMap.get(userId));
        arSticker.setModelMatrix(modelMatrix);
        mArDrawingManager.get(userId).draw(new ArDrawingItem(ArDrawingType.AR_DRAWING_TYPE_STICKER, arSticker));
        mStickerRenderer.addObject(arSticker);
        select(userId, arSticker);
    }

    /**
     * size must be positive because callers divide by it to get the scale factor.
     */
    private static boolean hasRemotePoints(List<DrawPoint> points, float size) {
        return points != null && !points.isEmpty() && size > 0;
    }

    private void remoteDraw(String userId, final List<DrawPoint> points, final float size, final int color, final float thickness) {
        if (!hasRemotePoints(points, size)) return;
        final String id = userId;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                // mFrame is only set once onBeginFrame has completed an update.
                if (mFrame == null) return;
                final float w = mWidth;
                final float h = mHeight;
                // The sender's longer side is mapped onto this view's longer side. For example,
                // size 1920 here on a 2400-pixel side gives factor 1.25, so point (100, 200)
                // becomes (125, 250).
                float factor = Math.max(w, h) / size;
                ArLine arLine = null;
                float[] destPos = new float[3];
                float rate = DEFAULT_DRAWING_DISTANCE;
                for (int i = 0; i < points.size(); i++) {
                    float x = points.get(i).getX() * factor;
                    float y = points.get(i).getY() * factor;

                    // The depth is fixed from the first point, in the same way as
                    // calculateDestPositionToVec3. All points, including the first, are then
                    // projected at that depth.
                    if (i == 0) {
                        arLine = new ArLine(thickness / DRAWING_THICKNESS_RATIO, color);
                        ArShareUtil.getWorldPositionWithNeighborhood(x, y, destPos, mFrame);
                        ArShareUtil.getScreenPoint(x, y, mWidth, mHeight, mViewMatrix, mProjMatrix, DEFAULT_DRAWING_DISTANCE, destPos);
                        rate = ArShareUtil.findDirectionRate(x, y, w, h, mViewMatrix, mProjMatrix, destPos);
                    }

                    ArShareUtil.getScreenPoint(x, y, w, h, mViewMatrix, mProjMatrix, rate, destPos);
                    arLine.updatePoint(destPos[0], destPos[1], destPos[2]);
                }

                if (arLine != null) {
                    addLine(id, arLine);
                }
            }
        });
    }

    private void remoteSticker(final String userId, final List<DrawPoint> points, final float size, final int color, final int subType) {
        if (!hasRemotePoints(points, size)) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Only the first point is used. It is placed at the first ARCore hit if there is
                // one, otherwise projected at the default distance.
                float factor = Math.max(mWidth, mHeight) / size;
                float x = points.get(0).getX() * factor;
                float y = points.get(0).getY() * factor;

                float[] pos = new float[3];

                List<HitResult> hitResultList = null;
                if (mFrame != null) {
                    hitResultList = mFrame.hitTest(x, y);
                }
                if (hitResultList != null && !hitResultList.isEmpty()) {
                    ArShareUtil.outVector(pos, hitResultList.get(0).getHitPose().getTranslation());
                } else {
                    ArShareUtil.getScreenPoint(x, y, mWidth, mHeight, mViewMatrix, mProjMatrix, DEFAULT_DRAWING_DISTANCE, pos);
                }

                // The sticker needs the camera pose for its yaw, so nothing is placed before the
                // first camera is known.
                if (mCamera == null) return;
                Pose pose = mCamera.getDisplayOrientedPose();
                float[] quaternion = pose.getRotationQuaternion();
                float euler_y = ArShareUtil.eulerDegreeFromQuaternion(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);

                PaaSLog.d(TAG, "euler Y : " + euler_y);
                float[] modelMatrix = ArShareUtil.createMatrix(pos[0], pos[1], pos[2]);
                Matrix.rotateM(modelMatrix, 0, euler_y, 0f, 1f, 0f);
                addSticker(subType, modelMatrix, color, userId);
            }
        });
    }

    private void select(String userId, ArSelectable arSelectable) {
        // Cancels and replaces any existing selection held by the same user.
        ArSelectable prevSelected = mSelectedObjectMap.get(userId);
        if (prevSelected != null) {
            prevSelected.cancel();
            mSelectedObjectMap.remove(userId);
        }
        arSelectable.select();
        mSelectedObjectMap.put(userId, arSelectable);
    }

    /**
     * Drains every queued tap on the GL thread. For each tap it cancels that user's previous
     * selection and then hit-tests the user's own objects. A hit that is already selected is
     * skipped, which leaves the user with nothing selected.
     */
    private void select() {
        boolean remoteHandled = false;
        for (ArTap tap; (tap = mTapQueue.poll()) != null; ) {
            final String userId = tap.userId;
            // Any tap not from the local user counts, even one from a user without a controller,
            // so the waiting listener thread is always released.
            if (!TextUtils.equals(userId, mMyUserId)) remoteHandled = true;
            ArDrawingController arController = mArDrawingManager.get(userId);
            // taps from users without a drawing controller have nothing to select
            if (arController == null) continue;
            ArSelectable prevSelected = mSelectedObjectMap.get(userId);
            if (prevSelected != null) {
                prevSelected.cancel();
                mSelectedObjectMap.remove(userId);
            }
            ArDrawingObject arDrawingObject = selectArObjectFromList(tap.x, tap.y, arController.mObjects);
            if (arDrawingObject != null) {
                ArSelectable arSelectable = (ArSelectable) arDrawingObject;
                if (arSelectable.isSelected()) continue;
                arSelectable.select();
                mSelectedObjectMap.put(userId, arSelectable);
            }
        }
        if (remoteHandled) mRemoteSelecting.set(false);
    }

    /**
     * Scales the first point and queues the tap from the GL thread. The tap is then drained by a
     * later frame's onBeginFrame.
     */
    private void remoteSelect(final String userId, final List<DrawPoint> points, final float size) {
        if (!hasRemotePoints(points, size)) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                float factor = Math.max(mWidth, mHeight) / size;
                selectArObject(userId, points.get(0).getX() * factor, points.get(0).getY() * factor);
            }
        });
    }

    public void selectArObject(String userId, float x, float y) {
        // Callable from any thread. A tap is silently dropped when 16 are already pending.
        final ArTap tap = new ArTap(userId, x, y);
        mTapQueue.offer(tap);
    }

    private ArDrawingObject selectArObjectFromList(float x, float y, List<ArDrawingObject> arObjectList) {
        // Returns null when no camera pose exists yet. Otherwise it stores each object's distance
        // from the camera, sorts the list in place, skips objects under 0.05 away and returns the
        // first one the screen point intersects in that order.
        if (mCamera == null) return null;
        Pose cameraPose = mCamera.getDisplayOrientedPose();
        for (ArDrawingObject obj : arObjectList) {
            obj.mDistance = ArShareUtil.getDistance(cameraPose, obj);
        }

        Collections.sort(arObjectList);

        for (ArDrawingObject obj : arObjectList) {
            if (obj.mDistance < 0.05f) continue;
            if (ArShareUtil.isIntersect(x, y, obj, mWidth, mHeight, mViewMatrix, mProjMatrix)) {
                return obj;
            }
        }
        return null;
    }

    public ArSelectable getSelectedObject(String userId) {
        // Returns null when the user has no selection.
        if (!hasSelectedObject(userId)) return null;
        return mSelectedObjectMap.get(userId);
    }

    public boolean hasSelectedObject(String userId) {
        return mSelectedObjectMap.containsKey(userId);
    }

    public void unselect(String userId) {
        // Cancels the user's selection, if any, and removes it from the map.
        ArSelectable arSelectable = mSelectedObjectMap.get(userId);
        if (arSelectable != null) {
            arSelectable.cancel();
            mSelectedObjectMap.remove(userId);
        }
    }

    private void remoteTranslate(final String userId, final List<DrawPoint> points, final float size) {
        if (!hasRemotePoints(points, size)) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Replays each step between successive points as a screen shift applied to the
                // object's projected origin. Both positions are unprojected at the object's
                // distance and the object is moved by new minus old. For example, points (100,
                // 100) and (110, 100) with factor 1 shift the origin 10 pixels right.
                float factor = Math.max(mWidth, mHeight) / size;
                ArSelectable arSelectable = mSelectedObjectMap.get(userId);
                if (arSelectable != null && arSelectable instanceof ArMovable && arSelectable instanceof ArDrawingObject) {
                    float prevX = points.get(0).getX() * factor;
                    float prevY = points.get(0).getY() * factor;
                    for (int i = 1; i < points.size(); i++) {
                        float newX = points.get(i).getX() * factor;
                        float newY = points.get(i).getY() * factor;

                        ArDrawingObject drawingObject = (ArDrawingObject) arSelectable;

                        float[] origin = {0, 0, 0, 1};
                        float[] transformed = new float[4];
                        float[] modelView = new float[16];
                        float[] modelViewProj = new float[16];

                        Matrix.multiplyMM(modelView, 0, mViewMatrix, 0, drawingObject.mModelMatrix, 0);
                        Matrix.multiplyMM(modelViewProj, 0, mProjMatrix, 0, modelView, 0);
                        Matrix.multiplyMV(transformed, 0, modelViewProj, 0, origin, 0);
                        float screenX = (((transformed[0] / transformed[3]) + 1f) * mWidth) / 2f;
                        float screenY = (float) mHeight - (((transformed[1] / transformed[3]) + 1f) * mHeight) / 2f;

                        float[] oldDraggedPosition = new float[3];
                        float[] newDraggedPosition = new float[3];

                        ArShareUtil.getScreenPoint(screenX, screenY, mWidth, mHeight, mViewMatrix, mProjMatrix, drawingObject.mDistance, oldDraggedPosition);
                        ArShareUtil.getScreenPoint((screenX + (newX - prevX)), (screenY + (newY - prevY)), mWidth, mHeight, mViewMatrix, mProjMatrix, drawingObject.mDistance, newDraggedPosition);

                        float dx = newDraggedPosition[0] - oldDraggedPosition[0];
                        float dy = newDraggedPosition[1] - oldDraggedPosition[1];
                        float dz = newDraggedPosition[2] - oldDraggedPosition[2];

                        ((ArMovable) arSelectable).move(dx, dy, dz);

                        prevX = newX;
                        prevY = newY;
                    }
                }
            }
        });
    }

    private void remoteScale(final String userId, final float factor) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Applies the received factor once to the user's selection, and only when the
                // selection is movable.
                ArSelectable arSelectable = mSelectedObjectMap.get(userId);
                if (arSelectable != null && arSelectable instanceof ArMovable && arSelectable instanceof ArDrawingObject) {
                    ((ArMovable) arSelectable).scale(factor);
                }
            }
        });
    }

    @Override
    public void handleUiEvent(int eventID, Message msg) {
        // For event id 70020 every controller and sticker template is dropped, and with arg1 equal
        // to 3 the session is also paused. mMyUserId stays set, but local drawing does nothing
        // until a user is registered again.
        if (eventID == 70020) {
            if (msg.arg1 == 3) {
                stopARSession();
            }
            mArDrawingManager.clear();
            mArStickerMap.clear();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        logE(TAG + "onAttachedToWindow()");
        // Listeners are registered first. Users are registered here only when the draw settings
        // status is 3 and this device's id is the screen-share host, so a share already running at
        // attach time is picked up.
        UiEventBus.register(this, ArShareUtil.mEventFilter);
        PaasManager.getChannel().addChannelListener(mChannelListener);
        PaasManager.getChannel().getScreenShareService().addListener(mScreenShareListener);
        if (PaasManager.getScreenShareManager().getDrawSettings().getStatus() != 3) return;
        final String hostId = PaasManager.getChannel().getScreenShareService().getScreenShareHostId();
        if (TextUtils.equals(hostId, Channel.getMyId())) {
            addHostUser(hostId);
            List<Participant> participants = PaasManager.getChannel().getParticipants();
            for (Participant participant : participants) {
                String userId = participant.getActorId();
                if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, mMyUserId)) continue;
                addRemoteUser(userId);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        logE(TAG + "onDetachedFromWindow()");
        UiEventBus.unregister(this);
        PaasManager.clearDiagramList();
        PaasManager.getChannel().removeChannelListener(mChannelListener);
        PaasManager.getChannel().getScreenShareService().removeListener(mScreenShareListener);
        // The session is paused, closed and nulled, so a later start() can create a fresh one
        // through initializeSession.
        stopARSession();
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        super.onDetachedFromWindow();
    }

}
