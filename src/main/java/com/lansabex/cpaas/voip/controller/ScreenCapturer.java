/*
 * Captures the device screen through a MediaProjection into an ImageReader, copies each new frame
 * into a shared backup FrameBuffer, and hands that buffer to native code whenever onCapture is
 * polled. AR mode creates no projection or ImageReader and instead takes frames pushed in through
 * sendBuffer. One process-wide instance is reached through getInstance or getScreenCapture, and
 * getScreenCapture records the native handle and moves the static state to ATTACHED. The state
 * goes STOPPED, then STARTED from a start call, then ATTACHED, and back to STOPPED through the
 * stop paths or the projection's onStop. Frame fields are guarded by BUFFERLOCK, and UiEventBus
 * events drive listener results or a rebuild of the reader on resize.
 */
package com.lansabex.cpaas.voip.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.google.protobuf.Internal;
import com.lansabex.cpaas.common.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CPaasCore;
import unnamed.CaptureCallback;
import unnamed.ConferenceParticipant;
import unnamed.ScreenCaptureController;
import unnamed.UiEventBus;

/**
 * Lint is told the class needs API 21, the level where MediaProjection and its manager appeared.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ScreenCapturer implements ScreenCaptureController, UiEventBus.UiEventListener {

    // for screen share
    public static CaptureCallback mListener;
    /**
     * Used as the virtual display name, the background HandlerThread name and inside TAG.
     */
    private static final String DISPLAY_NAME = "ScreenCapturer";
    /**
     * Recreated by every createImageReaderWithFormat call, so each start or resize must quit and
     * replace the previous thread.
     */
    private HandlerThread mThread;
    private int mScreenDensity;
    /**
     * These two bounds cap the capture size in scale(), and scale() swaps them in landscape so the
     * long side limit is always 1920.
     */
    private static final float MAXHEIGHT = 1920;
    private static final float MAXWIDTH = 1080;
    /**
     * Capture size in pixels; sendBuffer rejects any frame whose crop size differs from it.
     */
    private int mHeight;
    private int mWidth;
    // for handle BI
    private final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(Arrays.asList(724,
            789,
            70021,
            70022));
    /**
     * Non-null only between a successful startCapture and a stop; stopCapture uses it as its
     * guard.
     */
    private MediaProjection mMediaProjection;
    private ProjectionCallback mMediaProjectionCallback;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Looper of mThread; image callbacks run here rather than on the caller's thread.
     */
    private Handler mBackgroundHandler;
    /**
     * Taken from the ImageReader and given to the virtual display, so display output lands in the
     * reader.
     */
    private Surface mSurface;
    private ImageReader mImageReader = null;
    /**
     * While true, ImageListener drops new frames and onARResize treats a resize as already in
     * progress.
     */
    private boolean mIsPause;
    // Capture state
    private static AtomicReference<CaptureState> mCaptureState = new AtomicReference<CaptureState>(CaptureState.STOPPED);
    /**
     * Static, so the native handle set by getScreenCapture is shared with the singleton and used
     * by both native frame calls.
     */
    private static long mNativeScreenCaptureMachineAndroid;
    /**
     * Guards every field of mBackupImage, which is written on the image thread or in sendBuffer
     * and read in onCapture.
     */
    private static final Object BUFFERLOCK = new Object();
    /**
     * Replaced by a new FrameBuffer on each start, so frames from a previous session are not
     * re-sent; null before the first start.
     */
    private FrameBuffer mBackupImage;
    // ARSHARE
    private boolean isArShare = false;

    /**
     * Returns the live object, so its fields can change under a caller that does not hold
     * BUFFERLOCK.
     */
    public FrameBuffer getBackupImage() {
        return mBackupImage;
    }

    /**
     * Code compares ordinals, so the declared order is a rule: STARTED and ATTACHED count as
     * sharing, STOPPING and STOPPED as stopped, and reordering breaks those checks.
     */
    public enum CaptureState {
        STARTED,
        ATTACHED,
        STOPPING,
        STOPPED,
    }

    /**
     * Runs once through InstanceHolder and subscribes the singleton to the four event ids in
     * mEventFilter.
     */
    private ScreenCapturer() {
        UiEventBus.register(this, mEventFilter);
    }

    /**
     * A move from STOPPED to STOPPING is refused; any other target is applied by rereading and
     * compare-and-setting until the swap succeeds, whatever the previous state was.
     */
    private static void changeCaptureStateAndNotify(CaptureState state) {
        if (mCaptureState.get() == CaptureState.STOPPED && state == CaptureState.STOPPING) {
            Log.e(TAG + "Already stopped");
            return;
        }
        CaptureState prev;
        do {
            prev = mCaptureState.get();
        } while (!mCaptureState.compareAndSet(prev, state));
    }

    /**
     * Accepts only STARTED or ATTACHED; for example, a call before any start finds STOPPED and
     * gets null. On success the handle is stored for later native frame calls.
     */
    public static ScreenCapturer getScreenCapture(long nativeScreenCaptureMachineAndroid) {
        Log.d(TAG + "getScreenCapture() nativeScreenCaptureMachineAndroid : " + nativeScreenCaptureMachineAndroid);
        if (mCaptureState.get().ordinal() > CaptureState.ATTACHED.ordinal()) {
            Log.e(TAG + "getScreenCapture() Invalid state : " + mCaptureState);
            return null;
        }
        changeCaptureStateAndNotify(CaptureState.ATTACHED);
        mNativeScreenCaptureMachineAndroid = nativeScreenCaptureMachineAndroid;
        return (ScreenCapturer) getInstance();
    }

    /**
     * Fired when the projection ends; it stops the capture only if no stop is already under way,
     * then forces STOPPED and releases the projection callback and the display.
     */
    public class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e(TAG + "MediaProjection stop!!!");
            if (mCaptureState.get().ordinal() < CaptureState.STOPPING.ordinal()) {
                stopCapture();
            }
            changeCaptureStateAndNotify(CaptureState.STOPPED);
            if (mMediaProjection != null) {
                mMediaProjection.unregisterCallback(mMediaProjectionCallback);
                mMediaProjection = null;
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        }
    }

    @Override
    public boolean startCapture(int resultCode, Intent resultData, CaptureCallback listener) {
        Log.i(TAG + "startCapture() resultCode : " + resultCode + ", resultData : " + resultData);
        // Any state other than STOPPED returns true without touching the running session.
        if (mCaptureState.get() != CaptureState.STOPPED) {
            Log.e(TAG + "startCapture() Invalid state : " + mCaptureState);
            return true;
        }
        mListener = listener;
        mIsPause = false;
        // Sizes must be known before the reader and display are built, since both are created with
        // mWidth and mHeight.
        setDisPlayInfo();
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) CPaasCore.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Yields null when the result code and intent do not grant a projection, and the method
        // then returns false with the state still STOPPED.
        mMediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
        if (mMediaProjection == null) {
            Log.e(TAG + "mMediaProjection is null");
            return false;
        }
        mMediaProjectionCallback =  new ProjectionCallback();
        mMediaProjection.registerCallback(mMediaProjectionCallback, null);
        // The reader must exist before createVirtualDisplay, which needs mSurface.
        createImageReaderWithFormat(true);
        createVirtualDisplay();
        changeCaptureStateAndNotify(CaptureState.STARTED);
        isArShare = false;
        mBackupImage = new FrameBuffer();

        // A nonzero result returns false, and the projection, reader and STARTED state set up
        // above stay in place.
        int ret = CPaasCore.getMediaManager().setBrushSize(mWidth, mHeight, true);
        if (ret != 0) {
            Log.e(TAG + "Fail to StartScreenShare!! ret :" + ret);
            return false;
        }
        return true;
    }

    @Override
    public boolean startARCapture(int width, int height, CaptureCallback listener) {
        Log.i(TAG + "startARCapture()");
        if (mCaptureState.get() != CaptureState.STOPPED) {
            Log.e(TAG + "startCapture() Invalid state : " + mCaptureState);
            return true;
        }
        mListener = listener;
        mIsPause = false;
        mWidth = width;
        mHeight = height;
        createImageReaderWithFormat(false);
        changeCaptureStateAndNotify(CaptureState.STARTED);
        isArShare = true;
        mBackupImage = new FrameBuffer();
        return true;
    }


    @Override
    public boolean stopCapture() {
        // Uses reason 1 by default.
        return stopCapture(1);
    }

    @Override
    public boolean stopCapture(int reason) {
        Log.d(TAG + "stopCapture");
        // Acts only with a live projection in STARTED or ATTACHED; the media manager is told to
        // stop only when ATTACHED, on the main thread, posted there when called from another
        // thread.
        if (mMediaProjection != null && mCaptureState.get().ordinal() < CaptureState.STOPPING.ordinal()) {
            if (mCaptureState.get() == CaptureState.ATTACHED) {
                if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                    stop(reason);
                } else {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stop(reason);
                        }
                    });
                }
            }

            mMediaProjection.stop();
            // Quitting and joining the image thread first ensures no onImageAvailable call is
            // still reading the reader when it is closed below.
            mThread.quit();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Log.e(Log.getStackTraceString(e));
                Thread.currentThread().interrupt();
            }
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mIsPause = false;
            changeCaptureStateAndNotify(CaptureState.STOPPED);
            mMediaProjection.unregisterCallback(mMediaProjectionCallback);
            mMediaProjection = null;

            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            // Event 70020 is sent with argument 1 here and 3 from the AR stop path.
            UiEventBus.sendEventWithArg(70020, 1);
        } else {
            Log.e(TAG + "Already Stop!! state : " + mCaptureState);
            // A capture left in STOPPING is settled to STOPPED so a later start is allowed.
            if (mCaptureState.get().ordinal() == CaptureState.STOPPING.ordinal()) {
                changeCaptureStateAndNotify(CaptureState.STOPPED);
            }
            mIsPause = false;
            return false;
        }
        return true;
    }

    @Override
    public boolean stopARCapture() {
        // Uses reason 1 by default.
        return stopARCapture(1);
    }

    @Override
    public boolean stopARCapture(int reason) {
        Log.d(TAG + "stopARCapture");
        // Already STOPPING or STOPPED returns false; STOPPING is settled to STOPPED on the way
        // out.
        if (mCaptureState.get().ordinal() >= CaptureState.STOPPING.ordinal()) {
            Log.e(TAG + "Already Stop!! state : " + mCaptureState);
            if (mCaptureState.get().ordinal() == CaptureState.STOPPING.ordinal()) {
                changeCaptureStateAndNotify(CaptureState.STOPPED);
            }
            mIsPause = false;
            return false;
        } else {
            // Zeroed so getWidth and getHeight report 0 once AR capture ends.
            mWidth = 0;
            mHeight = 0;
            // The media manager and draw settings are touched only if native code had attached; a
            // STARTED-only session just resets local state.
            if (mCaptureState.get() == CaptureState.ATTACHED) {
                int ret = CPaasCore.getMediaManager().setDrawingMode(reason, true);
                if (ret != 0) {
                    Log.e(TAG + "Fail to stopScreenShare!! ret : " + ret);
                }
                CPaasCore.releaseCore();
                String sharerId = CPaasCore.getMediaManager().getDrawSettings().getSharerId();
                ConferenceParticipant localParticipant = CPaasCore.getCallService().getLoginMember();
                String localActorId = localParticipant.getActorId();
                // Draw settings are cleared only when the local member is the sharer;
                // TextUtils.equals treats two nulls as equal.
                if (TextUtils.equals(sharerId, localActorId)) {
                    CPaasCore.getMediaManager().getDrawSettings().clear();
                }
            }
            mIsPause = false;
            changeCaptureStateAndNotify(CaptureState.STOPPED);
            isArShare = false;
            // The AR thread is quit but not joined, since no reader callbacks run on it.
            mThread.quit();

            UiEventBus.sendEventWithArg(70020, 3);
        }
        return true;
    }

    @Override
    public void handleUiEvent(int eventId, Message msg) {
        // Ids 724 and 789 report start results; 70021 and 70022 trigger a rebuild at the new
        // display size.
        switch (eventId) {
            case 724:
            case 789:
                onResponseStartScreenShare(eventId, msg);
                break;
            case 70021:
            case 70022:
                onResize();
                break;
            default:
                break;
        }
    }

    private void onResize() {
        Log.d(TAG + "onResize()");
        // Resizing applies only while STARTED or ATTACHED and not in AR mode, which draw settings
        // report as status 3.
        if (!isScreenSharing()) {
            Log.e(TAG + "onResize() Not screensharing!!");
            return;
        }

        // status 3 is an AR share
        if (CPaasCore.getMediaManager().getDrawSettings().getStatus() == 3) {
            Log.e(TAG + "onResize() ARShare return");
            return;
        }

        int ret = CPaasCore.getMediaManager().setShapeMode(1, false);
        if (ret != 0) {
            Log.e(TAG + "onResize() Fail to stop screenshare!!!");
            return;
        }

        // Rereads the real display metrics, so after a rotation width and height swap before
        // scale() caps them.
        setDisPlayInfo();

        // The old thread and reader are torn down in the same order as in stopCapture, so no
        // callback touches the closed reader.
        mThread.quit();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Log.e(Log.getStackTraceString(e));
            Thread.currentThread().interrupt();
        }
        mImageReader.setOnImageAvailableListener(null, null);
        mImageReader.close();

        createImageReaderWithFormat(true);
        // The display is pointed at the new reader's surface before resizing, so it never writes a
        // size the reader was not built for.
        mVirtualDisplay.setSurface(mSurface);
        mVirtualDisplay.resize(mWidth, mHeight, mScreenDensity);
        int result = CPaasCore.getMediaManager().setBrushSize(mWidth, mHeight, false);
        if (result != 0) {
            Log.e(TAG + "onResize() Fail to StartScreenShare!! ret :" + result);
            // A failed restart ends the whole capture instead of leaving a half-resized session.
            stopCapture();
        }
    }

    private void onResponseStartScreenShare(int eventId, Message msg) {
        // Both ids are handled alike: a null message means success, any message means failure, and
        // code -10007 only adds a log line. With no listener the event is ignored.
        if (eventId == 724) {
            Log.e(TAG + "BI_RESPONSE_START_SCREEN_SHARE");
            if (mListener == null) {
                return;
            }
            if (msg == null) {
                mListener.onResult(true, eventId);
            } else {
                if (msg.arg1 == -10007) {
                    Log.e(TAG + "handle startScreenShare error : " + msg.arg1);
                }
                mListener.onResult(false, eventId);
            }
        } else if (eventId == 789) {
            Log.e(TAG + "BI_RESPONSE_START_SCREEN_SHARE");
            if (mListener == null) {
                return;
            }
            if (msg == null) {
                mListener.onResult(true, eventId);
            } else {
                if (msg.arg1 == -10007) {
                    Log.e(TAG + "handle startScreenShare error : " + msg.arg1);
                }
                mListener.onResult(false, eventId);
            }
        }

    }

    //
    // Interface implements
    //
    @Override
    public void setPause(boolean isPause) {
        // Pausing is accepted only while STARTED or ATTACHED, and a call with the current value
        // only logs.
        if (mCaptureState.get().ordinal() > CaptureState.ATTACHED.ordinal()) {
            Log.e(TAG + "setPause() Invalid state : " + mCaptureState);
            return;
        }
        if (mIsPause == isPause) {
            Log.e(TAG + "setPause() same!!");
            return;
        }
        Log.d(TAG + "setPause() isPause : " + isPause);
        mIsPause = isPause;
    }

    @Override
    public int onARResize(final int width, final int height) {
        // Returns -20011 when not sharing, -20030 when draw settings are not in status 3, and 0
        // otherwise; a resize already pausing capture returns 0 without doing more.
        Log.d(TAG + "onARResize() -- start");
        if (!isScreenSharing()) {
            Log.e(TAG + "[ARSHARE]onARResize() Not screensharing!!");
            return -20011;
        }

        if (CPaasCore.getMediaManager().getDrawSettings().getStatus() != 3) {
            return -20030;
        }

        if (mIsPause) {
            return 0;
        }
        // The pause drops incoming frames and makes a second onARResize return early until the
        // posted work clears it.
        setPause(true);

        // The media manager calls run later on the main thread, so this method returns before the
        // new size is applied.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                int ret = CPaasCore.getMediaManager().setDrawingMode(1, false);
                if (ret != 0) {
                    Log.e(TAG + "[ARSHARE]onARResize() Fail to stop screenshare!!!");
                    setPause(false);
                    return;
                }

                ret = CPaasCore.getMediaManager().drawShape(width, height, false, CPaasCore.getMediaManager().getMemberCount());
                if (ret != 0) {
                    Log.e(TAG + "[ARSHARE]onARResize() Fail to StartScreenShare!! ret :" + ret);
                    // After stopARCapture the state is STOPPED, so the setPause(false) below
                    // returns early; stopARCapture has already cleared mIsPause.
                    stopARCapture(2);
                }
                setPause(false);
                // The size is stored only after the posted work ends, so sendBuffer keeps checking
                // against the old size until then.
                mWidth = width;
                mHeight = height;
                Log.d(TAG + "[ARSHARE]onARResize() -- end");
            }
        });
        return 0;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setSize(int width, int height) {
        // Only the stored size changes; no reader or display is rebuilt, but the sendBuffer size
        // check follows it.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean isArShare() {
        return isArShare;
    }

    @Override
    public boolean isScreenSharing() {
        // True for STARTED and ATTACHED.
        return mCaptureState.get().ordinal() <= CaptureState.ATTACHED.ordinal();
    }

    @Override
    public int sendBuffer(
             final ByteBuffer frameBuffer,
             final int cropLeft,
             final int cropTop,
             final int cropWidth,
             final int cropHeight,
             final int rowStride,
             final int timestamp) {

        // Returns -1 unless ATTACHED with a buffer, and -2 when the crop size differs from the
        // stored size; for example, a 1080x1080 crop against a stored 1080x1920 gives -2.
        if (mCaptureState.get() != CaptureState.ATTACHED) {
            Log.e(TAG + "Get captured frame in unexpected state. not attached");
            return -1;
        } else if (frameBuffer == null) {
            Log.e(TAG + "Get captured frame in unexpected state. empty");
            return -1;
        } else if (mWidth != cropWidth || mHeight != cropHeight) {
            Log.e(TAG + "Get captured frame in unexpected state. : size");
            return -2;
        } else {
            // The caller's buffer is kept by reference, not copied, so whatever it holds when
            // onCapture next runs is what native code receives; the int timestamp widens to long.
            synchronized (BUFFERLOCK) {
                mBackupImage.buffer = frameBuffer;
                mBackupImage.cropWidth = cropWidth;
                mBackupImage.cropHeight = cropHeight;
                mBackupImage.cropLeft = cropLeft;
                mBackupImage.rowStride = rowStride;
                mBackupImage.timestamp = timestamp;
                mBackupImage.cropTop = cropTop;
            }
        }
        return 0;
    }

    public void onCapture() {

        // Polled by callers; nothing is sent unless ATTACHED and a frame has arrived, and the same
        // frame is sent again if none came since the last call.
        if (mCaptureState.get() != CaptureState.ATTACHED) {
            Log.e(TAG + "onCapture - Get captured frame in unexpected state.");
        } else if ((mBackupImage == null)||(mBackupImage.buffer == null)) {
            // nothing captured yet
        } else if (isArShare == true) {
                // AR frames go to the flip variant; screen frames also require a reader. The lock
                // keeps the image thread from rewriting the frame mid-call.
                synchronized (BUFFERLOCK) {
                    nativeOnRGBAFlipFrameAvailable(
                            mNativeScreenCaptureMachineAndroid,
                            mBackupImage.buffer,
                            mBackupImage.cropLeft,
                            mBackupImage.cropTop,
                            mBackupImage.cropWidth,
                            mBackupImage.cropHeight,
                            mBackupImage.rowStride,
                            mBackupImage.timestamp);
                }
        } else {
            if (mImageReader != null) {
                    synchronized (BUFFERLOCK) {
                        nativeOnRGBAFrameAvailable(
                                mNativeScreenCaptureMachineAndroid,
                                mBackupImage.buffer,
                                mBackupImage.cropLeft,
                                mBackupImage.cropTop,
                                mBackupImage.cropWidth,
                                mBackupImage.cropHeight,
                                mBackupImage.rowStride,
                                mBackupImage.timestamp);
                    }
            }
        }

    }

    //
    // internal functions
    //

    private void scale() {
        // Only shrinks, keeping the aspect ratio. Portrait 1440x3040: video ratio 0.474 is below
        // 0.5625, so scale is 1920/3040 = 0.632 and the size becomes 909x1920 after int
        // truncation.
        int orientation = CPaasCore.getContext().getResources().getConfiguration().orientation;
        float maxWidth = MAXHEIGHT;
        float maxHeight = MAXWIDTH;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            maxWidth = MAXWIDTH;
            maxHeight = MAXHEIGHT;
        }

        if ((mWidth > maxWidth) || (mHeight > maxHeight)) {
            float videoRatio = (float) mWidth / mHeight;
            float windowRatio = maxWidth / maxHeight;
            Log.d(TAG + "scale() videoRatio : " + videoRatio + ", windowRatio : " + windowRatio);
            float scale;
            if (windowRatio > videoRatio) {
                scale = maxHeight / mHeight;
            } else {
                scale = maxWidth / mWidth;
            }
            mWidth = (int) (mWidth * scale);
            mHeight = (int) (mHeight * scale);
            Log.d(TAG + "scale() scale : " + scale + ", mWidth : " + mWidth + ", mHeight : " + mHeight);
        }
    }

    /**
     * getRealMetrics reports the full display size without subtracting system decorations, and the
     * result is then capped by scale().
     */
    private void setDisPlayInfo() {
        WindowManager windowManager = (WindowManager) CPaasCore.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        Log.d(TAG + "density : " + mScreenDensity + ", width : " + mWidth
                + ", height : " + mHeight);
        scale();
    }

    private void stop(int reason) {
        Log.e(TAG + "stopCapture in main Looper");
        // Runs on the main looper from stopCapture; the reason is passed straight to the media
        // manager and a nonzero result is only logged.
        int ret = CPaasCore.getMediaManager().setShapeMode(reason, true);
        if (ret != 0) {
            Log.e(TAG + "Fail to stopScreenShare!! ret : " + ret);
        }
        ConferenceParticipant localParticipant = null;
        // The call service is null-checked here, and draw settings are cleared only when the local
        // member is the sharer.
        if (CPaasCore.getCallService() != null) {
            localParticipant = CPaasCore.getCallService().getLoginMember();
        }
        if (localParticipant != null && TextUtils.equals(
                CPaasCore.getMediaManager().getDrawSettings().getSharerId(), localParticipant.getActorId())) {
            CPaasCore.getMediaManager().getDrawSettings().clear();
        }
    }

    private void createImageReaderWithFormat(boolean withImageReader) {
        // Background thread for image callbacks, plus the ImageReader when requested
        mThread = new HandlerThread(DISPLAY_NAME);
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());

        if (withImageReader) {
            // RGBA_8888 matches the format check in ImageListener; the reader holds at most 2
            // images at once.
            mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            mSurface = mImageReader.getSurface();
            ImageListener imageListener = new ImageListener();
            mImageReader.setOnImageAvailableListener(imageListener, mBackgroundHandler);
        }
    }

    private void createVirtualDisplay() {
        // Needs mSurface from the reader built just before; no callback or handler is passed.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(DISPLAY_NAME, mWidth, mHeight, mScreenDensity,
                2, mSurface, null, null);
    }

    public class ImageListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage skips any older queued image, so a slow consumer gets the newest
            // frame.
            Image image = null;
            try {
                // Acquire the latest image
                image = reader.acquireLatestImage();

                if (image == null) {
                    Log.e(TAG + "image is null!!!");
                    return;
                }

                // Size, format and plane checks throw IllegalStateException, which is caught just
                // below so the image is still closed.
                if (reader.getWidth() != image.getWidth() || reader.getHeight() != image.getHeight()) {
                    Log.e(TAG + "ImageReader size (" + reader.getWidth() + "x" + reader.getHeight()
                            + ") did not match Image size (" + image.getWidth() + "x" + image.getHeight() + ")");
                    throw new IllegalStateException();
                }

                if (image.getFormat() != PixelFormat.RGBA_8888) {
                    Log.e(TAG + "Unexpected image format: " + image.getFormat());
                    throw new IllegalStateException();
                }

                if (image.getPlanes().length != 1) {
                    Log.e(TAG + "Unexpected image planes for RGBA_8888 format: " + image.getPlanes().length);
                    throw new IllegalStateException();
                }

                // Frames are dropped while paused or before the first start, but the image is
                // still closed.
                if (mBackupImage != null && !mIsPause) {
                    synchronized (BUFFERLOCK) {
                        cloneBuffer(image.getPlanes()[0].getBuffer());

                        mBackupImage.cropLeft = image.getCropRect().left;
                        mBackupImage.cropTop = image.getCropRect().top;
                        mBackupImage.cropWidth = image.getCropRect().width();
                        mBackupImage.cropHeight = image.getCropRect().height();
                        mBackupImage.rowStride = image.getPlanes()[0].getRowStride();
                        mBackupImage.timestamp = image.getTimestamp();

                        // Wakes any thread waiting on BUFFERLOCK for a new frame.
                        BUFFERLOCK.notifyAll();
                    }
                }
            } catch (IllegalStateException e) {
                Log.e(TAG + Log.getStackTraceString(e));
            }
            // Closing each image is needed because the reader holds only 2; without it
            // acquireLatestImage runs out of images.
            if (image != null) {
                image.close();
            }
        }
    }


    /**
     * Runs under BUFFERLOCK from ImageListener. An empty source maps to a shared empty buffer, and
     * the backup is reallocated only when its capacity differs, of the same direct or heap kind as
     * the source.
     */
    private void cloneBuffer(ByteBuffer buffer) {
            if (buffer == null) {
                Log.e(TAG + "clone() buffer is null!!!");
                throw new IllegalArgumentException();
            }

            if (buffer.remaining() == 0) {
                mBackupImage.buffer = Internal.EMPTY_BYTE_BUFFER;
                return;
            }

            if (mBackupImage.buffer == null ||
                    buffer.capacity() != mBackupImage.buffer.capacity()) {
                if (buffer.isDirect()) {
                    mBackupImage.buffer = ByteBuffer.allocateDirect(buffer.remaining());
                } else {
                    mBackupImage.buffer = ByteBuffer.allocate(buffer.remaining());
                }
            }

            // A heap source is copied by array from its current position, leaving the backup's
            // position and limit as they were.
            if (buffer.hasArray()) {
                System.arraycopy(
                        buffer.array(),
                        buffer.arrayOffset() + buffer.position(),
                        mBackupImage.buffer.array(),
                        0,
                        buffer.remaining());
            } else {
                // For a direct source, clear, put, order and flip leave the backup at position 0
                // with its limit at the copied byte count; put also advances the source position.
                mBackupImage.buffer.clear();
                mBackupImage.buffer.put(buffer);

                // Make sure the order of the backup buffer is the same as the original buffer.
                mBackupImage.buffer.order(buffer.order());
                mBackupImage.buffer.flip();
            }

    }

    /**
     * The holder class is initialised on first getInstance, which the JVM makes happen once even
     * across threads.
     */
    public static class InstanceHolder {
        public static final ScreenCapturer instance = new ScreenCapturer();
    }

    /**
     * One frame: the pixel buffer, crop rectangle in pixels, row stride in bytes and a timestamp.
     */
    public static class FrameBuffer {
        public ByteBuffer buffer;
        public int cropLeft;
        public int cropTop;
        public int cropWidth;
        public int cropHeight;
        public int rowStride;
        public long timestamp;
    }

    private static final String TAG = "[ScreenShare-" + DISPLAY_NAME + "] ";

    public static ScreenCaptureController getInstance() {
        return InstanceHolder.instance;
    }

    private native void OnScreenOrientationChanged(long nativeScreenCaptureMachine, int orientation);

    /**
     * Receives AR-mode frames from onCapture.
     */
    private native void nativeOnRGBAFlipFrameAvailable(long nativeScreenCaptureMachine, ByteBuffer buffer, int cropLeft,
            int cropTop, int cropWidth, int cropHeight, int rowStride, long timestamp);

    /**
     * Receives screen-capture frames from onCapture.
     */
    private native void nativeOnRGBAFrameAvailable(long nativeScreenCaptureMachine, ByteBuffer buffer, int cropLeft,
            int cropTop, int cropWidth, int cropHeight, int rowStride, long timestamp);

}
