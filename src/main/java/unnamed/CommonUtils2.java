/*
 * Static helpers shared across the app: converting lists and strings, reading the current user and
 * member type from their registries, checking a channel against the stored DM list, and refreshing
 * Open Graph link previews. The user and member-type helpers return 0 or false when their module
 * or checker is missing. handleFileNotExist reads a message row, and for text messages either
 * starts an Open Graph fetch for the first URL in the text through executeOpenGraphTask or clears
 * the stored preview via DeletedFileDbHelper.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.ArrayList;

import org.json.JSONArray;

public class CommonUtils2 {

    public static long[] toLongArray(ArrayList<Long> list) {
        // A null or empty list yields null, not an empty array, so callers must null-check; a null
        // element would throw when unboxed at the assignment.
        if (list != null && list.size() > 0) {
            long[] result = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = list.get(i);
            }
            return result;
        }
        return null;
    }

    public static long getCurrentUserId() {
        ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycle == null) {
            // 0 stands for "no user" when no lifecycle module is registered.
            return 0L;
        }
        return lifecycle.getUserId();
    }

    public static String getStringOrEmpty(Context context, int resId) {
        if (context != null) {
            return context.getString(resId);
        }
        return "";
    }

    /**
     * @return 설정된 DM List에 포함됐는지 여부
     */
    public static boolean isInDmList(String channelID) {
        // The stored value is a JSON array of channel IDs kept as one string; an unset or empty
        // value means no DM list, so the result is false.
        String listOfDM = (String) TChannelProvider.getInstance().getValue(
                PreferenceKey2.LIST_OF_DM);
        if (!TextUtils.isEmpty(listOfDM)) {
            try {
                JSONArray jsonArray = new JSONArray(listOfDM);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String dmChannelID = jsonArray.getString(i);
                    // Matching ignores case, so "AbC" in the list matches a channelID of "abc".
                    if (dmChannelID.toLowerCase().equalsIgnoreCase(channelID)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is only logged and the method falls through to false.
                Logger2.logError(e.getMessage(), "CommonUtils");
            }
        }
        return false;
    }

    public static boolean isExternalUser() {
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null) {
            return memberTypeChecker.checkIfExternalUser();
        }
        return false;
    }

    public static boolean isNonRegularMember() {
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null) {
            return memberTypeChecker.checkIfNonRegularMember();
        }
        return false;
    }

    /**
     * @return String을 int로 변환
     */
    public static int parseInt(String value) {
        // Any unparsable input maps to 0: "42" gives 42, while "abc", "" or null give 0.
        return parseIntOrDefault(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void handleFileNotExist(long mId, long roomId) {
        Logger2.logError("[CSE] onFileNotExist -----------> " + mId, "Opengraph [requestOpenGraphAPI]");
        Cursor c = null;
        try {
            Context context = CommonApplication.getAppContext();
            c = MessageQueries.queryMessageById(context.getContentResolver(), mId);
            // Only the first row is used; a missing message leaves the method with no effect apart
            // from the log line.
            if (c != null && c.moveToFirst()) {
                MessageType messageType = MessageType.fromCode(c.getInt(c.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())));
                String content = c.getString(c.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                String existingOpenGraphData = c.getString(c.getColumnIndex(MessageColumn.OPENGRAPH_DATA.getColumnName()));
                // Previews are handled only for plain and edited text messages; other types are
                // ignored.
                if (messageType == MessageType.TEXT || messageType == MessageType.UPDATED_TEXT) {
                    String pick = StringUtils.findUrl(content);
                    // A fetch needs both a registered messaging module and a URL in the content;
                    // otherwise a preview already stored for the message is cleared.
                    if (ModuleRegistry.getInstance().getMessagingModule() != null && !pick.isEmpty()) {
                        Log.e("Opengraph", "[CSE] requestGetOpenGraphData - mId : " + mId + ", pick : " + pick);

                        executeOpenGraphTask(pick, mId, roomId);
                    } else if (existingOpenGraphData != null && !TextUtils.isEmpty(existingOpenGraphData)) {
                        DeletedFileDbHelper.updateOpenGraphData(mId, roomId);
                    }
                }
            }
        } finally {
            // The cursor is closed in finally so it is released even when a column lookup or the
            // fetch start throws.
            if (c != null) c.close();
        }
    }

    public static void executeOpenGraphTask(String openGraphUrl, long mId, long roomId) {
        // An empty URL starts no task.
        if (TextUtils.isEmpty(openGraphUrl)) return;

        AsyncTask<Object, Void, String> task = new OpenGraphFetchTask2() {
            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        };

        // From Honeycomb on, plain execute() runs tasks one after another, so the thread pool
        // executor is used to let preview fetches run in parallel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(openGraphUrl, mId, roomId);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, openGraphUrl,mId, roomId);
        }
    }

    public static long toLongOrDefault(Integer value, long defaultValue) {
        try {
            // A null value throws when unboxed, and that is caught, so null returns defaultValue.
            return Long.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
