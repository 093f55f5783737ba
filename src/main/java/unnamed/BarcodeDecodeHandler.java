/*
 * Runs a repeating scan loop. start() creates a HandlerThread, marks the handler running and asks
 * the camera for a preview frame. The camera answers through previewCallback, which holds
 * stateLock and, only while running, posts the frame or a failure to the decode thread's handler.
 * There handlerCallback either decodes the frame or just requests another one. Each decode posts
 * success or failure, then the possible result points, to resultHandler, and requests the next
 * frame, so the loop goes on until stop() clears running and quits the thread. start() must run
 * before stop(), because stop() uses decodeThread and decodeHandler.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;

import java.util.List;

/**
 * Decodes camera preview frames on a background thread and reports the results to a handler.
 */
public class BarcodeDecodeHandler {
    public static final String TAG = "ak1";

    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Both branches end with a new frame request, which keeps the loop alive; any other
            // message id is consumed without action.
            if (message.what == R.id.zxing_decode) {
                decodeFrame((CropYuvFrame) message.obj);
            } else if (message.what == R.id.zxing_preview_failed) {
                requestNextPreview();
            }
            return true;
        }
    };

    /**
     * Guards running together with posting to decodeHandler, so a camera callback cannot post to a
     * handler whose thread stop() is quitting.
     */
    public final Object stateLock = new Object();

    public Handler resultHandler;
    public QrCodeDecoder barcodeDecoder;
    public CameraController cameraManager;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public boolean running = false;
    public Rect cropRect;

    public final ResultCallback2 previewCallback = new ResultCallback2() {
        @Override
        public void onSuccess(CropYuvFrame frame) {
            // A frame that arrives after stop() sees running false and is dropped.
            synchronized (stateLock) {
                if (isRunning(BarcodeDecodeHandler.this)) {
                    getResultHandler(BarcodeDecodeHandler.this).obtainMessage(R.id.zxing_decode, frame).sendToTarget();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            synchronized (stateLock) {
                if (isRunning(BarcodeDecodeHandler.this)) {
                    getResultHandler(BarcodeDecodeHandler.this).obtainMessage(R.id.zxing_preview_failed).sendToTarget();
                }
            }
        }
    };

    public static Object getStateLock(BarcodeDecodeHandler handler) {
        return handler.stateLock;
    }

    public static boolean isRunning(BarcodeDecodeHandler handler) {
        return handler.running;
    }

    /**
     * Returns decodeHandler, the decode thread's handler, not the resultHandler field.
     */
    public static Handler getResultHandler(BarcodeDecodeHandler handler) {
        return handler.decodeHandler;
    }

    public BarcodeDecodeHandler(CameraController cameraManager, QrCodeDecoder barcodeDecoder, Handler resultHandler) {
        ThreadChecks.verifyThread();
        this.cameraManager = cameraManager;
        this.barcodeDecoder = barcodeDecoder;
        this.resultHandler = resultHandler;
    }

    /**
     * With no crop rectangle set this returns null, and decodeFrame then reports a failure without
     * decoding; otherwise the source comes from the frame itself.
     */
    public LuminanceSource createLuminanceSource(CropYuvFrame frame) {
        Rect rect = cropRect;
        if (rect == null) {
            return null;
        }

        return frame.toLuminanceSource();
    }

    public final void decodeFrame(CropYuvFrame frame) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        frame.setCropRect(cropRect);

        LuminanceSource source = createLuminanceSource(frame);
        if (source != null) {
            rawResult = barcodeDecoder.decode(source);
        }

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            // A null resultHandler silences all three reports, but the loop still requests the
            // next frame.
            if (resultHandler != null) {
                ScanResult scanResult = new ScanResult(rawResult, frame);
                Message message = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, scanResult);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (resultHandler != null) {
            Message message = Message.obtain(resultHandler, R.id.zxing_decode_failed);
            message.sendToTarget();
        }
        if (resultHandler != null) {
            // Possible points are reported after every attempt, whether or not it succeeded.
            List<ResultPoint> list = barcodeDecoder.getPossibleResultPoints();
            Message message = Message.obtain(resultHandler, R.id.zxing_possible_result_points, list);
            message.sendToTarget();
        }
        requestNextPreview();
    }

    public final void requestNextPreview() {
        cameraManager.requestPreview(previewCallback);
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setBarcodeDecoder(QrCodeDecoder barcodeDecoder) {
        this.barcodeDecoder = barcodeDecoder;
    }

    public void start() {
        ThreadChecks.verifyThread();
        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        // Binding to the new thread's looper makes handlerCallback and decodeFrame run there, not
        // on the caller's thread.
        decodeHandler = new Handler(decodeThread.getLooper(), handlerCallback);
        // running is set before the first request so the first camera callback is accepted.
        running = true;
        requestNextPreview();
    }

    public void stop() {
        ThreadChecks.verifyThread();
        synchronized (stateLock) {
            running = false;
            // Passing null removes every pending frame and failure message before the looper
            // quits.
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
        }
    }
}
