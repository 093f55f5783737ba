/*
 * Runs an Android camera on its own looper thread and passes its NV21 preview frames to native
 * code along with the native_capturer handle. startCapture spawns CameraThread, receives its
 * Handler through an Exchanger, posts startCaptureOnCameraThread to it and blocks on a second
 * Exchanger for the boolean outcome. The camera draws its preview into the static localPreview
 * texture, which setLocalPreview must supply beforehand, and recycles three callback buffers
 * through onPreviewFrame. Device orientation is mapped into the camera's frame and reported to
 * native code. stopCapture quits the looper and releases the camera.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.TextureView;

import java.io.IOException;
import java.util.concurrent.Exchanger;

import unnamed.AppLog2;
import unnamed.SharedConfig;
import unnamed.VoiceCaptureListener;

public class VideoCaptureAndroidTextureView implements Camera.PreviewCallback {
    private static final String TAG = "TextureView";

    /**
     * Buffers kept in rotation, so the camera can fill one while another is being passed to native
     * code.
     */
    private final static int NUM_CAPTURE_BUFFERS = 3;
    private final int id;
    private final Camera.CameraInfo info;
    private final long native_capturer;
    private Camera camera;
    private CameraThread cameraThread;
    private Handler cameraThreadHandler;
    /**
     * Orientation changes are forwarded to native code only while this is true; the shown code
     * only ever sets it to false.
     */
    private boolean orientatinHandlerFlag = false;
    private final OrientationEventListener orientationListener;

    /**
     * Shared by every instance: the preview target for the next camera that is opened.
     */
    private static SurfaceTexture localPreview = null;

    public static boolean isIHDModelTCC()
    {
        String moded_name = android.os.Build.MODEL;

        AppLog2.debug(TAG, "useTCCEngine moded_name : " + moded_name);

        // True only on an exact match of the device model string.
        if ("TCC893X_EVM".equals(moded_name))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static void setLocalPreview( SurfaceTexture local_preview ) {
        AppLog2.debug(TAG, "setLocalPreview SurfaceTexture called");

        localPreview = local_preview;
    }

    /**
     * Bytes in a YV12 frame with 16-aligned strides: a Y plane of yStride*h plus two chroma planes
     * of uvStride*h/2 each. Example w=100, h=50: yStride 112, uvStride 64, 5600 + 3200 = 8800.
     */
    private int calcSizeForYV12(int w, int h) {
        int yStride   = (int)(Math.ceil(w / 16.0) * 16);
        int uvStride  = (int)(Math.ceil((yStride / 2) / 16.0) * 16);
        int ySize     = yStride * h;
        int uvSize    = uvStride * h / 2 * 2;
        return ySize + uvSize;
    }

    // Blocks until the other side of the exchanger hands over its value.
    private static <T> T exchange(Exchanger<T> exchanger, T value) {
        try {
            // Both sides block until the other arrives; interruption is wrapped in an unchecked
            // exception so callers need no checked handling.
            return exchanger.exchange(value);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Last rotation applied, or -1 if none; startCaptureOnCameraThread reapplies it to a newly
     * opened camera.
     */
    private int beforeRotationInfo = -1;
    private synchronized void setPreviewRotation(int rotation){
        // Before the camera is running, the rotation is neither applied nor remembered.
        if (camera == null || cameraThreadHandler == null)
            return;

        int displayRotation = rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the rotation is reversed: 90 becomes 270, and 0
            // stays 0 through the modulo.
            displayRotation = (360 - rotation) % 360;
        }

        // The unmirrored value is stored because the restart path applies the front-camera
        // reversal again.
        beforeRotationInfo = rotation;
        camera.setDisplayOrientation(displayRotation);
    }
    private void setPreviewRotationOnCameraThread(int rotation, final Exchanger<IOException> result) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (360 - rotation) % 360;
        }
        camera.setDisplayOrientation(rotation);
        // Hands null to the thread waiting on result so that it unblocks; this path does not
        // update beforeRotationInfo.
        exchange(result, null);
    }

    // Returns true if capturer is started.
    private synchronized boolean startCapture(
            final int width, final int height,
            final int min_mfps, final int max_mfps) {

        // create and start worker thread that in turn opens camera
        if (cameraThread != null || cameraThreadHandler != null)
            throw new RuntimeException("Camera thread already started!");

        final Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
        cameraThread = new CameraThread(handlerExchanger);
        cameraThread.start();
        // Blocks until CameraThread has prepared its looper and created its Handler.
        cameraThreadHandler = exchange(handlerExchanger, null);

        // Post operation to handler thread asynchronously.
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        if (cameraThreadHandler != null) {
            cameraThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    startCaptureOnCameraThread(width, height, min_mfps, max_mfps, result);
                }
            });
        }

        // Waits for startCaptureOnCameraThread to report the outcome; the false offered from this
        // side is discarded by the swap.
        boolean startResult = exchange(result, false);  // |false| is a safe fallback.
        if (startResult != true) {
            AppLog2.error(TAG, "clear thread");

            if (cameraThreadHandler != null) {
                // On failure the looper is quit so the camera thread ends, and both fields are
                // cleared so a later startCapture does not throw.
                cameraThreadHandler.getLooper().quit();
            }

            cameraThread = null;
            cameraThreadHandler = null;
        }

        return startResult;
    }

    private void startCaptureOnCameraThread(int width, int height,
                                            int min_mfps, int max_mfps,
                                            Exchanger<Boolean> result) {
        AppLog2.debug(TAG, "startCapture: " + width + "x" + height + "@" +
                min_mfps + ":" + max_mfps + " id : " + id);
        try {
            // Camera.open and the calls below throw RuntimeException on failure, which is caught
            // at the end.
            camera = Camera.open(id);
            camera.setPreviewTexture(localPreview);

            // The listener is read from SharedConfig when an error occurs, not when the callback
            // is installed.
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    VoiceCaptureListener listener = SharedConfig.cachedInstance;
                    if (listener != null) {
                        listener.onCameraError();
                    }
                }
            });

            Camera.Parameters parameters = camera.getParameters();
            // isVideoStabilizationSupported exists only from API 15 onward, hence the version
            // check.
            if (Build.VERSION.SDK_INT > 14) {
                AppLog2.debug(TAG, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());
                if (parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(true);
                }
            }
            parameters.setPreviewSize(width, height);
            parameters.setPreviewFpsRange(min_mfps, max_mfps);

            // Prefers continuous video focus, falls back to continuous picture focus, and
            // otherwise keeps the camera's default mode.
            if (parameters.getSupportedFocusModes().contains("continuous-video")) {
                AppLog2.debug(TAG, "FOCUS_MODE_CONTINUOUS_VIDEO ");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            else if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
                AppLog2.debug(TAG, "FOCUS_MODE_CONTINUOUS_PICTURE  ");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            int format = ImageFormat.NV21;
            parameters.setPreviewFormat(format);
            camera.setParameters(parameters);

            // NV21 uses 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460,800 bytes per
            // buffer.
            int frameSize = width * height *
                    ImageFormat.getBitsPerPixel(format) / 8;
            for (int i = 0; i < NUM_CAPTURE_BUFFERS; i++) {
                camera.addCallbackBuffer(new byte[frameSize]);
            }
            // With buffered callbacks the camera only fills arrays queued by addCallbackBuffer, so
            // onPreviewFrame must return each one.
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();

            // Reapplies a rotation set during an earlier capture, with the same front-camera
            // reversal.
            if(beforeRotationInfo != -1 && cameraThreadHandler != null) {
                int rotation = beforeRotationInfo;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotation = (360 - rotation) % 360;
                }
                camera.setDisplayOrientation(rotation);
            }

            exchange(result, true);
            return;
        } catch (IOException e) {
            AppLog2.errorWithThrowable(TAG, "startCapture failed", e);
        } catch (RuntimeException e) {
            AppLog2.errorWithThrowable(TAG, "startCapture failed", e);
        }
        // Releases a camera opened before the failure; this also quits this thread's looper.
        if (camera != null) {
            stopCaptureOnCameraThread(null);
        }
        exchange(result, false);
        return;
    }

    // Returns true when camera is known to be stopped.
    private synchronized boolean stopCapture() {
        AppLog2.debug(TAG, "stopCapture");
        // Quitting the looper first stops queued work on the camera thread; the camera is then
        // released from the calling thread.
        if (cameraThreadHandler != null) {
            cameraThreadHandler.getLooper().quit();
        }

        if (camera == null)
            throw new RuntimeException("Camera is already stopped!");

        try {
            // Preview, callback and texture are detached before release so no frame arrives on a
            // released camera.
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewTexture(null);
            camera.release();
            camera = null;
        } catch (IOException e) {
            AppLog2.errorWithThrowable(TAG, "Failed to stop camera", e);
            // On failure the thread fields stay set and the camera field is not cleared.
            return false;
        }catch (RuntimeException e) {
            AppLog2.errorWithThrowable(TAG, "Failed to stop camera", e);
            return false;
        }

        cameraThread = null;
        cameraThreadHandler = null;

        return true;
    }

    private void stopCaptureOnCameraThread(Exchanger<Boolean> result) {
        AppLog2.debug(TAG, "stopCapture");
        boolean next = true;
        // Quits the current thread's looper, so this must run on the camera thread; the loop exits
        // once this message finishes.
        Looper.myLooper().quit();
        if (camera == null)
            throw new RuntimeException("Camera is already stopped!");

        try {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewTexture(null);
            camera.release();
            camera = null;
        } catch (IOException e) {
            AppLog2.errorWithThrowable(TAG, "Failed to stop camera", e);
            next = false;
        }catch (RuntimeException e) {
            AppLog2.errorWithThrowable(TAG, "Failed to stop camera", e);
            next = false;
        }
        // result is null when called from the start failure path, which reports its own outcome.
        if (result != null) {
            exchange(result, next);
        }
    }
    // Called on cameraThread.
    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the looper thread that opened the camera, so any other thread means the
        // callback was set up wrongly.
        if (Thread.currentThread() != cameraThread)
            throw new RuntimeException("Camera callback not on camera thread?!?");

        // After a stop the field is null; the frame is dropped and its buffer is not requeued.
        if (this.camera == null)
            return;

        if (this.camera != camera)
            throw new RuntimeException("Unexpected camera in callback!");

        ProvideCameraFrame(data, data.length, native_capturer);

        // Returns the array to the camera so a later frame refills it; this runs only after
        // ProvideCameraFrame has returned.
        this.camera.addCallbackBuffer(data);
}

    public VideoCaptureAndroidTextureView(int in_id, long in_native_capturer) {
        id = in_id;
        native_capturer = in_native_capturer;
        info = new Camera.CameraInfo();
        beforeRotationInfo = -1;
        // Fills in the facing and the sensor orientation used by every rotation mapping in this
        // class.
        Camera.getCameraInfo(id, info);

        orientatinHandlerFlag = false;
        final VideoCaptureAndroidTextureView self = this;
        // The Context comes from native code through GetContext.
        orientationListener = new OrientationEventListener(GetContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Reported when the device lies flat; skipped so that no meaningless angle reaches
                // native code.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                int device_orientation = orientation;
                // Combines the device angle with the sensor's mounting angle. Front: sensor 270
                // and device 90 give (270-90+360)%360 = 180. Back: sensor 90 and device 90 give
                // 180.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    device_orientation = (info.orientation - device_orientation + 360) % 360;
                } else {
                    device_orientation = (info.orientation + device_orientation) % 360;
                }
                if( orientatinHandlerFlag ) {
                    self.OnOrientationChanged(native_capturer, device_orientation);
                }
            }
        };
    }

    private native void ProvideCameraFrame(byte[] data, int length, long native_capturer);

    public static void setLocalPreview( TextureView local_preview ) {
        AppLog2.debug(TAG, "setLocalPreview TextureView called");
        // Stores the view's SurfaceTexture as it is at call time.
        localPreview = local_preview.getSurfaceTexture();
    }



    /**
     * Looper thread that owns the camera; its Handler is handed back through the exchanger.
     */
    public static class CameraThread extends Thread {
        private Exchanger<Handler> handlerExchanger;

        public CameraThread(Exchanger<Handler> handlerExchanger) {
            this.handlerExchanger = handlerExchanger;
        }

        @Override public void run() {
            // Looper.prepare must come before new Handler(), which binds to the current thread's
            // looper; loop then runs until quit by a stop or a failed start.
            Looper.prepare();
            exchange(handlerExchanger, new Handler());
            Looper.loop();
        }
    }

    private static native Context GetContext();
    private native void OnOrientationChanged(long native_capturer, int orientation);
}
