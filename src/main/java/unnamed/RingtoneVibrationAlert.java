/*
 * Chooses the ringtone and vibration for a chat notification. The choice combines the app's alert
 * method from ChatNotiManager, isNotificationAllowed, the device ringer mode and a vibrate-only
 * preference. getSoundUri depends on isSilentRinger, and getDefaultVibrationPattern depends on
 * shouldVibrate. Alert method 2 passes both method checks, so it can yield both a sound and a
 * vibration.
 */
package unnamed;

import android.media.AudioManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

public class RingtoneVibrationAlert extends NotificationSound {
   public RingtoneVibrationAlert() {
   }

   /**
    * Stores the vibration type and uses the saved ringtone URI preference as the sound name.
    */
   public RingtoneVibrationAlert(int vibrationType) {
      this.setVibrationType(vibrationType);
      this.setSoundName((String)NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI));
   }

   /**
    * True only for alert methods 1 and 2.
    */
   public final boolean isAlertModeActive() {
      int alertMode = ChatNotiManager.getAlertMethod();
      boolean active;
      if (alertMode != 2 && alertMode != 1) {
         active = false;
      } else {
         active = true;
      }

      return active;
   }

   /**
    * True only for alert methods 0 and 2.
    */
   public final boolean isSilentOrVibrateMode(int alertMethod) {
      boolean matches;
      if (alertMethod != 2 && alertMethod != 0) {
         matches = false;
      } else {
         matches = true;
      }

      return matches;
   }

   public final boolean isVibrateOnlyPref() {
      // Unboxing the Boolean throws if the stored value is null.
      return (Boolean)NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
   }

   @Override
   public Uri getSoundUri() {
      Uri soundUri;
      if (this.isSilentRinger()) {
         soundUri = this.resolveSoundUri();
      } else {
         soundUri = null;
      }

      return soundUri;
   }

   @Override
   public long[] getDefaultVibrationPattern() {
      long[] pattern;
      if (this.shouldVibrate()) {
         pattern = this.getPatternFor(super.getVibrationType());
      } else {
         pattern = null;
      }

      return pattern;
   }

   /**
    * True when the alert method is 0 or 2, notifications are not allowed, and the ringer is normal
    * or silent. For example, method 2 with the ringer in vibrate mode gives false, so getSoundUri
    * returns null.
    */
   public boolean isSilentRinger() {
      boolean defaultResult = false;
      boolean result = defaultResult;
      if (this.isSilentOrVibrateMode(ChatNotiManager.getAlertMethod())) {
         result = defaultResult;
         if (!this.isNotificationAllowed()) {
            // "audio" is the audio service name.
            AudioManager audioManager = (AudioManager)CommonApplication.getAppContext().getApplicationContext().getSystemService("audio");
            result = defaultResult;
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
               result = true;
            } else {
               result = defaultResult;
               if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                  result = true;
               }
            }
         }
      }

      return result;
   }

   /**
    * Requires alert method 1 or 2 and notifications not allowed. With the vibrate-only preference
    * set, it vibrates only when the ringer is in vibrate mode; otherwise it always vibrates. For
    * example, method 1 with vibrate-only set and the ringer normal gives false.
    */
   public boolean shouldVibrate() {
      boolean alertModeActive = this.isAlertModeActive();
      boolean defaultResult = false;
      boolean result;
      if (alertModeActive && !this.isNotificationAllowed()) {
         AudioManager audioManager = (AudioManager)CommonApplication.getAppContext().getSystemService("audio");
         boolean vibrateOnly = this.isVibrateOnlyPref();
         result = defaultResult;
         if (vibrateOnly) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
               result = true;
            } else {
               result = false;
            }
         } else {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }
}
