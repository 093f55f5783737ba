/*
 * Chooses the sound URI and vibration pattern for a notification. resolveSoundUri starts from the
 * stored sound name and checks through the ContentResolver that the ringtone exists. If it does
 * not, it tries an internal media entry with the same title, then the system default notification
 * sound. It returns null for silence or when even the default is missing. Subclasses supply the
 * sound URI and the default vibration pattern.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

public abstract class NotificationSound {
  public static final String TAG = "za";
  public String soundName = null;
  public final long[] vibrationPattern = {100, 400, 1000};
  public final long[] securePattern = {80, 250, 80, 250, 80, 250, 1000};
  public int vibrationType;


  public int getVibrationType() {
    return vibrationType;
  }

  public String getSoundName() {
    return soundName;
  }

  public abstract Uri getSoundUri();

  /**
   * Reads the ringtone's title, then searches internal audio media for an entry with exactly that
   * title and builds a content URI from the first match's id. It returns null when the title is
   * empty, nothing matches or the query throws; the finally block closes the cursor in every case.
   */
  public final Uri resolveInternalRingtone(Uri ringtone) {
    Ringtone r = RingtoneManager.getRingtone(
        CommonApplication.getAppContext(), ringtone);
    String title = "";
    if (r != null) {
      title = r.getTitle(CommonApplication.getAppContext());
    }
    Cursor idcursor = null;
    Uri resultUri = null;
    if (!TextUtils.isEmpty(title)) {
      try {
        ContentResolver cr =
            CommonApplication.getAppContext().getContentResolver();

        idcursor =
            cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.TITLE + "= ?",
                    new String[]{title}, null
            );
        if(idcursor != null && idcursor.getCount() != 0) {
          idcursor.moveToFirst();
          long id  = idcursor.getLong(0);
          resultUri = ContentUris.withAppendedId(
                  MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                  id);
        }

      } catch (Exception e) {
        Logger2.logError("QuickPanelUpdateService <NOTI> ringtone notExist exception", TAG);
      } finally {
        if (idcursor != null) {
          idcursor.close();
        }
      }
    }
    Logger2.logError("getMovedUriForNotExistRingtone : " + resultUri, TAG);
    return resultUri;
  }

  public abstract long[] getDefaultVibrationPattern();

  public void setVibrationType(int vibrationType) {
    this.vibrationType = vibrationType;
  }

  public void setSoundName(String soundName) {
    this.soundName = soundName;
  }
  public long[] getVibrationPattern() {
    return vibrationPattern;
  }
  /**
   * Secure chatrooms get the longer pattern and any other type code gets the standard one. Both
   * are shared arrays, so a caller that writes into the result changes it for all later calls.
   */
  public long[] getPatternFor(int type) {
    long[] vibPattern;

    vibPattern = vibrationPattern;
    if (type == ChatroomType.SECURE.getCode()) {
      vibPattern = securePattern;
    }

    return vibPattern;
  }
  /**
   * Matches ignoring case, whereas resolveSoundUri requires the exact string Silent.
   */
  public boolean isSilent(final String value) {
    return (value != null && value.equalsIgnoreCase("Silent"));
  }

  public Uri resolveSoundUri() {
    String soundvalue = getSoundName();
    Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
    // Only the exact string Silent yields null here; an empty or null name falls back to the
    // default notification URI.
    if ("Silent".equals(soundvalue)) {
      defaultUri = null; // silent..
    } else {
      Uri ringtone = TextUtils.isEmpty(soundvalue) ? defaultUri : Uri.parse(soundvalue);
      // For example, a custom URI that no longer resolves and has no internal title match becomes
      // DEFAULT_NOTIFICATION_URI. If the missing URI already was the default, null is returned and
      // no sound is set.
      if (!ringtoneExists(ringtone)) {
        Uri resultUri = resolveInternalRingtone(ringtone);
        if (resultUri != null) {
          ringtone = resultUri;
        } else {
          if (!isSameUri(defaultUri, ringtone)) {
            ringtone = defaultUri;
            Logger2.logError("QuickPanelUpdateService <NOTI> custom ringtone notExistRingtone  case", TAG);
          } else {
            ringtone = null;
            Logger2.logError("QuickPanelUpdateService <NOTI> default ringtone notExist case", TAG);
          }

        }
      }
      defaultUri = ringtone;
    }
    return defaultUri;
  }

  /**
   * Compares string forms ignoring case; two nulls count as equal, while one null against a
   * non-null URI does not.
   */
  public final boolean isSameUri(final Uri uri1, final Uri uri2) {
    return (uri1 == null && uri2 == null) || (uri1 != null && uri2 != null
            && uri1.toString().equalsIgnoreCase(uri2.toString()));
  }

  /**
   * True when any of four checks passes: the negated isNotInCall result, a device call, an active
   * Vchat call, or a usable interruption filter.
   */
  public boolean isNotificationAllowed() {
    return !MigratoryUtils.isNotInCall()
            || DeviceUtils.isOnCall(CommonApplication.getAppContext())
            || MigratoryUtils.hasActiveVchatCalls()
            || NotificationInterruptController.getInstance().canUseInterruptionFilter();
  }

  /**
   * Queries the URI itself and treats it as existing only when the cursor has a first row; a null
   * URI or a null cursor gives false.
   */
  public boolean ringtoneExists(Uri ringtone) {
    boolean isExist = false;
    if (ringtone == null) {
      Logger2.logError("isExistRingtone : null ", TAG);
      return false;
    }

    try (Cursor cursor = CommonApplication.getAppContext()
            .getContentResolver()
            .query(ringtone, null, null, null, null)) {
      if (cursor != null) {
        isExist = cursor.moveToFirst();
        cursor.close();
      }
    }
    if(!isExist) {
      Logger2.logError("isExistRingtone : " + ringtone, TAG);
    }

    return isExist;
  }


}
