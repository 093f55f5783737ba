package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;

/**
 * A one-to-one chat room of the signed-in user, for the messaging tests: opened and written to
 * through the app's messaging module (which stores the rows and hands texts to the send scheduler),
 * read back from the messaging provider.
 */
final class MessagingTestRoom {

    interface LongSource {
        long get() throws Exception;
    }

    final ChatroomEntity room;
    long serverChatroomId;

    private MessagingTestRoom(ChatroomEntity room) {
        this.room = room;
    }

    /** The profiles that the contact sync would have stored (room members refer to them). */
    static void storeProfiles(long... userIds) {
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(CommonApplication.getAppContext()).getWritableDatabase();
        for (long userId : userIds) {
            ContentValues user = new ContentValues();
            user.put(UserProfileField.ID.getValue(), userId);
            user.put(UserProfileField.LOCAL_NAME.getValue(), "User " + userId);
            user.put(UserProfileField.GLOBAL_NAME.getValue(), "User " + userId);
            user.put(UserProfileField.DIVISION.getValue(), "R&D");
            user.put(UserProfileField.COMPANY.getValue(), "Lansabex");
            user.put(UserProfileField.POSITION.getValue(), "Engineer");
            user.put(UserProfileField.CHARGE.getValue(), "");
            db.insertWithOnConflict("usr", null, user, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    static MessagingTestRoom openWith(long otherUserId) {
        ChatroomEntity room = new ChatroomEntity().setChatType(ChatroomType.ONETOONE);
        room.setClientChatroomId(messaging().insertChatroomAndMembers(resolver(), room,
                ChatroomMemberEntity.listOf(ChatroomMemberEntity.create(otherUserId)), -1L));
        return new MessagingTestRoom(room);
    }

    /** Sends a text the way the chat screen does and waits until the server has taken it (status SUCCESS). */
    MessageKey sendText(String text, long otherUserId) throws Exception {
        MessageKey message = MessageKey.ofMessageId(0L).setPayload(new MessageEntity2().setText(text).setMessageType(MessageType.TEXT));
        messaging().requestSendMessage(null, -1, room, Collections.singletonList(otherUserId), message);
        serverChatroomId = waitFor(() -> ChatroomQueries.getServerChatRoomId(resolver(), room.getClientChatroomId()));
        assertTrue(serverChatroomId > 0);
        assertEquals(MessageStatus.SUCCESS.value, waitFor(() -> {
            int status = (int) messageColumn(message.getMessageId(), ChatMessageKey.STATUS_CODE);
            return status == MessageStatus.SUCCESS.value ? status : 0;
        }));
        return message;
    }

    long unreadCount() {
        try (Cursor c = ChatroomQueries.getChatroomCursor(resolver(), room.getClientChatroomId(), (String[]) null, true)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(ChatroomField.UNREAD_MESSAGE_COUNT.getValue())) : 0L;
        }
    }

    /** The text of the last message from the sender in this room, or null. */
    String lastTextFrom(long senderId) {
        try (Cursor c = resolver().query(ChatMessageUris.baseUri, null, ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND "
                + ChatMessageKey.SENDER.getValue() + " = ?", new String[]{String.valueOf(room.getClientChatroomId()), String.valueOf(senderId)},
                ChatMessageKey.RECEIVE_TIME.getValue() + " DESC")) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(ChatMessageKey.CONTENT.getValue())) : null;
        }
    }

    /** The read state (ReadAckState value) of the last message from the sender in this room, or 0. */
    long readAckOfLastFrom(long senderId) {
        try (Cursor c = resolver().query(ChatMessageUris.baseUri, null, ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND "
                + ChatMessageKey.SENDER.getValue() + " = ?", new String[]{String.valueOf(room.getClientChatroomId()), String.valueOf(senderId)},
                ChatMessageKey.RECEIVE_TIME.getValue() + " DESC")) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(ChatMessageKey.READ_ACK.getValue())) : 0L;
        }
    }

    /** The read watermark (time read up to) of the member in this room, or 0. */
    long readTimeOf(long memberId) {
        try (Cursor c = resolver().query(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, null, ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName()
                + " = ? AND " + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(room.getClientChatroomId()), String.valueOf(memberId)}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName())) : 0L;
        }
    }

    /** A numeric column of the message row (by its message id), or 0 when there is no such row. */
    static long messageColumn(long messageId, ChatMessageKey column) {
        try (Cursor c = resolver().query(ChatMessageUris.baseUri, null, ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column.getValue())) : 0L;
        }
    }

    /** Polls until the value is above 0 (at most 20 s), letting the paused clock run along for the app's delayed handlers. */
    static long waitFor(LongSource source) throws Exception {
        long value = 0;
        for (int i = 0; i < 200 && value <= 0; i++) {
            value = source.get();
            if (value <= 0) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }
        return value;
    }

    private static ChatroomService4 messaging() {
        return ModuleManager.getInstance().getMessagingModule();
    }

    private static ContentResolver resolver() {
        return CommonApplication.getAppContext().getContentResolver();
    }
}
