package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads of the chat message table (chat_msg) through the messaging provider. Every value is bound
 * as a selection argument. Queries "with sender info" go through the chat_msg/* route, which joins
 * the message's media row and its sender's usr row. Reserve messages are chat_msg rows whose
 * status is RESERVED, or RFAILED once their send failed. Any Cursor returned belongs to the
 * caller, who must close it.
 */
public class MediaStoreQuery {
    public static final String TAG = "MediaStoreQuery";

    public static final String ORDER_NEWEST_FIRST = ChatMessageKey.RECEIVE_TIME.getValue() + " DESC, "
            + ChatMessageKey.MESSAGE_ID.getValue() + " DESC";

    /**
     * The mentioned ids are stored as a list's text, for example "[3, 7]". This turns the column
     * into ",3,7," so that one id can be matched with LIKE '%,3,%'.
     */
    private static final String MENTIONED_IDS_LIST = "(',' || REPLACE(REPLACE(REPLACE(IFNULL("
            + ChatMessageKey.MENTIONED_IDS.getValue() + ", ''), '[', ''), ']', ''), ' ', '') || ',')";

    public static Cursor queryMessage(ContentResolver resolver, long messageId) {
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId)}, null);
    }

    /**
     * The message of the chatroom with this message id, if it is stored.
     */
    public static Cursor queryMessageByServerId(ContentResolver resolver, long clientChatRoomId, long serverMessageId) {
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(serverMessageId)}, null);
    }

    /**
     * The message row joined with its sender's profile (local name, image url).
     */
    public static Cursor getChatMessageFromProvider(ContentResolver resolver, long messageId) {
        return resolver.query(MessagingProvider.getChatMessageForChatRoomUri(), null,
                ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(messageId)}, ORDER_NEWEST_FIRST);
    }

    /**
     * Whether the user is the owner of the chatroom given by its client id.
     */
    public static boolean isOwner(ContentResolver resolver, long clientChatRoomId, String userId) {
        Cursor cursor = resolver.query(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, new String[]{ChatRoomMemberColumn.TYPE.getColumnName()},
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ? AND " + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChatRoomId), userId}, null);
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == MemberRole.OWNER.getCode();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Whether the message was read; a message that is not stored counts as unread.
     */
    public static boolean isReadMessage(ContentResolver resolver, long clientChatRoomId, long messageId) {
        Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.READ_ACK.getValue()},
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(messageId)}, null);
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) != ReadAckState.UNREAD.getValue();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The users mentioned in the reserve message, with the names their usr rows hold. An id with
     * no usr row is returned with its id only.
     */
    public static List<ContactSortEntry> getReserveMsgMentions(long messageId) {
        List<ContactSortEntry> mentions = new ArrayList<>();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String mentionedIds = null;
        Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.MENTIONED_IDS.getValue()},
                ChatMessageKey.MESSAGE_ID.getValue() + " = ?", new String[]{String.valueOf(messageId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                mentionedIds = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (mentionedIds == null) {
            return mentions;
        }
        for (String id : mentionedIds.replace("[", "").replace("]", "").split(",")) {
            String userId = id.trim();
            if (userId.isEmpty()) {
                continue;
            }
            try {
                mentions.add(loadMentionedUser(resolver, Long.parseLong(userId)));
            } catch (NumberFormatException e) {
                Logger2.logException(e, TAG);
            }
        }
        return mentions;
    }

    private static ContactSortEntry loadMentionedUser(ContentResolver resolver, long userId) {
        ContactSortEntry entry = new ContactSortEntry(userId);
        Cursor cursor = resolver.query(MessagingProvider.UriType.USER_ITEM.buildUri(), null,
                UserProfileField.ID.getValue() + " = ?", new String[]{String.valueOf(userId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                entry.primaryName = getString(cursor, UserProfileField.LOCAL_NAME.getValue());
                entry.secondaryName = getString(cursor, UserProfileField.GLOBAL_NAME.getValue());
                entry.title = getString(cursor, UserProfileField.POSITION.getValue());
                entry.department = getString(cursor, UserProfileField.DIVISION.getValue());
                entry.email = getString(cursor, UserProfileField.EMAIL.getValue());
                entry.phone = getString(cursor, UserProfileField.PHONENUMBER.getValue());
                entry.sortKey = entry.primaryName;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** Messages of all chatrooms with their sender's profile, newest first. */
    public static Cursor queryLastMsgWithSenderInfo(ContentResolver resolver) {
        return resolver.query(MessagingProvider.getChatMessageForChatRoomUri(), null,
                ChatMessageKey.TYPE_CODE.getValue() + " != ?",
                new String[]{String.valueOf(MessageType.SYSTEM.getCode())}, ORDER_NEWEST_FIRST);
    }

    /** The video chat messages of the chatroom with their sender's profile, newest first. */
    public static Cursor queryLastVchatMsgWithSenderInfo(ContentResolver resolver, long clientChatRoomId) {
        return resolver.query(MessagingProvider.getChatMessageForChatRoomUri(), null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.TYPE_CODE.getValue() + " = ?",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(MessageType.VCHAT.getCode())}, ORDER_NEWEST_FIRST);
    }

    /** Unread messages of all chatrooms with their sender's profile, newest first. */
    public static Cursor queryLastUnreadMsgWithSenderInfo(ContentResolver resolver) {
        return resolver.query(MessagingProvider.getChatMessageForChatRoomUri(), null,
                ChatMessageKey.READ_ACK.getValue() + " = ?",
                new String[]{String.valueOf(ReadAckState.UNREAD.getValue())}, ORDER_NEWEST_FIRST);
    }

    /** Unread messages of the chatroom with their sender's profile, newest first. */
    public static Cursor queryLastUnreadMsgOfChatroomWithSenderInfo(ContentResolver resolver, long clientChatRoomId) {
        return resolver.query(MessagingProvider.getChatMessageForChatRoomUri(), null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.READ_ACK.getValue() + " = ?",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(ReadAckState.UNREAD.getValue())}, ORDER_NEWEST_FIRST);
    }

    /** As queryLastUnreadMsgOfChatroomWithSenderInfo, the chatroom given by its server id. */
    public static Cursor queryLastUnreadMsgByServerChatroomId(ContentResolver resolver, long serverChatRoomId) {
        return resolver.query(MessagingProvider.getChatMessageForChatRoomUri(), null,
                ChatMessageKey.SERVER_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.READ_ACK.getValue() + " = ?",
                new String[]{String.valueOf(serverChatRoomId), String.valueOf(ReadAckState.UNREAD.getValue())}, ORDER_NEWEST_FIRST);
    }

    /** The welcome messages of the chatroom, newest first. */
    public static Cursor queryLastWelcomeMessage(ContentResolver resolver, long clientChatRoomId) {
        return resolver.query(ChatMessageUris.baseUri, null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.TYPE_CODE.getValue() + " = ?",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(MessageType.WELCOME.getCode())}, ORDER_NEWEST_FIRST);
    }

    /**
     * Unread messages of the chatroom that mention the signed-in user.
     */
    public static int getUnreadMentionCount(ContentResolver resolver, long clientChatRoomId) {
        Long userId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        if (userId == null) {
            return 0;
        }
        return count(resolver, ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.READ_ACK.getValue() + " = ? AND "
                        + MENTIONED_IDS_LIST + " LIKE ?",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(ReadAckState.UNREAD.getValue()), "%," + userId + ",%"});
    }

    /** The reserve messages of the chatroom, sent later or failed to be sent. */
    public static int countReserveMessages(long clientChatRoomId) {
        return count(CommonApplication.getAppContext().getContentResolver(),
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.STATUS_CODE.getValue() + " IN (?, ?)",
                new String[]{String.valueOf(clientChatRoomId), String.valueOf(MessageStatus.RESERVED.getValue()),
                        String.valueOf(MessageStatus.RFAILED.getValue())});
    }

    /** STATUS_CODE of the message; UNKNOWN_STATUS (-1) when it is not stored. */
    public static int getReserveMsgStatus(long messageId) {
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ChatMessageUris.baseUri,
                new String[]{ChatMessageKey.STATUS_CODE.getValue()},
                ChatMessageKey.MESSAGE_ID.getValue() + " = ?", new String[]{String.valueOf(messageId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return MessageStatus.UNKNOWN_STATUS.getValue();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static int count(ContentResolver resolver, String selection, String[] selectionArgs) {
        Uri uri = ChatMessageUris.baseUri;
        Cursor cursor = resolver.query(uri, new String[]{"COUNT(*)"}, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
