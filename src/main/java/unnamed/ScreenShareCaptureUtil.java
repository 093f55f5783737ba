/*
 * Drives the permission flow for starting screen sharing from an Activity and reports the outcome.
 * requestOverlayPermission opens the overlay settings screen when needed. handleActivityResult,
 * fed the Activity's results, goes from an overlay grant to requestScreenCapture, and from an
 * approved capture prompt to postStartCapture, which starts capture on the main thread. The shared
 * static captureCallback then posts a UI event on success or stops capture on failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lansabex.cpaas.common.util.Log;

public final class ScreenShareCaptureUtil {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A result code of 789 selects the AR variants: event argument 3 on success and stopARCapture
     * on failure. Any other code gives argument 1 on success or stopCapture on failure.
     */
    public static CaptureCallback captureCallback = new CaptureCallback() {
        @Override
        public void onResult(boolean result, int resultCode) {
            if(result) {
                Log.e("[ScreenShare-CaptureUtil] onResult");
                if(resultCode == 789) {
                    UiEventBus.sendEventWithArg(70018, 3);
                }else {
                    UiEventBus.sendEventWithArg(70018, 1);
                }
            }else {
                if(resultCode == 789) {
                    Log.e("[ScreenShare-CaptureUtil] Fail to start screen share");
                    CPaasCore.getScreenCaptureController().stopARCapture();
                }else {
                    Log.e("[ScreenShare-CaptureUtil] Fail to start screen share");
                    CPaasCore.getScreenCaptureController().stopCapture();
                }
            }
        }
    };

    public static CaptureCallback getCaptureCallback() {
        return captureCallback;
    }

    /**
     * Returns true when drawing overlays is already allowed or the device is below API 23. False
     * means the settings screen was opened, and the answer arrives in handleActivityResult under
     * request code 5463.
     */
    public static boolean requestOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(CPaasCore.getContext())) {
            activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + CPaasCore.getContext().getPackageName())), 5463);
            return false;
        }
        return true;
    }

    public static void requestScreenCapture(Activity activity) {
        Log.d("[ScreenShare-CaptureUtil] fireScreenShareIntent() activity : " + activity);
        // Below API 21 nothing is requested, so no result comes back.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.startActivityForResult(((MediaProjectionManager) activity.getSystemService("media_projection")).createScreenCaptureIntent(), 4321);
        }
    }

    /**
     * Always returns true. Request code 4321 is the capture prompt and 5463 the overlay settings
     * screen; any other code is ignored.
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("[ScreenShare-CaptureUtil] handleActivityResult() activity : " + activity + ", requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode != 4321) {
            if (requestCode == 5463 && Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(activity)) {
                    requestScreenCapture(activity);
                } else {
                    Log.e("[ScreenShare-CaptureUtil] Failed to acquire overlay permission to screen capture.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            postStartCapture(resultCode, data);
        } else {
            Log.e("[ScreenShare-CaptureUtil] Failed to acquire permission to screen capture.");
        }
        return true;
    }


    public static void startArCapture(int w, int h){
        CPaasCore.getScreenCaptureController().startARCapture(w, h, captureCallback);
    }

    public static void postStartCapture(final int resultCode, final Intent data) {
        // Posted to the main looper so capture starts on the main thread, whichever thread
        // delivered the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CPaasCore.getScreenCaptureController().startCapture(resultCode, data, getCaptureCallback());
            }
        });
    }
}
