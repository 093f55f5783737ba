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
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;

import stubs.messaging.MessagingServer;

/**
 * A one-to-one chat room of the signed-in user, for the messaging tests: opened and written to
 * through the app's messaging module (which stores the rows and hands texts to the send scheduler),
 * read back from the messaging provider.
 */
public final class MessagingTestRoom {

    interface LongSource {
        long get() throws Exception;
    }

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    final ChatroomEntity room;
    long serverChatroomId;

    MessagingTestRoom(ChatroomEntity room) {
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

    /**
     * The messaging stand-in on a free port, with the app pointed at it (server address, messaging
     * keys) and signed in as user 11; the app's TCP layer talks plain to it.
     */
    static MessagingServer startStandIn() throws Exception {
        MessagingServer server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.start();

        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, server.getPort());
        MessageServerAddressMgr.getInstance().updateCurrentServer();

        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        CryptoKeyManager.clearInstance();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-11");

        // the stand-in runs with --plain
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
        return server;
    }

    /** Stops the app's TCP layer and the stand-in, and leaves no user, keys or server address behind. */
    public static void stopStandIn(MessagingServer server) throws Exception {
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        // the preference caches are static: leave no signed-in user, keys or server address to later tests
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager.clearInstance();
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_PORT1);
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        // the scheduler keeps its room queues in a static instance
        MessageSendScheduler.resetInstance();
        // a request that failed as the connection went down stops the connection 500 ms later (BaseTcpReply):
        // end the app's TCP request and reply queues now, or that stop falls on the next test's connection
        messaging().resetAllTCPQueue();
    }
}
