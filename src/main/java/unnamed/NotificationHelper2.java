/*
 * Static checks that read notification, call, mute and presence state from shared singletons and
 * each return one boolean. Only isMuted changes anything, and only when a mute has expired.
 */
package unnamed;

import com.lansabex.common.CommonApplication;

public class NotificationHelper2 {

    public static boolean isAlertNotiType() {
        // True only when the notification module's type equals 2.
        return (ModuleManager.getInstance().getNotificationModule().getNotiType() == 2);
    }

    public static boolean shouldNotify() {
        // True when any one of the four checks holds; the first check is the negation of
        // MigratoryUtils.isNotInCall().
        return !MigratoryUtils.isNotInCall() || DeviceUtils.isOnCall(CommonApplication.getAppContext())
                || MigratoryUtils.hasActiveVchatCalls()
                || NotificationInterruptController.getInstance().canUseInterruptionFilter();
    }

    public static boolean isMuted() {
        ChatNotiManager.MuteState muteState = ChatNotiManager.getInstance().getMuteState();
        if (muteState == ChatNotiManager.MuteState.MUTE_ON) {
            return true;
        } else if (muteState == ChatNotiManager.MuteState.MUTE_EXPIRED) {
            // An expired mute first clears its alert registration, then counts as muted only when
            // the stored mute alert type is non-zero. Unboxing fails if that preference holds no
            // Integer.
            ChatNotiManager.getInstance().deregiMuteAlert();
            int alertType = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
            return (alertType != 0);
        }

        return false;
    }

    public static boolean isPresenceAlarmOff() {
        return !ModuleManager.getInstance().getNotificationModule().getPresenceMeetingAlarm() && PresenceHelper.isTcpOnAndAvailableOut();
    }
}
