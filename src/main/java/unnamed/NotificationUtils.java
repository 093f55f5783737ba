package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

import com.lansabex.common.CommonApplication;

public class NotificationUtils {
    public static final String TAG = "nj4";

    public static final SparseArray<PowerManager.WakeLock> wakeLocks
            = new SparseArray<PowerManager.WakeLock>();
    public static int nextWakeLockId = 1;

    /**
     * Check the screen status to see if it is on
     *
     * @return True if the screen is on
     */
    public static boolean isScreenOn2() {
        try {
            PowerManager pm = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
            // Any exception, including a missing service, is logged and reported as screen off.
            return pm.isScreenOn();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
            return false;
        }
    }

    /**
     * Starts the service after tagging the intent with the next wake lock id
     *
     * @return always null
     */
    public static ComponentName startForegroundService(Context context, Intent service) {
        // The lock on wakeLocks guards nextWakeLockId.
        synchronized (wakeLocks) {
            int wakeLockId = nextWakeLockId++;
            // Keeps ids positive: after Integer.MAX_VALUE is handed out, the counter overflows to
            // a negative value and is reset to 1.
            if (nextWakeLockId <= 0) {
                nextWakeLockId = 1;
            }

            // The id reaches the started service through this extra.
            service.putExtra("quickpannelupdateservice.wakelockid", wakeLockId);

            Logger2.logError("NotificationUtils :: startForegroundService", TAG);

            ServiceUtil.startServiceByState(context, service);

            return null;
        }
    }

    public static boolean canHandle(Intent intent) {
        return true;
    }
}
