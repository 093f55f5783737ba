/*
 * Single-value reads go through getString and getLong, which query one column of the row with the
 * given client id and close their cursor. Methods that return a Cursor leave closing it to the
 * caller. Lookups that may create a room use the CHAT_ROOM_GET_ID URI, with positional arguments
 * of other-user id, server id, type code and an optional create time. Titles fall back from the
 * nickname to the stored title to the joined member names. Unread counts change only through
 * dedicated ChatroomTable URIs, while the missed-call count is read and written as text in
 * chatroom_r2.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Static queries on the chatroom table of the messaging provider (squareformysingle.db). Rooms are
 * named by their client chat room id unless a parameter says server id. The missed video chat
 * count of a room is kept in the reserved column chatroom_r2 (MsgItem reads it as the extra count).
 */
public class ChatroomQueries {
    private static final String TAG = ChatroomQueries.class.getSimpleName();

    /**
     * These one-placeholder selections are always paired with args(id).
     */
    private static final String WHERE_CLIENT_ID = ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?";
    private static final String WHERE_SERVER_ID = ChatroomField.SERVER_CHATROOM_ID.getValue() + " = ?";
    private static final String NAME_SEPARATOR = ", ";

    private static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Returns 0 when the life-cycle module or its user id is missing, so the member filter then
     * excludes person id 0 instead of the user.
     */
    private static long myUserId() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null || lifeCycleModule.getUserId() == null) {
            return 0L;
        }
        // The user id is boxed, since it is checked for null above, and is read a second time here
        // and unboxed to long.
        return lifeCycleModule.getUserId();
    }

    /**
     * Exactly five types count as single rooms. A null type throws NullPointerException at the
     * enum switch.
     */
    private static boolean isSingleType(ChatroomType type) {
        switch (type) {
            case ONETOONE:
            case MONOLOGUE:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Select
     */
    public static Cursor getChatroomCursor(ContentResolver resolver, long clientChatroomId, String[] projection, boolean ascending) {
        return resolver.query(ChatroomTable.CONTENT_URI, projection, WHERE_CLIENT_ID, args(clientChatroomId),
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + (ascending ? " ASC" : " DESC"));
    }

    /**
     * The id is the server chat room id: with UNKNOWN of a room of any type (the callers, such as the
     * video chat intents, carry the server id and read the client id from the row), with a known
     * type of a room of that type; when no such room is stored and createIfNeed is set, a group-like room
     * is made (single rooms are made through {@link #queryMemberCursor}, which knows the other user).
     */
    public static Cursor getChatroomCursor(ContentResolver resolver, long id, ChatroomType type, boolean createIfNeed) {
        // A null or UNKNOWN type is a plain lookup by server id that never creates a room.
        if (type == null || type == ChatroomType.UNKNOWN) {
            return resolver.query(ChatroomTable.CONTENT_URI, null, WHERE_SERVER_ID, args(id), null);
        }
        Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, null,
                WHERE_SERVER_ID + " AND " + ChatroomField.TYPE_CODE.getValue() + " = ?",
                new String[]{String.valueOf(id), String.valueOf(type.getCode())}, null);
        // Rows found for that server id and type are returned without any creation.
        if (cursor != null && cursor.getCount() > 0) {
            return cursor;
        }
        // Nothing is created for single types, which need the other user's id, or for an id of 0
        // or below. The empty cursor, which may be null, is returned still open.
        if (!createIfNeed || isSingleType(type) || id <= 0) {
            return cursor;
        }
        // The empty cursor is closed before it is replaced by the find-or-make cursor.
        if (cursor != null) {
            cursor.close();
        }
        // The arguments are "", id and type code. The empty first slot is where queryMemberCursor
        // puts the other user's id, and no create time is passed.
        return resolver.query(MessagingProvider.UriType.CHAT_ROOM_GET_ID.buildUri(), null, null,
                new String[]{"", String.valueOf(id), String.valueOf(type.getCode())}, null);
    }

    /**
     * The room that a received message belongs to: single rooms (one to one, monologue, single
     * broadcast) found by the other user targetId, the others by the server chat room id; made
     * (with createTime) when missing, as queryMemberCursor does.
     */
    public static Cursor getChatroomCursor(ContentResolver resolver, ChatroomType chatType, long targetId, long serverChatroomId, long createTime) {
        return queryMemberCursor(resolver, chatType, targetId, serverChatroomId, createTime);
    }

    /**
     * Finds, or makes, the room of this type: single rooms by the member targetId, others by
     * serverChatroomId. createTime is used for a new room when above zero.
     */
    public static Cursor queryMemberCursor(ContentResolver resolver, ChatroomType chatType, long targetId, long serverChatroomId, long createTime) {
        // The arguments stay positional. For example, ONETOONE with target 42, server 0 and
        // createTime 0 gives {"42", "", typeCode}, while createTime 5000 adds a fourth "5000".
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(targetId));
        // A server id of 0 or below is sent as an empty string rather than as the number.
        selectionArgs.add(serverChatroomId > 0 ? String.valueOf(serverChatroomId) : "");
        selectionArgs.add(String.valueOf(chatType.getCode()));
        if (createTime > 0) {
            selectionArgs.add(String.valueOf(createTime));
        }
        // The selection is null, and the provider reads only the positional selectionArgs.
        return resolver.query(MessagingProvider.UriType.CHAT_ROOM_GET_ID.buildUri(), null, null,
                selectionArgs.toArray(new String[0]), null);
    }

    public static Cursor queryChatRoom(ContentResolver resolver, ChatroomType chatType, long targetId, long serverChatroomId, long createTime) {
        return queryMemberCursor(resolver, chatType, targetId, serverChatroomId, createTime);
    }

    public static long findChatRoomId(ContentResolver resolver, ChatroomType chatType, long targetId, long serverChatroomId) {
        // -1 as the create time stays out of the argument list. This goes through the same
        // find-or-make URI, so it can also make the room.
        try (Cursor cursor = queryMemberCursor(resolver, chatType, targetId, serverChatroomId, -1L)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            }
        }
        // -1 when the cursor has no row.
        return -1L;
    }

    public static Cursor queryChatRoomInfo(ContentResolver resolver, long clientChatroomId) {
        return resolver.query(ChatroomTable.CONTENT_URI, null, WHERE_CLIENT_ID, args(clientChatroomId), null);
    }

    public static Cursor queryChatRoomList(ContentResolver resolver) {
        // Lists every room, ordered by the last message id column, highest first.
        return resolver.query(ChatroomTable.CONTENT_URI, null, null, null, ChatroomField.LAST_MESSAGE_ID.getValue() + " DESC");
    }

    public static Cursor queryChatRoomsWithUnreadMsg(ContentResolver resolver) {
        return resolver.query(ChatroomTable.CONTENT_URI, null, ChatroomField.UNREAD_MESSAGE_COUNT.getValue() + " > 0", null,
                ChatroomField.LAST_MESSAGE_ID.getValue() + " DESC");
    }

    public static Cursor queryChatRoomsWithAbsenceVchat(ContentResolver resolver) {
        // chatroom_r2 holds text, since setRecvCount writes String.valueOf, so the CAST compares
        // numbers. "3" passes, while NULL, "0" and text that SQLite casts to 0 are left out.
        return resolver.query(ChatroomTable.CONTENT_URI, null,
                "CAST(" + ChatroomField.CHATROOM_R2.getValue() + " AS INTEGER) > 0", null,
                ChatroomField.LAST_MESSAGE_ID.getValue() + " DESC");
    }

    public static Cursor queryOptionList(ContentResolver resolver) {
        // Only the ids, the type and the option JSON are projected.
        return resolver.query(ChatroomTable.CONTENT_URI,
                new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue(), ChatroomField.SERVER_CHATROOM_ID.getValue(),
                        ChatroomField.TYPE_CODE.getValue(), ChatroomField.OPTION_LIST.getValue()}, null, null, null);
    }

    public static Cursor querySecureList(ContentResolver resolver) {
        return resolver.query(ChatroomTable.CONTENT_URI, null, ChatroomField.TYPE_CODE.getValue() + " = ?",
                args(ChatroomType.SECURE.getCode()), null);
    }

    /**
     * The rooms the user is a member of.
     */
    public static Cursor queryChatroomsOfPerson(ContentResolver resolver, long userId) {
        // The subquery names the chatroom_memb table directly and matches the room ids that have
        // the user as a member.
        return resolver.query(ChatroomTable.CONTENT_URI, null, ChatroomField.CLIENT_CHATROOM_ID.getValue() + " IN (SELECT "
                + ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " FROM chatroom_memb WHERE "
                + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ?)", args(userId), null);
    }

    public static Cursor queryMessages(ContentResolver resolver, long clientChatroomId) {
        // Every column of the room's messages, oldest receive time first.
        return resolver.query(ChatMessageUris.baseUri, null, ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?",
                args(clientChatroomId), ChatMessageKey.RECEIVE_TIME.getValue() + " ASC");
    }

    /**
     * The room's last message, as its chatroom row points at it (none when it points at none).
     */
    public static Cursor getLastMessageCursor(ContentResolver resolver, long clientChatroomId) {
        // The last-message URI resolves the message that the chatroom row points at, selected by
        // the room's client id.
        return resolver.query(MessagingProvider.UriType.CHAT_LAST_MESSAGE.buildUri(), null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?", args(clientChatroomId), null);
    }

    public static long getLastMessageTime(ContentResolver resolver, long clientChatroomId) {
        try (Cursor cursor = getLastMessageCursor(resolver, clientChatroomId)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Returns that message's receive time, or 0 below when there is none.
                return cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.RECEIVE_TIME.getValue()));
            }
        }
        return 0L;
    }

    public static long getLastReceiveTime(ContentResolver resolver, long clientChatroomId) {
        return getLastMessageTime(resolver, clientChatroomId);
    }

    public static ChatroomEntity getChatroomEntity(long clientChatroomId) {
        // Uses the application context's resolver, so it needs no resolver argument.
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, null, WHERE_CLIENT_ID, args(clientChatroomId), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new ChatroomEntity(cursor);
            }
        }
        return null;
    }

    /**
     * Rooms to remove for this id: the room with that server id, and the single rooms whose other
     * member it is.
     */
    public static List<ChatroomEntity> getAlreadyDeletedChatrooms(ContentResolver resolver, long serverChatroomId) {
        // seen holds the client ids already added, so a room matched by both passes appears only
        // once.
        List<ChatroomEntity> result = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        // First pass: every room whose server id equals the given id.
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, null, WHERE_SERVER_ID, args(serverChatroomId), null)) {
            while (cursor != null && cursor.moveToNext()) {
                ChatroomEntity entity = new ChatroomEntity(cursor);
                seen.add(entity.getClientChatroomId());
                result.add(entity);
            }
        }
        // Second pass: the id is used as a user id, and only single-type rooms with that member
        // are kept. For example, with group room 7 under server id 42, plus a one-to-one room 9
        // and a group 11 that both have member 42, the result is [7, 9].
        try (Cursor cursor = queryChatroomsOfPerson(resolver, serverChatroomId)) {
            while (cursor != null && cursor.moveToNext()) {
                ChatroomEntity entity = new ChatroomEntity(cursor);
                if (isSingleType(entity.getChatType()) && !seen.contains(entity.getClientChatroomId())) {
                    seen.add(entity.getClientChatroomId());
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Null when no row matches or when the column is NULL.
     */
    private static String getString(ContentResolver resolver, long clientChatroomId, ChatroomField field) {
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{field.getValue()}, WHERE_CLIENT_ID,
                args(clientChatroomId), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    private static long getLong(ContentResolver resolver, long clientChatroomId, ChatroomField field, long defaultValue) {
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{field.getValue()}, WHERE_CLIENT_ID,
                args(clientChatroomId), null)) {
            // A missing row or a NULL column gives defaultValue. For example, a NULL type code
            // reads as UNKNOWN's code.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        return defaultValue;
    }

    /**
     * The client id of the room with this server id, or 0; with createIfNeed a missing group-like
     * room is made.
     */
    public static long findClientChatroomId(ContentResolver resolver, long serverChatroomId, boolean createIfNeed) {
        // If several rows share the server id, the highest client id wins.
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue()},
                WHERE_SERVER_ID, args(serverChatroomId), ChatroomField.CLIENT_CHATROOM_ID.getValue() + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // Creation happens only with createIfNeed and a positive server id, and the room is always
        // made as GROUPCHAT.
        if (createIfNeed && serverChatroomId > 0) {
            try (Cursor cursor = resolver.query(MessagingProvider.UriType.CHAT_ROOM_GET_ID.buildUri(), null, null,
                    new String[]{"", String.valueOf(serverChatroomId), String.valueOf(ChatroomType.GROUPCHAT.getCode())}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                }
            }
        }
        // 0 means not found here, whereas getClientChatRoomId and findChatRoomId use -1.
        return 0L;
    }

    public static long findClientChatroomIdByServerId(long serverChatroomId) {
        return findClientChatroomId(CommonApplication.getAppContext().getContentResolver(), serverChatroomId, false);
    }

    /**
     * Secure rooms and the others keep separate ids: isEncrypt picks the secure one.
     */
    public static long getClientChatRoomId(ContentResolver resolver, long serverChatroomId, boolean isEncrypt) {
        // Every caller passes true for a room of any type (push, calls, uploads); false leaves out secure rooms.
        String where = isEncrypt ? WHERE_SERVER_ID : WHERE_SERVER_ID + " AND " + ChatroomField.TYPE_CODE.getValue() + " != ?";
        // One argument for one placeholder, or two when the secure type is excluded.
        String[] args = isEncrypt ? args(serverChatroomId)
                : new String[]{String.valueOf(serverChatroomId), String.valueOf(ChatroomType.SECURE.getCode())};
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue()},
                where, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // -1 when no matching row exists.
        return -1L;
    }

    public static long getServerChatRoomId(ContentResolver resolver, long clientChatroomId) {
        // -1 when the room has no row or no server id.
        return getLong(resolver, clientChatroomId, ChatroomField.SERVER_CHATROOM_ID, -1L);
    }

    public static ChatroomType getChatroomType(ContentResolver resolver, long clientChatroomId) {
        // The missing value defaults to UNKNOWN's code before it is narrowed to int and mapped
        // back.
        return ChatroomType.fromCode((int) getLong(resolver, clientChatroomId, ChatroomField.TYPE_CODE, ChatroomType.UNKNOWN.getCode()));
    }

    public static ChatroomType getChatType(ContentResolver resolver, long clientChatroomId) {
        return getChatroomType(resolver, clientChatroomId);
    }

    public static ChatroomStatus getChatroomStatus(ContentResolver resolver, long clientChatroomId) {
        return ChatroomStatus.fromCode((int) getLong(resolver, clientChatroomId, ChatroomField.CHATROOM_STATUS, ChatroomStatus.UNKNOWN.getCode()));
    }

    public static ChatroomStatus getStatus(ContentResolver resolver, long clientChatroomId) {
        return getChatroomStatus(resolver, clientChatroomId);
    }

    public static int getOldestMsgType(ContentResolver resolver, long clientChatroomId) {
        // 0 when the room has no row or the column is NULL.
        return (int) getLong(resolver, clientChatroomId, ChatroomField.OLDEST_MSG_TYPE, 0L);
    }

    public static String getProfileUrl(ContentResolver resolver, long clientChatroomId) {
        return getString(resolver, clientChatroomId, ChatroomField.PROFILE_URL);
    }

    public static ChatroomProfileInfo getProfileInfo(ContentResolver resolver, long clientChatroomId) {
        // Never returns null. An empty or unparsable JSON gives a new empty ChatroomProfileInfo,
        // and a parse error is logged.
        String json = getString(resolver, clientChatroomId, ChatroomField.PROFILE_INFO);
        if (!TextUtils.isEmpty(json)) {
            try {
                return GsonUtil.JSON_PARSER.fromJson(json, ChatroomProfileInfo.class);
            } catch (Exception e) {
                Logger2.logError("getProfileInfo() profile json exception :: " + e, TAG);
            }
        }
        return new ChatroomProfileInfo();
    }

    public static int clearProfileInfo(ContentResolver resolver, long clientChatroomId) {
        ContentValues values = new ContentValues();
        // Both profile columns are set to SQL NULL in one update.
        values.putNull(ChatroomField.PROFILE_INFO.getValue());
        values.putNull(ChatroomField.PROFILE_URL.getValue());
        return resolver.update(ChatroomTable.CONTENT_URI, values, WHERE_CLIENT_ID, args(clientChatroomId));
    }

    /**
     * The room's options (null when the room is not stored).
     */
    public static ChannelChangedEvent getOptionList(ContentResolver resolver, long clientChatroomId) {
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.OPTION_LIST.getValue()},
                WHERE_CLIENT_ID, args(clientChatroomId), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String options = cursor.getString(0);
                // A stored row with empty options gives an empty event rather than null, so null
                // here always means the room has no row.
                return TextUtils.isEmpty(options) ? new ChannelChangedEvent() : new ChannelChangedEvent(options);
            }
        }
        return null;
    }

    public static ChannelChangedEvent getProperties(ContentResolver resolver, long clientChatroomId) {
        return getOptionList(resolver, clientChatroomId);
    }

    /**
     * Titles
     */
    public static String getTitleName(ContentResolver resolver, long clientChatroomId) {
        return getString(resolver, clientChatroomId, ChatroomField.TITLE_NAME);
    }

    public static String getTitleNickname(ContentResolver resolver, long clientChatroomId) {
        return getString(resolver, clientChatroomId, ChatroomField.TITLE_NICKNAME);
    }

    public static String getTitleByServerChatRoomId(ContentResolver resolver, long serverChatroomId) {
        // An unknown server id gives a client id of 0, which is then used as is.
        return getTitle(resolver, findClientChatroomId(resolver, serverChatroomId, false));
    }

    /**
     * The nickname the user gave the room, else its title, else its members' local names.
     */
    public static String getTitle(ContentResolver resolver, long clientChatroomId) {
        // For example, nickname "" and title "Team" give "Team". When both are empty, the joined
        // local member names are used.
        String nickname = getTitleNickname(resolver, clientChatroomId);
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        String title = getTitleName(resolver, clientChatroomId);
        return TextUtils.isEmpty(title) ? getLocalNames(resolver, clientChatroomId) : title;
    }

    public static String getChatroomTitle(ContentResolver resolver, long clientChatroomId) {
        return getTitle(resolver, clientChatroomId);
    }

    public static String getLocalTitle(ContentResolver resolver, long clientChatroomId) {
        return getTitle(resolver, clientChatroomId);
    }

    public static String getGlobalTitle(ContentResolver resolver, long clientChatroomId) {
        // Follows the same chain as getTitle, but falls back to the members' global names.
        String nickname = getTitleNickname(resolver, clientChatroomId);
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        String title = getTitleName(resolver, clientChatroomId);
        return TextUtils.isEmpty(title) ? getGlobalNames(resolver, clientChatroomId) : title;
    }

    /**
     * first = local title, second = global (English) title.
     */
    public static Pair<String, String> getTitlePair(ContentResolver resolver, long clientChatroomId) {
        // Each half runs its own query chain, so this can take up to six queries.
        return new Pair<>(getLocalTitle(resolver, clientChatroomId), getGlobalTitle(resolver, clientChatroomId));
    }

    public static String getMemberTitle(ContentResolver resolver, long clientChatroomId) {
        return getLocalNames(resolver, clientChatroomId);
    }

    /**
     * The members' names (mine left out), in member order, joined by ", ".
     */
    private static String joinMemberNames(ContentResolver resolver, long clientChatroomId, UserProfileField nameField, boolean excludeMe) {
        StringBuilder names = new StringBuilder();
        // Without exclusion the only argument is the room id.
        String selection = ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ?";
        String[] selectionArgs = args(clientChatroomId);
        if (excludeMe) {
            selection += " AND " + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " != ?";
            // With exclusion the second argument is the current user's id, or 0 when it is
            // unknown.
            selectionArgs = new String[]{String.valueOf(clientChatroomId), String.valueOf(myUserId())};
        }
        try (Cursor cursor = resolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(),
                new String[]{nameField.getValue(), UserProfileField.LOCAL_NAME.getValue()}, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                // An empty global name falls back to the local name, and a member whose names are
                // both empty is skipped.
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(1);
                }
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // The separator goes only between names. For example, "Ana", then an empty name,
                // then "Bo" gives "Ana, Bo".
                if (names.length() > 0) {
                    names.append(NAME_SEPARATOR);
                }
                names.append(name);
            }
        }
        return names.toString();
    }

    public static String getLocalNames(ContentResolver resolver, long clientChatroomId) {
        return joinMemberNames(resolver, clientChatroomId, UserProfileField.LOCAL_NAME, true);
    }

    public static String getGlobalNames(ContentResolver resolver, long clientChatroomId) {
        return joinMemberNames(resolver, clientChatroomId, UserProfileField.GLOBAL_NAME, true);
    }

    /**
     * The members' local names as the room's summary; a monologue room (only me) names me.
     */
    public static String getSummary(ContentResolver resolver, long clientChatroomId, int chatType, boolean excludeMe) {
        // A monologue keeps the user even when excludeMe is set, since the user is its only
        // member.
        return joinMemberNames(resolver, clientChatroomId, UserProfileField.LOCAL_NAME,
                excludeMe && chatType != ChatroomType.MONOLOGUE.getCode());
    }

    /**
     * Adds to operations the update of the room's title to its member summary, and returns that
     * summary.
     */
    public static String buildSummaryUpdate(ArrayList<ContentProviderOperation> operations, ContentResolver resolver,
            long clientChatroomId, int chatType, boolean includeMe) {
        // includeMe is inverted into getSummary's excludeMe flag.
        String summary = getSummary(resolver, clientChatroomId, chatType, !includeMe);
        // The summary is written to title_name even when it is empty, once the caller applies the
        // batch.
        operations.add(ContentProviderOperation.newUpdate(ChatroomTable.CONTENT_URI)
                .withSelection(WHERE_CLIENT_ID, args(clientChatroomId))
                .withValue(ChatroomField.TITLE_NAME.getValue(), summary)
                .build());
        return summary;
    }

    /**
     * Unread counts
     */
    public static int resetUnreadMessageCount(ContentResolver resolver, long clientChatroomId) {
        // Empty values go to the set-to-zero URI, with the row selection.
        return resolver.update(ChatroomTable.getSetUnreadCountToZeroUri(), new ContentValues(), WHERE_CLIENT_ID, args(clientChatroomId));
    }

    public static int resetUnreadCount(ContentResolver resolver, long clientChatroomId) {
        return resetUnreadMessageCount(resolver, clientChatroomId);
    }

    public static int addUnreadCount(ContentResolver resolver, long clientChatroomId, int count) {
        ContentValues values = new ContentValues();
        values.put(ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), count);
        // The count is carried in the values, and the WHERE clause lets the update match only if
        // unread + count stays at 0 or above. For example, with 2 unread, -3 matches nothing and
        // returns 0, while -2 matches the row.
        return resolver.update(ChatroomTable.getAddUnreadCountUri(), values,
                WHERE_CLIENT_ID + " AND " + ChatroomField.UNREAD_MESSAGE_COUNT.getValue() + " + ? >= 0",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(count)});
    }

    public static int updateUnreadCount(ContentResolver resolver, long clientChatroomId, int delta) {
        return addUnreadCount(resolver, clientChatroomId, delta);
    }

    public static int countUnreadMessages(ContentResolver resolver) {
        int total = 0;
        // Only positive counts are read, and they are summed across all rooms.
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.UNREAD_MESSAGE_COUNT.getValue()},
                ChatroomField.UNREAD_MESSAGE_COUNT.getValue() + " > 0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                total += cursor.getInt(0);
            }
        }
        return total;
    }

    public static int countChatRoomsWithUnreadMsg(ContentResolver resolver) {
        try (Cursor cursor = queryChatRoomsWithUnreadMsg(resolver)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    public static long getIdOfLastUnreadChatRoom(ContentResolver resolver) {
        // The first row of the unread list, which is ordered by last message id with the highest
        // first.
        try (Cursor cursor = queryChatRoomsWithUnreadMsg(resolver)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            }
        }
        return -1L;
    }

    /**
     * Missed video chats (chatroom_r2)
     */
    public static int getRecvCount(ContentResolver resolver, long clientChatroomId) {
        String value = getString(resolver, clientChatroomId, ChatroomField.CHATROOM_R2);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Whitespace is trimmed and negatives are clamped. " 3 " gives 3, "-2" gives 0, and
        // non-numeric text gives 0.
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int setRecvCount(ContentResolver resolver, long clientChatroomId, int count) {
        ContentValues values = new ContentValues();
        // The count is stored as text, which is why queryChatRoomsWithAbsenceVchat casts it.
        values.put(ChatroomField.CHATROOM_R2.getValue(), String.valueOf(count));
        return resolver.update(ChatroomTable.CONTENT_URI, values, WHERE_CLIENT_ID, args(clientChatroomId));
    }

    public static int incrementRecvCount(ContentResolver resolver, long clientChatroomId) {
        // Reads and then writes in two calls. A missing or unreadable value counts as 0, so the
        // new count becomes 1.
        return setRecvCount(resolver, clientChatroomId, getRecvCount(resolver, clientChatroomId) + 1);
    }

    public static int resetRecvCount(ContentResolver resolver, long clientChatroomId) {
        return setRecvCount(resolver, clientChatroomId, 0);
    }

    public static int getAbsenceCount(ContentResolver resolver, long clientChatroomId) {
        return getRecvCount(resolver, clientChatroomId);
    }

    public static int updateAbsenceCount(ContentResolver resolver, long clientChatroomId) {
        return incrementRecvCount(resolver, clientChatroomId);
    }

    public static int countAbsenceVchat(ContentResolver resolver) {
        int total = 0;
        try (Cursor cursor = queryChatRoomsWithAbsenceVchat(resolver)) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows come through the CAST filter, so the value is not null. Text such as "3abc"
                // passes the filter but fails parseInt and is logged and skipped.
                String value = cursor.getString(cursor.getColumnIndexOrThrow(ChatroomField.CHATROOM_R2.getValue()));
                try {
                    total += Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    Logger2.logError("countAbsenceVchat() bad count " + value, TAG);
                }
            }
        }
        return total;
    }

    /**
     * Delete
     */
    public static int removeEmptyChatroom(ContentResolver resolver, long clientChatroomId) {
        // A room that still has any message is kept, and 0 is returned.
        try (Cursor cursor = queryMessages(resolver, clientChatroomId)) {
            if (cursor != null && cursor.getCount() > 0) {
                return 0;
            }
        }
        // Deletes the chatroom row only, and returns the number of rows deleted.
        return resolver.delete(ChatroomTable.CONTENT_URI, WHERE_CLIENT_ID, args(clientChatroomId));
    }
}
