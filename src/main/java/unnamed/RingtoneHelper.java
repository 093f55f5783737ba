package unnamed;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

/**
 * Names of the alert tones chosen in the settings (100 general, 101 keyword, 102 mention,
 * 103 VIP) and the tone items the ringtone picker lists.
 */
public class RingtoneHelper {

    public enum RingtoneSource {
        EMBED, SYSTEM, DOWNLOAD
    }

    /**
     * One row of the ringtone list. position is the row's index in the list, cursorPosition the
     * row of the RingtoneManager cursor it came from (-1 for rows that are not from it).
     */
    public static class RingtoneItem {
        public final int position;
        public final RingtoneSource type;
        public final String title;
        public final Uri uri;
        public final int cursorPosition;
        public int resId;

        public RingtoneItem(int position, RingtoneSource type, String title, Uri uri) {
            this(position, type, title, uri, -1);
        }

        public RingtoneItem(int position, RingtoneSource type, String title, Uri uri, int cursorPosition) {
            this.position = position;
            this.type = type;
            this.title = title;
            this.uri = uri;
            this.cursorPosition = cursorPosition;
        }

        public int getPosition() {
            return position;
        }

        public RingtoneSource getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public Uri getUri() {
            return uri;
        }

        public int getResId() {
            return resId;
        }
    }

    public static String getRingtoneTitle(int alertType) {
        return getRingtoneName(alertType);
    }

    /**
     * The title of the tone stored for alertType, or the "silent" label when none plays.
     */
    public static String getRingtoneName(int alertType) {
        Context context = CommonApplication.getAppContext();
        Uri uri = RingtoneListFragment.getAlertRingtoneUri(alertType);
        if (uri == null) {
            return context.getString(R.string.ringtone_silent);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone == null) {
            return context.getString(R.string.ringtone_silent);
        }
        return ringtone.getTitle(context);
    }

    public static boolean isRingtoneUri(Uri uri) {
        String scheme = uri.getScheme();
        return "content".equals(scheme) || "file".equals(scheme) || "android.resource".equals(scheme);
    }

    /**
     * A "default tone" uri points at a setting; this gives the tone the setting names.
     */
    public static Uri getRealUri(Uri uri) {
        if (RingtoneManager.isDefault(uri)) {
            return RingtoneManager.getActualDefaultRingtoneUri(CommonApplication.getAppContext(), RingtoneManager.getDefaultType(uri));
        }
        return uri;
    }
}
