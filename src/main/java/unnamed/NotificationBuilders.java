package unnamed;

import android.app.Notification;
import android.graphics.Bitmap;

import com.lansabex.common.CommonApplication;

/**
 * Last touch on a call notification before it is posted: on Samsung devices its edge lighting
 * is turned off, so the call screen is not lit twice.
 */
public final class NotificationBuilders {
    private NotificationBuilders() {
    }

    public static void prepareNotification(Notification notification) {
        if (DeviceUtil.isSamsungDevice()) {
            NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
        }
    }

    /**
     * The bitmap scaled to the given width, its height in the same proportion; a width that is not
     * positive (a drawable without an intrinsic size) leaves it as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        if (width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
