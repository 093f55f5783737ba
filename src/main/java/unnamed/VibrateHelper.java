/*
 * Decides whether a notification should vibrate and which pattern to use, combining
 * NotificationHelper2 state checks with the group chat RingtoneVibrationAlert settings.
 * shouldVibrate runs five checks in a fixed order. At the first one that blocks, it logs a
 * numbered warning (cases 0 to 4) under TAG and returns false, and it returns true only when every
 * check passes.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

public class VibrateHelper extends NotificationHelper2 {

    public static final String TAG = "lb";

    public static long[] getVibratePattern() {
        // Always builds the alert for the group chat room type, whatever kind of room triggered
        // the notification.
        RingtoneVibrationAlert ringtoneVibrationAlert = new RingtoneVibrationAlert(ChatroomType.GROUPCHAT.getCode());
        return ringtoneVibrationAlert.getVibrationPattern();
    }

    public static boolean shouldVibrate() {
        if (NotificationHelper2.shouldNotify()) {
            Logger2.logWarning("not vibe Common case 0", TAG);
            return false;
        }

        if (NotificationHelper2.isPresenceAlarmOff()) {
            Logger2.logWarning("not vibe Common case 1", TAG);
            return false;
        }

        if (NotificationHelper2.isAlertNotiType()) {
            Logger2.logWarning("not vibe Common case 2", TAG);
            return false;
        }

        if (NotificationHelper2.isMuted()) {
            Logger2.logWarning("not vibe Common case 3", TAG);
            return false;
        }

        // The per-room vibration setting is checked last, so it is consulted only after the four
        // common checks pass.
        RingtoneVibrationAlert ringtoneVibrationAlert = new RingtoneVibrationAlert(ChatroomType.GROUPCHAT.getCode());
        if (!ringtoneVibrationAlert.shouldVibrate()) {
            Logger2.logWarning("not vibe Common case 4", TAG);
            return false;
        }

        return true;
    }
}
