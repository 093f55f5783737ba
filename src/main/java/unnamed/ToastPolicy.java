/*
 * Decides whether a toast may be shown by running five checks in a fixed order. It returns false,
 * with a numbered warning log, at the first check that fails.
 */
package unnamed;

public class ToastPolicy extends NotificationHelper2 {

    public static final String LOG_TAG = "jb";

    /**
     * The case numbers 0 to 4 in the log messages follow the order of these checks, so a log line
     * shows which one blocked the toast.
     */
    public static boolean canShowToast() {
        if (NotificationHelper2.shouldNotify()) {
            Logger2.logWarning("not toast Common case 0", LOG_TAG);
            return false;
        }

        if(NotificationHelper2.isPresenceAlarmOff()){
            Logger2.logWarning("not toast Common case 1", LOG_TAG);
            return false;
        }

        if (NotificationHelper2.isAlertNotiType()) {
            Logger2.logWarning("not toast Common case 2", LOG_TAG);
            return false;
        }

        if (NotificationHelper2.isMuted()) {
            Logger2.logWarning("not toast Common case 3", LOG_TAG);
            return false;
        }

        if (!isPopupSettingAllowed()) {
            Logger2.logWarning("not toast Common case 4", LOG_TAG);
            return false;
        }

        return true;
    }

    public static boolean isPopupSettingAllowed(){

        int configKeyPopupDisplaySetting = ModuleManager.getInstance().getNotificationModule().getPopupDisplaySettingType();

        // Setting 2 never allows popups, setting 1 allows them only while the screen is on, and
        // any other value always allows them.
        if(configKeyPopupDisplaySetting == 2){
            return false;
        }

        return configKeyPopupDisplaySetting != 1 || DeviceUtils.isScreenOn();
    }
}
