package com.lansabex.mysinglesquare.remote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import unnamed.ChatroomField;
import unnamed.ContactService;
import unnamed.CryptoUtil;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.UserProfileField;

/**
 * Builds the JSON answers of MessengerService from the rows that RemoteProvider serves, checks
 * the caller of a binder call, and encrypts answers for the registered user.
 */
public final class RemoteJsonBuilder {
    public static final String TAG = "RemoteMessenger";

    private static final int PRESENCE_REQUEST_ID = 7001;

    private RemoteJsonBuilder() {
    }

    public static void log(String message) {
        Logger2.logInfo(message, TAG);
    }

    /**
     * Only callers signed like this app, or this app's own uid, may read the messenger's data.
     * Must run on the binder thread of the call.
     */
    public static boolean isCallerAllowed(Binder binder) {
        int callingUid = Binder.getCallingUid();
        if (callingUid == Process.myUid()) {
            return true;
        }
        PackageManager pm = CommonApplication.getAppContext().getPackageManager();
        boolean allowed = pm.checkSignatures(Process.myUid(), callingUid) == PackageManager.SIGNATURE_MATCH;
        if (!allowed) {
            log("caller refused : " + callingUid);
        }
        return allowed;
    }

    /**
     * Registered, and no lock screen is due: the app can open a chat directly.
     */
    public static boolean isAppEnabled() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null || !lifeCycleModule.didRegister()) {
            return false;
        }
        if (lifeCycleModule.getLockEnable()) {
            return lifeCycleModule.getCurrentTime() < lifeCycleModule.getLeaveTime() + lifeCycleModule.getLockInterval();
        }
        return true;
    }

    /**
     * AES with a key derived from the registered user id and this package. Returns "" when no user
     * is registered or the cipher fails.
     */
    public static String encryptForUser(String plain) {
        if (plain == null) {
            return "";
        }
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null || !lifeCycleModule.didRegister() || lifeCycleModule.getUserId() == null) {
            return "";
        }
        try {
            return CryptoUtil.encrypt(plain, String.valueOf(lifeCycleModule.getUserId().longValue()),
                    CommonApplication.getAppContext().getPackageName());
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            return "";
        }
    }

    /**
     * {"unreadCount": total of the rooms' unread counts, "chatrooms": [rows of the unread list]}.
     */
    public static String getUnreadInfoJson() {
        JSONArray rooms = queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CHAT_UNREADLIST), null, null);
        long total = 0;
        for (int i = 0; i < rooms.length(); i++) {
            total += rooms.optJSONObject(i).optLong(ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), 0);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("unreadCount", total);
            json.put("chatrooms", rooms);
        } catch (JSONException e) {
            log("unread json : " + e.getMessage());
        }
        return json.toString();
    }

    public static String getChatroomListJson() {
        return queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CHAT_CHATLIST), null, null).toString();
    }

    public static String getContactListJson() {
        return queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CONTACT_CONTACTLIST), null, null).toString();
    }

    /**
     * The chat room whose client id or server id matches, or "{}" when there is none.
     */
    public static String getChatroomInfoJson(long clientId, long serverId) {
        JSONArray rows = queryChatroom(clientId, serverId);
        return rows.length() > 0 ? rows.optJSONObject(0).toString() : new JSONObject().toString();
    }

    /**
     * A room is synced once the local row carries both the client id and the server id asked for.
     */
    public static boolean isChatroomSynced(long clientId, long serverId) {
        JSONArray rows = queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CHAT_CHATLIST),
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=? AND " + ChatroomField.SERVER_CHATROOM_ID.getValue() + "=?",
                new String[]{String.valueOf(clientId), String.valueOf(serverId)});
        return rows.length() > 0;
    }

    /**
     * Asks the buddy module for fresh presence of the users; the answer updates the stored rows.
     */
    public static void requestPresenceUpdate(List<String> userIdList) {
        if (userIdList == null || userIdList.isEmpty()) {
            return;
        }
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        if (buddyModule == null) {
            log("presence : no buddy module");
            return;
        }
        buddyModule.getPresenceListByUserId(null, PRESENCE_REQUEST_ID, userIdList.toArray(new String[0]));
    }

    public static String getPresenceListJson(List<String> userIdList) {
        JSONArray result = new JSONArray();
        if (userIdList == null || userIdList.isEmpty()) {
            return result.toString();
        }
        StringBuilder selection = new StringBuilder(UserProfileField.ID.getValue()).append(" IN (");
        for (int i = 0; i < userIdList.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        return queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CONTACT_PERSONLIST), selection.toString(),
                userIdList.toArray(new String[0])).toString();
    }

    /**
     * The person row of the user id given as key, or "{}".
     */
    public static String getUserInfoJson(String key) {
        if (TextUtils.isEmpty(key)) {
            return new JSONObject().toString();
        }
        JSONArray rows = queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CONTACT_PERSONLIST),
                UserProfileField.ID.getValue() + "=?", new String[]{key});
        return rows.length() > 0 ? rows.optJSONObject(0).toString() : new JSONObject().toString();
    }

    private static JSONArray queryChatroom(long clientId, long serverId) {
        return queryRows(RemoteProvider.buildUriForCode(RemoteProvider.URI_CHAT_CHATLIST),
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=? OR " + ChatroomField.SERVER_CHATROOM_ID.getValue() + "=?",
                new String[]{String.valueOf(clientId), String.valueOf(serverId)});
    }

    /**
     * Each row becomes an object of its column names and values; blobs are left out.
     */
    static JSONArray queryRows(Uri uri, String selection, String[] selectionArgs) {
        JSONArray rows = new JSONArray();
        Context context = CommonApplication.getAppContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return rows;
            }
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columns.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(columns[i], cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(columns[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(columns[i], cursor.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                rows.put(row);
            }
        } catch (Exception e) {
            log("query " + uri + " : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
