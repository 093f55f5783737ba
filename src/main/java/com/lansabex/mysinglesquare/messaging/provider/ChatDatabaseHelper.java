package com.lansabex.mysinglesquare.messaging.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;

import unnamed.ChatMessageColumn;
import unnamed.ChatMessageKey;
import unnamed.ChatQueries;
import unnamed.ChatRoomCryptoApi;
import unnamed.ChatRoomMemberColumn;
import unnamed.ChatroomField;
import unnamed.ContactService;
import unnamed.FeatureFlag3;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.StringUtils;
import unnamed.UserProfileField;

/**
 * The chat database work of MessagingProvider that a plain table query or update can't do: getting
 * or making a chat room, saving received messages, member upserts and the chat room counters.
 * Every method runs on the database handed in by the provider.
 */
public final class ChatDatabaseHelper {
    public static final String TAG = ChatDatabaseHelper.class.getSimpleName();

    private static final String TABLE_CHATROOM = "chatroom";
    private static final String TABLE_MEMBER = "chatroom_memb";
    private static final String TABLE_MESSAGE = "chat_msg";
    private static final String TABLE_USER = "usr";
    private static final String TABLE_IMPORTANT = "important_msg";

    /** The member type of the room owner in chatroom_memb. */
    private static final int MEMBER_TYPE_OWNER = 1;
    /** The member type of the other members. */
    private static final int MEMBER_TYPE_NORMAL = 0;

    public enum ChatMsgSaveResult {
        RESULT_FAIL_INSERT, RESULT_FAIL_UPDATE, RESULT_FAIL, RESULT_SUCCESS_INSERT, RESULT_SUCCESS_UPDATE
    }

    private ChatDatabaseHelper() {
    }

