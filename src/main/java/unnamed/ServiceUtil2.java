/*
 * Starts Android services so that Context.startService and the foreground variant always run on
 * the main thread. A call made on the main thread runs at once, and one from any other thread is
 * posted to the shared main-looper Handler. Every failure is caught and logged with the class tag.
 * startServiceCompat first skips the start when background execution is restricted, then picks a
 * foreground or plain start from the app state and battery-optimization status.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;

public class ServiceUtil2 {
    public static final String TAG = "py5";

    /**
     * Created once and bound to the main looper, so runnables posted from any thread run on the
     * main thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static String getTag() {
        return TAG;
    }

    public static void startServiceNow(final Context context, final Intent intent) {
        Logger2.logError("ServiceUtil::startBackgroundService!!", "MSGTF");
        // Compares the current thread with the main looper's thread to decide between starting now
        // and posting.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                Logger2.logException(e,TAG);
            }
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startService(intent);
                    } catch (Exception e) {
                        Logger2.logException(e,getTag());
                    }
                }
            });
        }
    }


    public static void startServiceCompat(final Context context, final Intent intent) {
        // When DeviceUtils reports background restriction, nothing is started and only a log line
        // is written.
        if (DeviceUtils.isBackgroundRestricted2(context.getApplicationContext())) {
            Logger2.logError("ServiceUtil::startForegroundServiceInMainThread::SKIP :: Knox Teams is RestrictBackgroundExecution", "MSGTF");
        } else {
            // Only a backgrounded app can take the foreground route; in any other state the
            // service starts plainly.
            if (GlobalApplication.appState.get() == GlobalApplication.AppForegroundState.BACKGROUND) {
                PowerManager powerManager = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
                // isIgnoringBatteryOptimizations exists only from API 23, so the SDK check
                // short-circuits first. Below 23, or when the app is still battery-optimized, the
                // service is started as a foreground service.
                if (Build.VERSION.SDK_INT < 23 || !powerManager.isIgnoringBatteryOptimizations(CommonApplication.getAppContext().getPackageName())) {
                    startForegroundServiceCompat(context, intent);
                } else {
                    ServiceUtil2.startServiceNow(context, intent);
                }
            } else {
                ServiceUtil2.startServiceNow(context, intent);
            }
        }
    }

    public static void startForegroundServiceCompat(final Context context, final Intent intent) {
        Logger2.logError("ServiceUtil::startForgroundService!!", "MSGTF");
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            try {
                // Marks the intent with EXTRA_KEY_IS_FORGROUND = true before the foreground start.
                intent.putExtra("EXTRA_KEY_IS_FORGROUND", true);
                ColorUtil.startForegroundService(context, intent);
            } catch (Exception e) {
                Logger2.logException(e,TAG);
            }
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        intent.putExtra("EXTRA_KEY_IS_FORGROUND", true);
                        ColorUtil.startForegroundService(context, intent);
                    } catch (Exception e) {
                        Logger2.logException(e,getTag());
                    }
                }
            });
        }
    }
}
