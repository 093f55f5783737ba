package unnamed;

import android.app.Notification;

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
}
