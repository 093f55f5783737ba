/*
 * Decides the sound and vibration for mention notifications from the stored alert settings, the
 * do-not-disturb check and the device ringer mode. The constructor records the vibration type and
 * the stored mention ringtone value. getSoundUri and getDefaultVibrationPattern each return null
 * when their check fails.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

public class MentionRingtoneNotification extends NotificationSound {
    /**알림 설정 값에 따라 수신 알림 사운드를 구현*/
    public MentionRingtoneNotification(int typeCode) {
        super.setVibrationType(typeCode);
        // The stored value is cast to String, so any other type throws ClassCastException.
        super.setSoundName((String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_RINGTONE_URI));
    }

    @Override
    public Uri getSoundUri() {  //벨소리
        return shouldPlaySound() ? resolveSoundUri() : null;
    }

    @Override
    public long[] getDefaultVibrationPattern() {  //진동 패턴
        return shouldVibrate() ? (getPatternFor(super.getVibrationType())) : null;
    }

    //노티피케이션 시 사운드, 진동 관련해서 판단하여 각각 적용시킵니다
    public boolean shouldPlaySound() {
        String mentionAlertRingtonUri = ModuleManager.getInstance().getNotificationModule().getMentionAlertRingtonUri();

        boolean noSound = isNotificationAllowed();  //방해금지 여부

        boolean condition = false;
        // Sound is considered only when isNotificationAllowed is false and isSilent rejects the
        // mention ringtone URI.
        if(!noSound && !isSilent(mentionAlertRingtonUri)){
            AudioManager service = (AudioManager) CommonApplication.getAppContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            condition = (service.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ||
                    service.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        }
        return condition;
    }

    //노티피케이션 시 사운드, 진동 관련해서 판단하여 각각 적용시킵니다
    public boolean shouldVibrate() {

        boolean noSound = isNotificationAllowed();
        boolean condition = false;
        if (!noSound) {
            // A setting of 0 always vibrates, 1 vibrates only in vibrate ringer mode, and any
            // other value does not vibrate.
            int toInt = (int) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION);
            if(toInt == 0){
                condition = true;
            }else{
                if(toInt == 1){
                    AudioManager service = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                    condition = service.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
                }
            }
        }
        return condition;
    }
}
