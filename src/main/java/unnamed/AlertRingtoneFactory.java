/*
 * Picks the notification sound for an alert from four flags checked in a fixed priority order, and
 * saves the chosen sound's URI string in the notification settings module.
 */
package unnamed;

import android.net.Uri;

public class AlertRingtoneFactory {

    public NotificationSound chooseRingtoneSource(boolean isMentioned, boolean isInVipList, boolean isKeywordInContent, boolean isGeneralNotification, int selectedIndex) {
        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();

        // Stays an EmptyMediaItem when no flag is true, so the caller still gets a sound object
        // and no setting is written.
        NotificationSound ringtone = new EmptyMediaItem();

        // Only the first true flag counts: mention beats VIP, VIP beats keyword, and keyword beats
        // general. A null URI leaves the stored setting unchanged.
        if (isMentioned) {
            ringtone = new MentionRingtoneNotification(selectedIndex);
            Uri soundUri =  ringtone.getSoundUri();
            if (soundUri != null) {
                notificationModule.setMentionAlertRingtonUri(soundUri.toString());
            }
        } else if (isInVipList) {
            ringtone = new VipNotificationSound(selectedIndex);
            Uri soundUri =  ringtone.getSoundUri();
            if (soundUri != null) {
                notificationModule.setVipAlertRingtonUri(soundUri.toString());
            }
        } else if (isKeywordInContent) {
            ringtone = new KeywordAlertSound(selectedIndex);
            Uri soundUri =  ringtone.getSoundUri();
            if (soundUri != null) {
                notificationModule.setKeywordAlertRingtonUri(soundUri.toString());
            }
        } else if (isGeneralNotification) {
            ringtone = new RingtoneVibrationAlert(selectedIndex);
            Uri soundUri =  ringtone.getSoundUri();
            if (soundUri != null) {
                notificationModule.setAlertRingtonUri(soundUri.toString());
            }
        }
        return ringtone;
    }
}
