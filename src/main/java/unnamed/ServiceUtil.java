/*
 * Starts an Android service on the main thread, either directly or by posting to a shared
 * main-looper Handler when called from another thread. startServiceByState dispatches between the
 * two paths. It only logs when the device reports background execution restricted. It takes the
 * foreground path when the app state is BACKGROUND and the plain startService path otherwise.
 * Start failures are caught and logged, never rethrown, so callers get no signal that a start
 * failed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lansabex.teams.core.global.TeamsApplication;

/**
 * Starts services from the main thread.
 */
public class ServiceUtil {
    /**
     * Bound to the main looper when the class loads, so posted Runnables run on the main thread
     * whichever thread posts them.
     */
    public final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final String TAG = "oy5";

    public static void startBackgroundService(final Context context, final Intent intent) {
        Logger2.logError("ServiceUtil::startBackgroundService!!", "MSGTF");
        // Comparing threads decides whether to start now or defer the start; a deferred start runs
        // after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                context.startService(intent);
            } catch (final Exception e) {
                Logger2.logException(e, TAG);
            }
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startService(intent);
                    } catch (final Exception e) {
                        Logger2.logException(e, getTag());
                    }
                }
            });
        }
    }

    public static void startServiceByState(final Context context, final Intent intent) {
            if(DeviceUtils.isBackgroundRestricted2(context.getApplicationContext())){
                Logger2.logError("ServiceUtil::startForegroundServiceInMainThread::SKIP :: Knox Teams is RestrictBackgroundExecution", "MSGTF");
            }else{
                // A BACKGROUND state picks the foreground-service path; any other state, including
                // null, uses startService.
                if (TeamsApplication.foregroundState.get() == TeamsApplication.AppForegroundState.BACKGROUND) {
                    startForegroundService(context, intent);
                } else {
                    startBackgroundService(context, intent);
                }
            }
    }

    public static void startForegroundService(final Context context, final Intent intent) {
        Logger2.logError("ServiceUtil::startForgroundService!!", "MSGTF");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                // The extra is written into the caller's own Intent before starting, so the
                // caller's Intent carries EXTRA_KEY_IS_FORGROUND=true afterwards.
                intent.putExtra("EXTRA_KEY_IS_FORGROUND", true);
                ColorUtil.startForegroundService(context, intent);
            } catch (final Exception e) {
                Logger2.logException(e, TAG);
            }
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        intent.putExtra("EXTRA_KEY_IS_FORGROUND", true);
                        ColorUtil.startForegroundService(context, intent);
                    } catch (final Exception e) {
                        Logger2.logException(e, getTag());
                    }
                }
            });
        }
    }

    /**
     * Returns TAG for the posted anonymous Runnables' log calls.
     */
    public static String getTag() {
        return TAG;
    }
}
