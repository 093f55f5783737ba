/*
 * Keyword-alert notification sound settings. The constructor stores the vibration type and a sound
 * name from the keyword-alert ringtone preference. The two overrides return a sound Uri or a
 * vibration pattern only when the matching should* check passes, and return null otherwise,
 * meaning no sound or no vibration.
 */
package unnamed;

import android.media.AudioManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

public class KeywordAlertSound extends NotificationSound {

    public KeywordAlertSound(int soundVibrationSettingType) {
        super.setVibrationType(soundVibrationSettingType);
        super.setSoundName((String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI));
    }


    @Override
    public Uri getSoundUri() {
        return shouldPlaySound() ? resolveSoundUri() : null;
    }

    @Override
    public long[] getDefaultVibrationPattern() {
        return shouldVibrate() ? getPatternFor(super.getVibrationType()) : null;
    }

    public boolean shouldPlaySound() {
        // The ringtone checked here comes from the notification module, not from the preference
        // the constructor reads. The ringer mode is queried only after both earlier checks pass.
        String keywordAlertRingtonUri = ModuleManager.getInstance().getNotificationModule().getKeywordAlertRingtonUri();
        if (!this.isNotificationAllowed() && !this.isSilent(keywordAlertRingtonUri)) {
            AudioManager audioManager = (AudioManager) CommonApplication.getAppContext().getApplicationContext().getSystemService("audio");
            return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        } else {
            return false;
        }
    }

    public boolean shouldVibrate() {
        if (this.isNotificationAllowed()) {
            return false;
        } else {
            // A mode of 0 always vibrates, and 1 vibrates only while the ringer is in vibrate
            // mode. Any other value never vibrates. This is all gated on isNotificationAllowed()
            // being false.
            int vibrationMode = (Integer)NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD);
            if (vibrationMode == 0) {
                return true;
            } else {
                return vibrationMode == 1 && ((AudioManager)CommonApplication.getAppContext().getSystemService("audio")).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
            }
        }
    }
}
