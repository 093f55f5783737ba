/*
 * Lazily created singleton that uses the reflection helpers it extends to call the method named
 * semDisableEdgeLighting on a Notification, but only after device and platform checks pass. It can
 * also make a notification fully visible on the lock screen.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class NotificationHelper extends ReflectionHelper {

    public static NotificationHelper instance;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public final static boolean isSamsungDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        // True only when the package manager reports this system feature string.
        boolean isSamsungExperience = pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
        if (isSamsungExperience == true) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getTargetClassName() {
        return "android.app.Notification";
    }

    public void disableEdgeLighting(Notification notification, Context context) {
        // At API level 23 and below the method returns without doing anything.
        if (Build.VERSION.SDK_INT <= 23) {
            return;
        }

        if (!isSamsungDevice(context)) {
            return;
        }

        // A getSemPlatformInt value below 80100 also makes it return silently.
        if (getSemPlatformInt() < 80100) {
            return;
        }

        // Null is rejected only after the guards pass, so on devices that fail a guard a null
        // notification is ignored.
        if (notification == null) {
            throw new IllegalArgumentException("notification is null");
        }

        invokeMethod(notification, "semDisableEdgeLighting");
    }

    /** Shows the whole notification on the lock screen. */
    public void showOnLockScreen(Notification notification, Context context) {
        if (notification != null) {
            notification.visibility = Notification.VISIBILITY_PUBLIC;
        }
    }
}
