package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;

/**
 * Deletes of chat messages (chat_msg) and saved important messages (important_msg) of the
 * messenger database, and its vacuum by the server's vacuum policy.
 */
public class MessageDataManager {

    public static final String TAG = "MDH";

    /**
     * Runs VACUUM on the messenger database as the server's vacuum policy
     * (POLICY_VACUUM_TYPE) says: 0 never, 1 on the daily check and on deletes that the user makes
     * (mode 1), 2 and above also after deletes that follow server events (mode 0).
     */
    public static void loadVacuumPolicy(int mode) {
        int policy = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_VACUUM_TYPE));
        if (policy <= 0 || (mode == 0 && policy < 2)) {
            return;
        }
        Logger2.logWarning("MDH VACUUM policy : " + policy + ", mode : " + mode, TAG);
        DatabaseHelperProvider.getInstance(CommonApplication.getAppContext()).getWritableDatabase().execSQL("VACUUM");
    }

    /**
     * Deletes the saved important message with the id; returns the rows deleted.
     */
    public static int deleteMessageById(ContentResolver resolver, long messageId) {
        return resolver.delete(ImMessageUris.baseUri, ChatMessageColumn.IM_MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId)});
    }

    public static int deleteImportantMessages(ContentResolver resolver) {
        return resolver.delete(ImMessageUris.baseUri, null, null);
    }

    public static int deleteAllImportantMessages(ContentResolver resolver) {
        return deleteImportantMessages(resolver);
    }

    public static int deleteMessagesBySvrChatroomId(ContentResolver resolver, long serverChatroomId) {
        return resolver.delete(ChatMessageUris.baseUri, ChatMessageKey.SERVER_CHATROOM_ID.getValue() + " = ?",
                new String[]{String.valueOf(serverChatroomId)});
    }

    /**
     * Deletes the room's messages and its saved important messages.
     */
    public static int removeChatroomData(ContentResolver resolver, long serverChatroomId) {
        int count = deleteMessagesBySvrChatroomId(resolver, serverChatroomId);
        count += resolver.delete(ImMessageUris.baseUri, ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue() + " = ?",
                new String[]{String.valueOf(serverChatroomId)});
        return count;
    }

    public static int deleteSenderMessage(ContentResolver resolver, long senderId, long messageId) {
        return resolver.delete(ChatMessageUris.baseUri,
                ChatMessageKey.SENDER.getValue() + " = ? AND " + ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(senderId), String.valueOf(messageId)});
    }

    /**
     * Deletes the message (start = sender, end = message id) and points the room's last message at
     * the newest message left, or 0 when none is left.
     */
    public static int deleteMessageAndUpdateRoom(ContentResolver resolver, long clientChatroomId, TimeRange range) {
        int deleted = deleteSenderMessage(resolver, range.getStart(), range.getEnd());
        if (deleted <= 0) {
            return deleted;
        }
        long lastMessageId = 0;
        Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.MESSAGE_ID.getValue()},
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(clientChatroomId)},
                ChatMessageKey.RECEIVE_TIME.getValue() + " DESC, " + ChatMessageKey.MESSAGE_ID.getValue() + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                lastMessageId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(ChatroomField.LAST_MESSAGE_ID.getValue(), lastMessageId);
        resolver.update(ChatroomTable.CONTENT_URI, values, ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?",
                new String[]{String.valueOf(clientChatroomId)});
        return deleted;
    }

    /**
     * Overwrites the text of every chat message, so that none of it is left in the database file
     * once the rows are deleted.
     */
    public static int scrambleMessageContents(ContentResolver resolver) {
        ContentValues messageValues = new ContentValues();
        messageValues.put(ChatMessageKey.CONTENT.getValue(), "");
        int count = resolver.update(ChatMessageUris.baseUri, messageValues, null, null);
        Logger2.logWarning("MDH scrambled : " + count, TAG);
        return count;
    }
}
