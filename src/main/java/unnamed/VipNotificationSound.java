/*
 * Decides sound and vibration for VIP alerts. The constructor stores the vibration type and the
 * VIP ringtone name from the notification settings. Each overridden getter returns null unless its
 * check passes. Both checks return false whenever isNotificationAllowed() is true, and both
 * otherwise depend on the ringer mode.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

public class VipNotificationSound extends NotificationSound {
    public VipNotificationSound(int vibrationType) {
        super.setVibrationType(vibrationType);
        super.setSoundName((String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI));
    }

    @Override
    public Uri getSoundUri() {
        return shouldPlayRingtone() ? resolveSoundUri() : null;
    }

    @Override
    public long[] getDefaultVibrationPattern() {
        // The pattern comes from getPatternFor, using the type set in the constructor.
        return shouldVibrate() ? getPatternFor(super.getVibrationType()) : null;
    }

    public boolean shouldPlayRingtone() {
        String sound = ModuleManager.getInstance().getNotificationModule().getVipAlertRingtonUri();
        // A ringtone value that isSilent accepts also suppresses the sound.
        if (isNotificationAllowed() || isSilent(sound)) {
            return false;
        }
        AudioManager mAudioManager = (AudioManager) CommonApplication.getAppContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public boolean shouldVibrate() {
        boolean shouldVibrate = false;
        if (!isNotificationAllowed()) {
            // Option 0 always vibrates, option 1 vibrates only in vibrate ringer mode, and any
            // other value never vibrates. Unboxing the stored Integer throws if the setting is
            // null.
            int vibrationOption = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP);
            if (vibrationOption == 0) {
                shouldVibrate = true;
            } else if (vibrationOption == 1) {
                AudioManager mAudioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                shouldVibrate = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
            }
        }
        return shouldVibrate;
    }
}
