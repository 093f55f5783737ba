/*
 * Creates one shared instance on first use. During that first getInstance call, it fetches
 * SemStatusBarManager from the "sem_statusbar" system service if both device checks pass.
 * setIndicatorBackgroundColor rechecks the device and logs any exception from the manager rather
 * than passing it on.
 */
package unnamed;

import android.app.SemStatusBarManager;
import android.util.Log;

public class StatusBarIndicator {
    /**
     * Looked up only once, in the first getInstance call; on other devices it stays null, so
     * setIndicatorBackgroundColor does nothing.
     */
    public static SemStatusBarManager statusBarManager = null;
    public static StatusBarIndicator instance = null;

    public static StatusBarIndicator getInstance() {
        if (instance == null) {
            instance = new StatusBarIndicator();
            if (SamsungDeviceUtils.isSamsungDevice() && SamsungDeviceUtils.hasSamsungExperience()) {
                statusBarManager = (SemStatusBarManager) SamsungDeviceUtils.getAppContext().getSystemService("sem_statusbar");
            }
        }
        return instance;
    }

    public void setIndicatorBackgroundColor(int color) {
        if (statusBarManager == null) {
            return;
        }
        if (SamsungDeviceUtils.isSamsungDevice() && SamsungDeviceUtils.hasSamsungExperience()) {
            try {
                statusBarManager.setIndicatorBgColor(color);
            } catch (Exception e) {
                Log.e("SemStatusBarMgr", "Can't use IndicatorBG :" + e);
            }
        }
    }
}
