/*
 * Static lookups and one insert for message data, keyed by message, server message key, chat room
 * or sender, with no state of their own. Besides the two message tables, some methods read the
 * chat room table and the chat room member table. Methods that return a Cursor hand it over open.
 * Methods that return a value open their own cursor in try-with-resources, read the first row (or
 * sum all rows) and fall back to false, null or 0 when the cursor is null or empty. The current
 * user's id is fetched from the lifecycle module on each call that needs it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

/**
 * Reads of the chat_msg table (ChatMessageUris) and the important_msg table (ImMessageUris) through
 * the messaging provider. Values always go in as selection arguments. Every cursor returned here
 * belongs to the caller, who closes it.
 */
public class ChatMessageQueries {
    public static final String TAG = "ChatMessageQueries";

    /**
     * What a write of a received or sent message did to the table.
     */
    public enum SaveAction {
        NOTHING,
        INSERT,
        UPDATE,
        EXCEPTION
    }

    /**
     * The null projection and null sort order give every column in the provider's order;
     * resolver.query itself may return null.
     */
    public static Cursor getChatMessageById(ContentResolver resolver, long messageId) {
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId)}, null);
    }

    /**
     * Both conditions must match, so a message id stored under another server chat room gives an
     * empty cursor.
     */
    public static Cursor getChatMessageByServerChatroom(ContentResolver resolver, long messageId, long serverChatroomId) {
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.MESSAGE_ID.getValue() + " = ? AND " + ChatMessageKey.SERVER_CHATROOM_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId), String.valueOf(serverChatroomId)}, null);
    }

    /**
     * Same as the id lookup, but also narrowed to rows whose sender column equals senderId.
     */
    public static Cursor getChatMessageBySender(ContentResolver resolver, long messageId, long senderId) {
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.MESSAGE_ID.getValue() + " = ? AND " + ChatMessageKey.SENDER.getValue() + " = ?",
                new String[]{String.valueOf(messageId), String.valueOf(senderId)}, null);
    }

    /**
     * The message joined with its media and its sender's user row (the sender's names among the
     * columns).
     */
    public static Cursor getChatMessageFromProvider(ContentResolver resolver, long messageId) {
        // Uses the URI built from the provider's UriType rather than the chat_msg base URI, so the
        // column set differs from the other getters here.
        return resolver.query(MessagingProvider.UriType.CHAT_MESSAGE_OJOIN_MEDIA_OJOIN_USER.buildUri(), null,
                ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId)}, null);
    }

    /**
     * True when the sender's message is marked read, locally or by the server. A message that is
     * not stored counts as unread.
     */
    public static boolean isMessageRead(ContentResolver resolver, long senderId, long messageId) {
        // Only READ_ACK is projected, so it is column 0; the cursor closes even when the method
        // returns from inside the block.
        try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.READ_ACK.getValue()},
                ChatMessageKey.MESSAGE_ID.getValue() + " = ? AND " + ChatMessageKey.SENDER.getValue() + " = ?",
                new String[]{String.valueOf(messageId), String.valueOf(senderId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Any state other than UNREAD counts as read, for example READ_SERVER gives true;
                // only the first matching row is looked at.
                return ReadAckState.fromValue(cursor.getInt(0)) != ReadAckState.UNREAD;
            }
        }
        // Reached on a null cursor or when no row matches.
        return false;
    }

    /**
     * The reaction JSON of the message with this server message key, or null.
     */
    public static String getReactionData(ContentResolver resolver, long serverMessageKey) {
        // Matched on the server message key column, not the message id; with several matches the
        // first row's value wins.
        try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.REACTION_DATA.getValue()},
                ChatMessageKey.SERVER_MSY_KEY.getValue() + " = ?",
                new String[]{String.valueOf(serverMessageKey)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The stored column may itself be null, so null also covers a row without reaction
                // data.
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * The room's messages from the other members, newest first.
     */
    public static Cursor getChatroomMessagesFromOthers(ContentResolver resolver, long clientChatroomId) {
        // Rows whose sender equals this id are excluded by the <> condition below.
        Long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        // Sorted by RECEIVE_TIME descending, so the first row is the most recently received.
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.SENDER.getValue() + " <> ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(myUserId)},
                ChatMessageKey.RECEIVE_TIME.getValue() + " DESC");
    }

    /**
     * The room's disaster alerts that are still unread.
     */
    public static Cursor getUnreadDisasterMessagesInChatroom(ContentResolver resolver, long clientChatroomId) {
        // All three conditions must hold; the enum codes are passed as their string values.
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.SUB_TYPE_CODE.getValue() + " = ? AND "
                        + ChatMessageKey.READ_ACK.getValue() + " = ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(DisasterType.DISASTER.getValue()),
                        String.valueOf(ReadAckState.UNREAD.getValue())}, null);
    }

    /**
     * The unread counts of all chat rooms added up.
     */
    public static int getUnreadMessageCount(ContentResolver resolver) {
        // A null cursor or a table with no rows leaves the sum at 0.
        int count = 0;
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.UNREAD_MESSAGE_COUNT.getValue()},
                null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows with counts 3, 0 and 5 give 8.
                    count += cursor.getInt(0);
                }
            }
        }
        return count;
    }

    public static int getUnreadMessageCountInChatroom(ContentResolver resolver, long clientChatroomId) {
        // A missing room and a room with nothing unread both give 0, so callers cannot tell them
        // apart.
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.UNREAD_MESSAGE_COUNT.getValue()},
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(clientChatroomId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    /**
     * The chat room row (server chat room id among the columns) of a client chat room id.
     */
    public static Cursor getSvrChatroomId(ContentResolver resolver, long clientChatroomId) {
        // Only the server chat room id is projected, so it sits in column 0 of the returned
        // cursor.
        return resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.SERVER_CHATROOM_ID.getValue()},
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(clientChatroomId)}, null);
    }

    /**
     * True when the user is the owner (MemberRole.OWNER) among the members of the server chat room.
     */
    public static boolean isChatroomOwner(ContentResolver resolver, long serverChatroomId, String userId) {
        // Stays -1 when the lookup finds no row, and any negative id is treated below as not
        // found.
        long clientChatroomId = -1;
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.CLIENT_CHATROOM_ID.getValue()},
                ChatroomField.SERVER_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(serverChatroomId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                clientChatroomId = cursor.getLong(0);
            }
        }
        // Without a matching room row the member table is never queried.
        if (clientChatroomId < 0) {
            return false;
        }
        // Members are keyed by the client chat room id, so the server id had to be translated
        // first; userId is passed as given.
        try (Cursor cursor = resolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON.buildUri(), new String[]{ChatRoomMemberColumn.TYPE.getColumnName()},
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ? AND " + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChatroomId), userId}, null)) {
            // Only the first member row's TYPE is compared with the owner code; the cursor closes
            // as the method returns.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(0) == com.lansabex.mysinglesquare.core.module.messaging.MemberRole.OWNER.getCode();
        }
    }

    /**
     * The user's own latest message in the room that the server has counted as read, as an inbox
     * entry (chat room, sender, message id, send time, text); null when there is none.
     */
    public static SSMGPB.InboxEntry getLastMyMessageCounted(ContentResolver resolver, long clientChatroomId) {
        Long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        // Filtering on READ_SERVER and sorting newest first makes the first row the latest message
        // the server has counted.
        try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.SENDER.getValue() + " = ? AND "
                        + ChatMessageKey.READ_ACK.getValue() + " = ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(myUserId), String.valueOf(ReadAckState.READ_SERVER.getValue())},
                ChatMessageKey.RECEIVE_TIME.getValue() + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column;
            // the entry's sent time comes from the RECEIVE_TIME column.
            SSMGPB.InboxEntry.Builder builder = SSMGPB.InboxEntry.newBuilder()
                    .setSender(cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.SENDER.getValue())))
                    .setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.MESSAGE_ID.getValue())))
                    .setSentTime(cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.RECEIVE_TIME.getValue())));
            // The server chat room id is read as text and set only when it is an optional minus
            // sign followed by digits, so "123" gives 123, "-5" gives -5, and null or "" leave the
            // field unset.
            String serverChatroomId = cursor.getString(cursor.getColumnIndexOrThrow(ChatMessageKey.SERVER_CHATROOM_ID.getValue()));
            if (serverChatroomId != null && serverChatroomId.matches("-?\\d+")) {
                builder.setChatroomId(Long.parseLong(serverChatroomId));
            }
            // Generated protobuf setters throw NullPointerException on null, so a missing text
            // leaves the message field unset instead.
            String content = cursor.getString(cursor.getColumnIndexOrThrow(ChatMessageKey.CONTENT.getValue()));
            if (content != null) {
                builder.setChatMsg(content);
            }
            return builder.build();
        }
    }

    /**
     * The whole table, unfiltered and in the provider's default order.
     */
    public static Cursor getImportantMessages(ContentResolver resolver) {
        return resolver.query(ImMessageUris.baseUri, null, null, null, null);
    }

    /**
     * The important table has its own IM_ column names, so the chat_msg keys cannot be reused
     * here.
     */
    public static Cursor getImMessageById(ContentResolver resolver, long messageId) {
        return resolver.query(ImMessageUris.baseUri, null,
                ChatMessageColumn.IM_MESSAGE_ID.getValue() + " = ?", new String[]{String.valueOf(messageId)}, null);
    }

    public static Cursor getImMessageBySvrChatroomAndId(ContentResolver resolver, long messageId, long serverChatroomId) {
        return resolver.query(ImMessageUris.baseUri, null,
                ChatMessageColumn.IM_MESSAGE_ID.getValue() + " = ? AND " + ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId), String.valueOf(serverChatroomId)}, null);
    }

    /**
     * Saves a message as important (saved): its text, send time, when it was saved and the alarm
     * time (0 for none).
     */
    public static Uri insertImMessage(ContentResolver resolver, long serverChatroomId, long messageId, long sendTime,
                                      long createTime, String contents, long alarmTime) {
        ContentValues values = new ContentValues();
        values.put(ChatMessageColumn.IM_MESSAGE_ID.getValue(), messageId);
        values.put(ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue(), serverChatroomId);
        values.put(ChatMessageColumn.IM_MESSAGE_CONTENTS.getValue(), contents);
        values.put(ChatMessageColumn.IM_SEND_TIME.getValue(), sendTime);
        values.put(ChatMessageColumn.IM_CREATE_TIME.getValue(), createTime);
        // A fresh row starts with its update time equal to its creation time.
        values.put(ChatMessageColumn.IM_UPDATE_TIME.getValue(), createTime);
        // Any alarm time above 0 sets the flag to "Y", for example 5000 gives "Y" while 0 or a
        // negative value gives "N"; the raw time is stored either way.
        values.put(ChatMessageColumn.IM_ALARM_YN.getValue(), alarmTime > 0 ? "Y" : "N");
        values.put(ChatMessageColumn.IM_ALARM_TIME.getValue(), alarmTime);
        // Returns the URI of the new row as reported by the provider, which ContentResolver.insert
        // may give as null.
        return resolver.insert(ImMessageUris.baseUri, values);
    }
}
