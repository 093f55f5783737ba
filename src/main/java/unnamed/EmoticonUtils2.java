/*
 * Helpers for emoticon sets. Nine built-in set names, matched case-insensitively, map to drawables
 * and localized names, and any other non-empty name counts as custom. deleteEmoticon edits three
 * "|"-separated preference strings held by BuddyManager and then posts a delete event with a tab
 * number. notifyEmoticonChanged updates the loader on a background thread, then notifies listeners
 * on the main thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;

public class EmoticonUtils2 {
    /**
     * doInBackground runs off the main thread and updates the loader with "[ex#]" + id + "|".
     * onPostExecute then runs on the main thread, so notifyChanged always follows the update.
     */
    public static void notifyEmoticonChanged(String stickSetId) {
        new AsyncTask<String, Void, Void>() {
            @Override
            public Void doInBackground(String... params) {
                AppConstants2.getLoader().update("[ex#]" + stickSetId + "|");
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                AppConstants2.getLoader().notifyChanged();
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Returns null for an empty or unrecognized name. The same nine names appear in
     * getEmoticonName and isCustomEmoticon, so a new built-in set has to be added to all three
     * methods.
     */
    public static Drawable getEmoticonIcon(String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (name.equalsIgnoreCase("normal")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_smile01_normal);
        }

        if (name.equalsIgnoreCase("chatty")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_smile02_normal);
        }

        if (name.equalsIgnoreCase("thing")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_heart_normal);
        }

        if (name.equalsIgnoreCase("anicon")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_favorite_normal);
        }

        if (name.equalsIgnoreCase("kids")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_kids_mode_normal);
        }

        if (name.equalsIgnoreCase("animal")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_animal_set_normal);
        }

        if (name.equalsIgnoreCase("animal_set")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_animal_face_set_nomal);
        }

        if (name.equalsIgnoreCase("office_set")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_office_worker_set_normal);
        }

        if (name.equalsIgnoreCase("seung_tae")) {
            return ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.emoticon_seungtae_normal);
        }

        return null;
    }

    /**
     * Returns "" rather than null for an empty or unrecognized name.
     */
    public static String getEmoticonName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        if (name.equalsIgnoreCase("normal")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_normal);
        }

        if (name.equalsIgnoreCase("chatty")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_chatty);
        }

        if (name.equalsIgnoreCase("thing")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_thing);
        }

        if (name.equalsIgnoreCase("anicon")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_anicon);
        }

        if (name.equalsIgnoreCase("kids")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_kids);
        }

        if (name.equalsIgnoreCase("animal")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_animal);
        }

        if (name.equalsIgnoreCase("animal_set")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_animal_set);
        }

        if (name.equalsIgnoreCase("office_set")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_office_set);
        }

        if (name.equalsIgnoreCase("seung_tae")) {
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.freeload_emoticon_name_seungtae);
        }


        return "";
    }

    /**
     * Splits on "/" and returns the last piece: "a/b/c.png" gives "c.png", and text without a
     * slash is returned whole. "a/b/" gives "b" because split drops trailing empty strings. A
     * string made only of slashes yields an empty array, and indexing it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getLastPathSegment(String path) {
        String parts[] = path.split("\\/");
        return parts[parts.length - 1];
    }

    /**
     * Empty or null names are not custom; any non-empty name outside the built-in nine is.
     */
    public static boolean isCustomEmoticon(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (name.equalsIgnoreCase("normal")) {
            return false;
        }

        if (name.equalsIgnoreCase("chatty")) {
            return false;
        }

        if (name.equalsIgnoreCase("thing")) {
            return false;
        }

        if (name.equalsIgnoreCase("anicon")) {
            return false;
        }

        if (name.equalsIgnoreCase("kids")) {
            return false;
        }

        if (name.equalsIgnoreCase("animal")) {
            return false;
        }

        if (name.equalsIgnoreCase("animal_set")) {
            return false;
        }

        if (name.equalsIgnoreCase("office_set")) {
            return false;
        }

        if (name.equalsIgnoreCase("seung_tae")) {
            return false;
        }

        return true;
    }

    /**
     * The set-number preference is a "|"-separated list of "number#id" entries, and each entry
     * must contain "#" or tab[1] throws. The last entry whose id matches, ignoring case, is chosen
     * for removal.
     */
    public static void deleteEmoticon(String espFileId) {
        String SetNumIds = (String) BuddyManager.getInstance().getValue(PrefKey.PREF_EMOTICON_TAB_SETNUMID);
        String[] set = SetNumIds.split("\\|");
        String SetNumId = "";
        for (String string : set) {
            String[] tab = string.split("#");
            if (tab[1].equalsIgnoreCase(espFileId)) {
                SetNumId = string + "|";
            }
        }
        Log.e("Emoticon", "[Delete] name  : " + espFileId + ", setIdName : " + SetNumId);
        String TabIds = (String) BuddyManager.getInstance().getValue(PrefKey.PREF_EMOTICON_TAB_ID);
        String DownLoadIds = (String) BuddyManager.getInstance().getValue(PrefKey.PREF_DOWNLOAD_EMOTICON_ID);
        String setIdNameTemp = SetNumIds.replace(SetNumId, "");
        // Every occurrence of id + "|" is removed from the tab and download preference strings,
        // whether or not a set-number entry matched.
        String tabIdNameTemp = TabIds.replace(espFileId + "|", "");
        String downIdNameTemp = DownLoadIds.replace(espFileId + "|", "");
        BuddyManager.getInstance().putValue(PrefKey.PREF_EMOTICON_TAB_SETNUMID, setIdNameTemp);
        BuddyManager.getInstance().putValue(PrefKey.PREF_EMOTICON_TAB_ID, tabIdNameTemp);
        BuddyManager.getInstance().putValue(PrefKey.PREF_DOWNLOAD_EMOTICON_ID, downIdNameTemp);
        // With no match SetNumId stays "", so the set-number string is written back unchanged and
        // no event is posted. Otherwise the number before "#" minus 99 is posted as the tab
        // number: entry "105#abc|" gives 6.
        String[] tab = SetNumId.split("#");
        if (!TextUtils.isEmpty(tab[0])) {
            int tabNumber = Integer.parseInt(tab[0]) - 99;
            MessagingEvents.EmoticonEvent emoticonEvent = new MessagingEvents.EmoticonEvent(MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_DELETE, tabNumber);
            MessagingEvents.getSharedHelper().post(emoticonEvent);
        }
    }
}