    private static long myUserId() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null || lifeCycleModule.getUserId() == null) {
            return 0L;
        }
        return lifeCycleModule.getUserId();
    }

    /**
     * selectionArgs is {user id, server chat room id, chat type code, create time}; only the first
     * is required. One-to-one, PA, monologue and single broadcast rooms are found by the other user,
     * every other type by the server chat room id. A missing room is made, with me as owner.
     * Returns the room row, or null for an unknown type.
     */
    public static Cursor queryChatRoomByType(SQLiteDatabase db, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return null;
        }
        String userArgument = selectionArgs[0];
        String serverChatroomId = selectionArgs.length > 1 ? selectionArgs[1] : "";
        ChatroomType chatType = selectionArgs.length > 2
                ? ChatroomType.fromCode(Integer.parseInt(selectionArgs[2])) : ChatroomType.UNKNOWN;
        long createTime = selectionArgs.length > 3 ? Long.parseLong(selectionArgs[3]) : System.currentTimeMillis();
        if (chatType == ChatroomType.UNKNOWN) {
            return null;
        }

        // read before the transaction: the profile preferences' lock is never taken under the database's
        ContentValues me = myUserRow();
        long roomId;
        db.beginTransaction();
        try {
            db.insertWithOnConflict(TABLE_USER, null, me, SQLiteDatabase.CONFLICT_IGNORE);
            switch (chatType) {
                case ONETOONE:
                case PA_CHATROOM:
                case MONOLOGUE:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case CPAAS_SINGLE:
                    roomId = findRoomWithMember(db, chatType, userArgument);
                    if (roomId < 0) {
                        roomId = insertChatRoom(db, serverChatroomId, chatType, localNameOf(db, userArgument), createTime);
                        if (chatType != ChatroomType.MONOLOGUE) {
                            insertMember(db, roomId, userArgument, MEMBER_TYPE_NORMAL);
                        }
                        insertMember(db, roomId, String.valueOf(myUserId()), MEMBER_TYPE_OWNER);
                    }
                    break;
                default:
                    roomId = findRoomByServerId(db, serverChatroomId);
                    if (roomId < 0) {
                        roomId = insertChatRoom(db, serverChatroomId, chatType, null, createTime);
                        insertMember(db, roomId, String.valueOf(myUserId()), MEMBER_TYPE_OWNER);
                    }
                    break;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db.query(TABLE_CHATROOM, projection, ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=?",
                new String[]{String.valueOf(roomId)}, null, null, sortOrder);
    }

    private static long findRoomWithMember(SQLiteDatabase db, ChatroomType chatType, String userId) {
        String sql = StringUtils.concat("SELECT c.", ChatroomField.CLIENT_CHATROOM_ID.getValue(),
                " FROM ", TABLE_CHATROOM, " c",
                chatType == ChatroomType.MONOLOGUE ? "" : StringUtils.concat(" INNER JOIN ", TABLE_MEMBER, " m ON m.",
                        ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = c.", ChatroomField.CLIENT_CHATROOM_ID.getValue(),
                        " AND m.", ChatRoomMemberColumn.PERSON_ID.getColumnName(), " = ?"),
                " WHERE c.", ChatroomField.TYPE_CODE.getValue(), " = ?");
        String[] args = chatType == ChatroomType.MONOLOGUE
                ? new String[]{String.valueOf(chatType.getCode())}
                : new String[]{userId, String.valueOf(chatType.getCode())};
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        }
    }

    private static long findRoomByServerId(SQLiteDatabase db, String serverChatroomId) {
        if (TextUtils.isEmpty(serverChatroomId)) {
            return -1L;
        }
        try (Cursor cursor = db.query(TABLE_CHATROOM, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue()},
                ChatroomField.SERVER_CHATROOM_ID.getValue() + "=?", new String[]{serverChatroomId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        }
    }

    private static String localNameOf(SQLiteDatabase db, String userId) {
        try (Cursor cursor = db.query(TABLE_USER, new String[]{UserProfileField.LOCAL_NAME.getValue()},
                UserProfileField.ID.getValue() + "=?", new String[]{userId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static long insertChatRoom(SQLiteDatabase db, String serverChatroomId, ChatroomType chatType, String title, long createTime) {
        ContentValues room = new ContentValues();
        if (!TextUtils.isEmpty(serverChatroomId)) {
            room.put(ChatroomField.SERVER_CHATROOM_ID.getValue(), Long.parseLong(serverChatroomId));
        }
        room.put(ChatroomField.TYPE_CODE.getValue(), chatType.getCode());
        room.put(ChatroomField.TITLE_NAME.getValue(), title);
        room.put(ChatroomField.CREATE_TIME.getValue(), createTime);
        room.put(ChatroomField.ACTIVE_MEMBER_COUNT.getValue(), chatType == ChatroomType.MONOLOGUE ? 1 : 2);
        return db.insertOrThrow(TABLE_CHATROOM, null, room);
    }

    private static long insertMember(SQLiteDatabase db, long roomId, String userId, int type) {
        ContentValues member = new ContentValues();
        member.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), roomId);
        member.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), userId);
        member.put(ChatRoomMemberColumn.TYPE.getColumnName(), type);
        member.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), 0L);
        return upsertChatRoomMember(db, member);
    }

    /**
     * My own usr row, which my membership references (chatroom_memb's foreign key), from my profile
     * as the login stored it; a row already there is kept.
     */
    private static ContentValues myUserRow() {
        ContactService me = ModuleManager.getInstance().getBuddyModule();
        ContentValues user = userRow(String.valueOf(myUserId()), me.getMyName(), me.getMyEnglishName(),
                me.getMyDepartment(), me.getMyCompany(), me.getMyPosition());
        // sealed as the providers seal a usr row that they write
        ChatRoomCryptoApi crypto = rowCrypto();
        if (crypto != null) {
            crypto.encryptValues(user);
        }
        return user;
    }

    /** The security module that seals the rows built here, when the local database's encryption is on; else null. */
    private static ChatRoomCryptoApi rowCrypto() {
        return FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled() ? ModuleManager.getInstance().getSecurityModule() : null;
    }

    /** A usr row with the given profile values (null stored as ""), and no charge. */
    private static ContentValues userRow(String id, String localName, String globalName, String division,
            String company, String position) {
        ContentValues user = new ContentValues();
        user.put(UserProfileField.ID.getValue(), id);
        user.put(UserProfileField.LOCAL_NAME.getValue(), Objects.toString(localName, ""));
        user.put(UserProfileField.GLOBAL_NAME.getValue(), Objects.toString(globalName, ""));
        user.put(UserProfileField.DIVISION.getValue(), Objects.toString(division, ""));
        user.put(UserProfileField.COMPANY.getValue(), Objects.toString(company, ""));
        user.put(UserProfileField.POSITION.getValue(), Objects.toString(position, ""));
        user.put(UserProfileField.CHARGE.getValue(), "");
        return user;
    }

    /**
     * A room's last message, the one its chatroom row points at (last_msg_id), joined with that
     * row (ChatQueries.chatroomLastMessageJoinQuery); selection/selectionArgs as given.
     */
    public static Cursor queryChatMessagesForRoom(SQLiteDatabase db, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return db.query(ChatQueries.chatroomLastMessageJoinQuery, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * The members of the chat room whose client id is selectionArgs[0], with their profile and
     * contact rows (ChatQueries.chatroomMemberListQuery): the signed-in user first, then by name.
     */
    public static Cursor queryChatRoomsByUser(SQLiteDatabase db, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String sql = String.format(Locale.US, ChatQueries.chatroomMemberListQuery, myUserId());
        return db.rawQuery(sql, selectionArgs == null || selectionArgs.length == 0 ? new String[]{""} : new String[]{selectionArgs[0]});
    }

    /**
     * A member is unique per (room, person): a second insert replaces the row (the table's
     * ON CONFLICT REPLACE), keeping the read time already stored when the values carry none. The
     * member's names (ChatroomMemberEntity puts them with its row) belong to its usr row: they make
     * that row when it is not there yet.
     */
    public static long upsertChatRoomMember(SQLiteDatabase db, ContentValues values) {
        String roomId = values.getAsString(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName());
        String personId = values.getAsString(ChatRoomMemberColumn.PERSON_ID.getColumnName());
        String localName = values.getAsString(UserProfileField.LOCAL_NAME.getValue());
        String globalName = values.getAsString(UserProfileField.GLOBAL_NAME.getValue());
        values.remove(UserProfileField.LOCAL_NAME.getValue());
        values.remove(UserProfileField.GLOBAL_NAME.getValue());
        if (personId != null && (localName != null || globalName != null)) {
            db.insertWithOnConflict(TABLE_USER, null, userRow(personId, localName, globalName, null, null, null),
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
        if (!values.containsKey(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()) && roomId != null && personId != null) {
            try (Cursor cursor = db.query(TABLE_MEMBER, new String[]{ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()},
                    ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + "=? AND " + ChatRoomMemberColumn.PERSON_ID.getColumnName() + "=?",
                    new String[]{roomId, personId}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    values.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), cursor.getLong(0));
                }
            }
        }
        return db.insertOrThrow(TABLE_MEMBER, null, values);
    }

    /**
     * Inserts an important message, or replaces the stored one with the same message id.
     */
    public static long insertImportantMessage(SQLiteDatabase db, ContentValues values) {
        String messageId = values.getAsString(ChatMessageColumn.IM_MESSAGE_ID.getValue());
        if (messageId != null) {
            int updated = db.update(TABLE_IMPORTANT, values, ChatMessageColumn.IM_MESSAGE_ID.getValue() + "=?", new String[]{messageId});
            if (updated > 0) {
                return updated;
            }
        }
        return db.insertOrThrow(TABLE_IMPORTANT, null, values);
    }

    /**
     * Updates the important message named by the message id in values.
     */
    public static int updateImportantMessage(SQLiteDatabase db, ContentValues values) {
        String messageId = values.getAsString(ChatMessageColumn.IM_MESSAGE_ID.getValue());
        if (messageId == null) {
            return 0;
        }
        return db.update(TABLE_IMPORTANT, values, ChatMessageColumn.IM_MESSAGE_ID.getValue() + "=?", new String[]{messageId});
    }

    /**
     * A received message is inserted, or, when the same (message id, room, sender) is stored,
     * updated if the stored row waits for an update or the new one is newer.
     */
    public static ChatMsgSaveResult saveChatMessage(SQLiteDatabase db, ContentValues values) {
        ChatMsgSaveResult result = ChatMsgSaveResult.RESULT_FAIL;
        String messageId = values.getAsString(ChatMessageKey.MESSAGE_ID.getValue());
        String roomId = values.getAsString(ChatMessageKey.CLIENT_CHATROOM_ID.getValue());
        String sender = values.getAsString(ChatMessageKey.SENDER.getValue());
        String where = ChatMessageKey.MESSAGE_ID.getValue() + "=? AND " + ChatMessageKey.CLIENT_CHATROOM_ID.getValue()
                + "=? AND " + ChatMessageKey.SENDER.getValue() + "=?";
        String[] whereArgs = new String[]{messageId, roomId, sender};
        db.beginTransaction();
        try (Cursor cursor = db.query(TABLE_MESSAGE, new String[]{ChatMessageKey.NEED_UPDATE.getValue(), ChatMessageKey.RECEIVE_TIME.getValue()},
                where, whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                boolean needUpdate = "Y".equalsIgnoreCase(cursor.getString(0));
                Long newTime = values.getAsLong(ChatMessageKey.RECEIVE_TIME.getValue());
                boolean newer = newTime != null && newTime > cursor.getLong(1);
                if (needUpdate || newer) {
                    result = db.update(TABLE_MESSAGE, values, where, whereArgs) > 0
                            ? ChatMsgSaveResult.RESULT_SUCCESS_UPDATE : ChatMsgSaveResult.RESULT_FAIL_UPDATE;
                }
            } else {
                result = db.insertOrThrow(TABLE_MESSAGE, null, values) > 0
                        ? ChatMsgSaveResult.RESULT_SUCCESS_INSERT : ChatMsgSaveResult.RESULT_FAIL_INSERT;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Sets the unread count of the selected rooms to 0 and marks their messages as read locally.
     */
    public static int clearUnreadMessageCount(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues zero = new ContentValues();
        zero.put(ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), 0);
        if (values != null) {
            zero.putAll(values);
        }
        return db.update(TABLE_CHATROOM, zero, selection, selectionArgs);
    }

    /**
     * Adds the count in values (UNREAD_MESSAGE_COUNT, default 1) to the selected rooms.
     */
    public static int addUnreadMessageCount(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        Integer add = values == null ? null : values.getAsInteger(ChatroomField.UNREAD_MESSAGE_COUNT.getValue());
        String sql = StringUtils.concat("UPDATE ", TABLE_CHATROOM, " SET ", ChatroomField.UNREAD_MESSAGE_COUNT.getValue(),
                " = ", ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), " + ?",
                TextUtils.isEmpty(selection) ? "" : " WHERE " + selection);
        Object[] args = new Object[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
        args[0] = add == null ? 1 : add;
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        db.execSQL(sql, args);
        try (Cursor cursor = db.rawQuery("SELECT changes()", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Appends the options in values (OPTION_LIST, comma separated) to each selected room's list,
     * leaving out options the room already has.
     */
    public static int appendChatRoomOptions(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        String added = values == null ? null : values.getAsString(ChatroomField.OPTION_LIST.getValue());
        if (TextUtils.isEmpty(added)) {
            return 0;
        }
        int count = 0;
        try (Cursor cursor = db.query(TABLE_CHATROOM, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue(), ChatroomField.OPTION_LIST.getValue()},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                String current = cursor.getString(1);
                StringBuilder merged = new StringBuilder(current == null ? "" : current);
                for (String option : added.split(",")) {
                    String trimmed = option.trim();
                    if (trimmed.isEmpty() || containsOption(current, trimmed)) {
                        continue;
                    }
                    if (merged.length() > 0) {
                        merged.append(',');
                    }
                    merged.append(trimmed);
                }
                ContentValues update = new ContentValues();
                update.put(ChatroomField.OPTION_LIST.getValue(), merged.toString());
                count += db.update(TABLE_CHATROOM, update, ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=?",
                        new String[]{String.valueOf(cursor.getLong(0))});
            }
        }
        return count;
    }

    private static boolean containsOption(String list, String option) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (item.trim().equals(option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recounts the unread messages of the room in selectionArgs[0] (its client id): messages of
     * other senders, not system messages, not yet read.
     */
    public static int updateUnreadMessageCount(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return 0;
        }
        String countSql = StringUtils.concat("SELECT COUNT(*) FROM ", TABLE_MESSAGE, " WHERE ",
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " = ? AND ", ChatMessageKey.SENDER.getValue(), " != ? AND ",
                ChatMessageKey.TYPE_CODE.getValue(), " != ? AND ", ChatMessageKey.READ_ACK.getValue(), " = ?");
        int unread;
        try (Cursor cursor = db.rawQuery(countSql, new String[]{selectionArgs[0], String.valueOf(myUserId()),
                String.valueOf(MessageType.SYSTEM.getCode()), String.valueOf(ReadAckState.UNREAD.getValue())})) {
            unread = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        ContentValues update = new ContentValues();
        update.put(ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), unread);
        return db.update(TABLE_CHATROOM, update, selection, selectionArgs);
    }

    /**
     * Sets the selected rooms' active member count to the number of their member rows.
     */
    public static int updateActiveMemberCount(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try (Cursor cursor = db.query(TABLE_CHATROOM, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue()},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                String roomId = String.valueOf(cursor.getLong(0));
                int members;
                try (Cursor memberCursor = db.rawQuery(StringUtils.concat("SELECT COUNT(*) FROM ", TABLE_MEMBER, " WHERE ",
                        ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ?"), new String[]{roomId})) {
                    members = memberCursor.moveToFirst() ? memberCursor.getInt(0) : 0;
                }
                ContentValues update = new ContentValues();
                update.put(ChatroomField.ACTIVE_MEMBER_COUNT.getValue(), members);
                count += db.update(TABLE_CHATROOM, update, ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=?", new String[]{roomId});
            }
        }
        return count;
    }

    /**
     * A room whose title is not given makes its title from its members' local names, mine left out.
     */
    public static int updateChatRoomTitle(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        if (values != null && values.containsKey(ChatroomField.TITLE_NAME.getValue())) {
            return db.update(TABLE_CHATROOM, values, selection, selectionArgs);
        }
        int count = 0;
        // the names are stored sealed as the providers seal a usr row: opened here, the title sealed as a room's
        ChatRoomCryptoApi crypto = rowCrypto();
        try (Cursor cursor = db.query(TABLE_CHATROOM, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue()},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                String roomId = String.valueOf(cursor.getLong(0));
                StringBuilder title = new StringBuilder();
                try (Cursor stored = db.rawQuery(StringUtils.concat("SELECT u.", UserProfileField.LOCAL_NAME.getValue(),
                        " FROM ", TABLE_MEMBER, " m INNER JOIN ", TABLE_USER, " u ON u.", UserProfileField.ID.getValue(),
                        " = m.", ChatRoomMemberColumn.PERSON_ID.getColumnName(), " WHERE m.",
                        ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ? AND m.",
                        ChatRoomMemberColumn.PERSON_ID.getColumnName(), " != ?"), new String[]{roomId, String.valueOf(myUserId())});
                        Cursor names = crypto == null ? stored : crypto.decryptValues(stored)) {
                    while (names.moveToNext()) {
                        if (title.length() > 0) {
                            title.append(", ");
                        }
                        title.append(names.getString(0));
                    }
                }
                ContentValues update = new ContentValues();
                update.put(ChatroomField.TITLE_NAME.getValue(), title.toString());
                if (crypto != null) {
                    crypto.encryptValues(update);
                }
                count += db.update(TABLE_CHATROOM, update, ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=?", new String[]{roomId});
            }
        }
        return count;
    }

    public static int updateChatRoom(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE_CHATROOM, values, selection, selectionArgs);
    }

    /**
     * The video chat status is kept in the room's reserved column R1.
     */
    public static int updateChatRoomR1(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        String status = values == null ? null : values.getAsString(ChatroomField.CHATROOM_R1.getValue());
        ContentValues update = new ContentValues();
        update.put(ChatroomField.CHATROOM_R1.getValue(), status);
        return db.update(TABLE_CHATROOM, update, selection, selectionArgs);
    }

    /**
     * Moves a member's read time forward only: an older read time than the stored one is ignored.
     * The read counts of my messages the member has now read are raised by one.
     */
    public static int updateReadWaterMark(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        Long newReadTime = values.getAsLong(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName());
        if (newReadTime == null) {
            return 0;
        }
        // The caller (ChatroomMemberQueries.updateReadWatermark) gives no selection: its arguments
        // are the chat room id, the member's user id and the room type code, in that order.
        int count = 0;
        db.beginTransaction();
        try (Cursor cursor = db.query(TABLE_MEMBER, new String[]{ChatRoomMemberColumn.ID.getColumnName(),
                        ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()},
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ? AND " + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ?",
                new String[]{selectionArgs[0], selectionArgs[1]}, null, null, null)) {
            while (cursor.moveToNext()) {
                long oldReadTime = cursor.getLong(2);
                if (oldReadTime >= newReadTime) {
                    continue;
                }
                db.execSQL(StringUtils.concat("UPDATE ", TABLE_MESSAGE, " SET ", ChatMessageKey.READ_COUNT.getValue(), " = ",
                        ChatMessageKey.READ_COUNT.getValue(), " + 1 WHERE ", ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " = ? AND ",
                        ChatMessageKey.SENDER.getValue(), " = ? AND ",
                        ChatMessageKey.RECEIVE_TIME.getValue(), " > ? AND ", ChatMessageKey.RECEIVE_TIME.getValue(), " <= ?"),
                        new Object[]{cursor.getLong(1), String.valueOf(myUserId()), oldReadTime, newReadTime});
                ContentValues update = new ContentValues();
                update.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), newReadTime);
                count += db.update(TABLE_MEMBER, update, ChatRoomMemberColumn.ID.getColumnName() + "=?",
                        new String[]{String.valueOf(cursor.getLong(0))});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public static int updateChatRoomMember(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null || values.size() == 0) {
            Logger2.logWarning("updateChatRoomMember without values", TAG);
            return 0;
        }
        return db.update(TABLE_MEMBER, values, selection, selectionArgs);
    }
}
