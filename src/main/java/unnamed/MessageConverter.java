package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

/**
 * Turns stored message and contact values into what the chat screens show.
 */
public class MessageConverter {

    /**
     * The contact name for a name display type (the CHAT_LOCAL_ENGLISH_NAME_DISPLAY values):
     * 0 the local name, 1 the global name (the local one when there is none),
     * 2 "local / global" (the local one alone when there is no global one).
     */
    public static String formatName(String localName, String globalName, int displayType) {
        String name = "";
        if (displayType == 0) {
            name = localName;
        } else if (displayType == 1) {
            name = TextUtils.isEmpty(globalName) ? localName : globalName;
        } else if (displayType == 2) {
            name = TextUtils.isEmpty(globalName) ? localName : localName + " / " + globalName;
        }
        return name;
    }

    /**
     * The contact's name for the display type (see formatName); "" when the contact is unknown.
     */
    public static String getDisplayName(long userId, int displayType) {
        final String[] projection = {UserProfileField2.LOCAL_NAME.getValue(), UserProfileField2.GLOBAL_NAME.getValue()};
        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(),
                projection, UserProfileField2.ID + "=?", new String[]{String.valueOf(userId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return formatName(cursor.getString(0), cursor.getString(1), displayType);
            }
        }
        return "";
    }
}
