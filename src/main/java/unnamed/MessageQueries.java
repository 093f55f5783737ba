package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;

/**
 * Reads of the channel message table (channel_msg) through the workspace provider. Every value is
 * bound as a selection argument. Queries "with sender info" go through the channel_msg/* route,
 * which joins the sender's tusr row.
 */
public class MessageQueries {

    public static final String TAG = "MessageQueries";

    /** IS_MSG_GAP of a message with no gap next to it (the column's default). */
    public static final int MSG_GAP_NONE = 0;

    /** IS_MSG_GAP of the oldest message that the server holds for the channel. */
    public static final int MSG_GAP_OLDEST = 1003;

    /**
     * What a save of a message row did.
     */
    public enum MessageAction {
        NOTHING,
        INSERT,
        UPDATE,
        EXCEPTION
    }

    public static final String ORDER_NEWEST_FIRST = MessageColumn.RECEIVE_TIME.getColumnName() + " DESC, "
            + MessageColumn.MESSAGE_ID.getColumnName() + " DESC";

    public static final String ORDER_OLDEST_FIRST = MessageColumn.RECEIVE_TIME.getColumnName() + " ASC, "
            + MessageColumn.MESSAGE_ID.getColumnName() + " ASC";

    public static Cursor queryMessageById(ContentResolver resolver, long messageId) {
        return resolver.query(ChannelMessageUris.baseUri, null,
                MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId)}, null);
    }

    /**
     * The message row joined with its sender's profile (local and global name, image url).
     */
    public static Cursor queryWorkspaceMessageById(ContentResolver resolver, long messageId) {
        return resolver.query(WorkspaceProvider.getChannelMessageForChannelUri(), null,
                MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId)}, null);
    }

    /**
     * Same as queryWorkspaceMessageById, for callers that key a message by the id that is also its
     * sort time.
     */
    public static Cursor queryWorkspaceMessageByIdAlt(ContentResolver resolver, long messageId) {
        return queryWorkspaceMessageById(resolver, messageId);
    }

    public static Cursor queryMessagesBySenderAndId(ContentResolver resolver, long messageId, long senderId) {
        return resolver.query(ChannelMessageUris.baseUri, null,
                MessageColumn.MESSAGE_ID.getColumnName() + " = ? AND " + MessageColumn.SENDER.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId), String.valueOf(senderId)}, null);
    }

    public static Cursor getMessage(ContentResolver resolver, long messageId) {
        return queryMessageById(resolver, messageId);
    }

    /**
     * The child messageId of the multi message bundleId, if it is stored; the caller closes the
     * cursor.
     */
    public static Cursor isExistMessage(ContentResolver resolver, long bundleId, long messageId) {
        return resolver.query(ChannelMessageUris.baseUri, null,
                MessageColumn.MULTI_PARENT_MSG_ID.getColumnName() + " = ? AND " + MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(bundleId), String.valueOf(messageId)}, null);
    }

    public static boolean isOwner(ContentResolver resolver, long messageId, String userId) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{MessageColumn.MESSAGE_ID.getColumnName()},
                MessageColumn.MESSAGE_ID.getColumnName() + " = ? AND " + MessageColumn.SENDER.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId), userId}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getReactionData(ContentResolver resolver, long messageId) {
        return queryString(resolver, MessageColumn.REACTION_DATA, messageId, null);
    }

    /** RECALL of the message; -1 (the column's default) when it is not stored. */
    public static int getMessageRecallStatus(ContentResolver resolver, long messageId) {
        return queryInt(resolver, MessageColumn.RECALL, messageId, -1);
    }

    /** TYPE_CODE of the message; -1 when it is not stored. */
    public static int getMessageTypeCode(ContentResolver resolver, long messageId) {
        return queryInt(resolver, MessageColumn.TYPE_CODE, messageId, -1);
    }

    /** MULTI_PARENT_MSG_ID of the message; 0 when it is no child of a multi message or not stored. */
    public static long getMultiParentMessageId(ContentResolver resolver, long messageId) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{MessageColumn.MULTI_PARENT_MSG_ID.getColumnName()},
                MessageColumn.MESSAGE_ID.getColumnName() + " = ?", new String[]{String.valueOf(messageId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The children of a multi message, oldest first; the caller closes the cursor. */
    public static Cursor getMultiChildList(ContentResolver resolver, long parentMessageId) {
        return resolver.query(ChannelMessageUris.baseUri, null,
                MessageColumn.MULTI_PARENT_MSG_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(parentMessageId)}, ORDER_OLDEST_FIRST);
    }

    public static ArrayList<Long> getMultiChildIdList(ContentResolver resolver, long parentMessageId) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{MessageColumn.MESSAGE_ID.getColumnName()},
                MessageColumn.MULTI_PARENT_MSG_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(parentMessageId)}, ORDER_OLDEST_FIRST);
        try {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    public static ArrayList<Long> getMultiChildIds(ContentResolver resolver, long parentMessageId) {
        return getMultiChildIdList(resolver, parentMessageId);
    }

    /** Children of a multi message whose file is not deleted. */
    public static int getUndeletedMediaChildCount(ContentResolver resolver, long parentMessageId) {
        return count(resolver, undeletedChildSelection(), new String[]{String.valueOf(parentMessageId),
                String.valueOf(MessageType.DELETED_FILE.getCode())});
    }

    /** Content of the oldest child of a multi message whose file is not deleted; null if none. */
    public static String getUndeletedMediaChildContent(ContentResolver resolver, long parentMessageId) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{MessageColumn.CONTENT.getColumnName()},
                undeletedChildSelection(), new String[]{String.valueOf(parentMessageId),
                        String.valueOf(MessageType.DELETED_FILE.getCode())}, ORDER_OLDEST_FIRST);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Replies whose parent is the message. */
    public static int getChildMessageCount(ContentResolver resolver, long messageId) {
        return count(resolver, MessageColumn.PARENT_MESSAGE_ID.getColumnName() + " = ?", new String[]{String.valueOf(messageId)});
    }

    public static int countUnreadMessages(ContentResolver resolver, long clientChannelId) {
        return getCountOfUnreadMsgInChannel(resolver, clientChannelId);
    }

    public static int getCountOfUnreadMsgInChannel(ContentResolver resolver, long clientChannelId) {
        return count(resolver, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.READ_ACK.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChannelId), String.valueOf(ReadState.UNREAD.getValue())});
    }

    /**
     * Unread messages of the channel that mention the current user. MENTION_USER_IDS holds the ids
     * each followed by a comma ("5,7,").
     */
    public static int getCountOfUnreadMentionedMsgInChannel(ContentResolver resolver, long clientChannelId) {
        Long userId = getMyUserId();
        if (userId == null) {
            return 0;
        }
        return count(resolver, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.READ_ACK.getColumnName() + " = ? AND (',' || "
                        + MessageColumn.MENTION_USER_IDS.getColumnName() + ") LIKE ?",
                new String[]{String.valueOf(clientChannelId), String.valueOf(ReadState.UNREAD.getValue()), "%," + userId + ",%"});
    }

    /** The channel's messages, newest first; the caller reads the first row and closes the cursor. */
    public static Cursor getLastReceivedMsgOfChannel(ContentResolver resolver, long clientChannelId) {
        return resolver.query(ChannelMessageUris.baseUri, null,
                MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChannelId)}, ORDER_NEWEST_FIRST);
    }

    /** Unread messages of the channel with their sender's profile, newest first. */
    public static Cursor getLastUnreadMsgOfChatroomWithSenderInfo(ContentResolver resolver, long clientChannelId) {
        return resolver.query(WorkspaceProvider.getChannelMessageForChannelUri(), null,
                MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.READ_ACK.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChannelId), String.valueOf(ReadState.UNREAD.getValue())}, ORDER_NEWEST_FIRST);
    }

    /** As getLastUnreadMsgOfChatroomWithSenderInfo, the channel given by its server id. */
    public static Cursor getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(ContentResolver resolver, long serverChannelId) {
        return resolver.query(WorkspaceProvider.getChannelMessageForChannelUri(), null,
                MessageColumn.SERVER_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.READ_ACK.getColumnName() + " = ?",
                new String[]{String.valueOf(serverChannelId), String.valueOf(ReadState.UNREAD.getValue())}, ORDER_NEWEST_FIRST);
    }

    /** Unread messages of all channels with their sender's profile, newest first. */
    public static Cursor getLastUnreadMsgWithSenderInfo(ContentResolver resolver) {
        return resolver.query(WorkspaceProvider.getChannelMessageForChannelUri(), null,
                MessageColumn.READ_ACK.getColumnName() + " = ?",
                new String[]{String.valueOf(ReadState.UNREAD.getValue())}, ORDER_NEWEST_FIRST);
    }

    /**
     * The number of the channel's members that a message of the current user waits for: the
     * channel's active members other than the current user.
     */
    public static int getReadCount(ContentResolver resolver, long clientChannelId) {
        Cursor cursor = resolver.query(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), new String[]{ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()},
                ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?", new String[]{String.valueOf(clientChannelId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Math.max(cursor.getInt(0) - 1, 0);
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Writes the set fields of the entity to the channel's row; returns the rows changed. */
    public static int updateChannelEntity(ContentResolver resolver, long clientChannelId, ChannelEntity entity) {
        ContentValues values = entity.toContentValues(false);
        if (values.size() == 0) {
            return 0;
        }
        return resolver.update(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), values,
                ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?", new String[]{String.valueOf(clientChannelId)});
    }

    /** The newest unread message of the channel, as the entry of a read request; null if none. */
    public static SSMGPB.InboxEntry getLatestInboxEntry(ContentResolver resolver, long clientChannelId) {
        return queryInboxEntry(resolver, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.READ_ACK.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChannelId), String.valueOf(ReadState.UNREAD.getValue())});
    }

    /** The newest unread message that the member sent in the channel; null if none. */
    public static SSMGPB.InboxEntry getLatestUnreadThreadEntry(ContentResolver resolver, long clientChannelId, long memberUserId) {
        return queryInboxEntry(resolver, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.SENDER.getColumnName() + " = ? AND "
                        + MessageColumn.READ_ACK.getColumnName() + " = ?",
                new String[]{String.valueOf(clientChannelId), String.valueOf(memberUserId), String.valueOf(ReadState.UNREAD.getValue())});
    }

    /** The newest message of the current user in the channel that is still counted as unread by others. */
    public static SSMGPB.InboxEntry getLastMyCountedMessage(ContentResolver resolver, long clientChannelId) {
        Long userId = getMyUserId();
        if (userId == null) {
            return null;
        }
        return queryInboxEntry(resolver, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.SENDER.getColumnName() + " = ? AND "
                        + MessageColumn.READ_COUNT.getColumnName() + " > 0",
                new String[]{String.valueOf(clientChannelId), String.valueOf(userId)});
    }

    public static SSMGPB.InboxEntry queryInboxEntry(ContentResolver resolver, String selection, String[] selectionArgs) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, null, selection, selectionArgs, ORDER_NEWEST_FIRST);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            SSMGPB.InboxEntry.Builder builder = SSMGPB.InboxEntry.newBuilder()
                    .setChatroomId(cursor.getLong(cursor.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName())))
                    .setSender(cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getColumnName())))
                    .setMsgId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName())))
                    .setSentTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName())))
                    .setMsgKey(cursor.getLong(cursor.getColumnIndex(MessageColumn.MSG_KEY.getColumnName())));
            MessageType type = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())));
            if (type != null && type.getProtoType() != null) {
                builder.setMsgType(type.getProtoType());
            }
            String content = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
            if (content != null) {
                builder.setChatMsg(content);
            }
            return builder.build();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String undeletedChildSelection() {
        return MessageColumn.MULTI_PARENT_MSG_ID.getColumnName() + " = ? AND " + MessageColumn.TYPE_CODE.getColumnName() + " != ?";
    }

    public static int count(ContentResolver resolver, String selection, String[] selectionArgs) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{MessageColumn.MESSAGE_ID.getColumnName()}, selection, selectionArgs, null);
        try {
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int queryInt(ContentResolver resolver, MessageColumn column, long messageId, int defaultValue) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{column.getColumnName()},
                MessageColumn.MESSAGE_ID.getColumnName() + " = ?", new String[]{String.valueOf(messageId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String queryString(ContentResolver resolver, MessageColumn column, long messageId, String defaultValue) {
        Cursor cursor = resolver.query(ChannelMessageUris.baseUri, new String[]{column.getColumnName()},
                MessageColumn.MESSAGE_ID.getColumnName() + " = ?", new String[]{String.valueOf(messageId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Long getMyUserId() {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        return lifecycleModule != null ? lifecycleModule.getUserId() : null;
    }
}
