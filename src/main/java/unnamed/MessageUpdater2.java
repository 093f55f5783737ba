/*
 * Writes message, channel and workspace changes through a ContentResolver as provider updates.
 * Each method builds a ContentValues set and a "=?" selection bound to stringified ids, then
 * returns the matched row count, a boolean, or a MessageAction that becomes UPDATE when at least
 * one row matched. The message-record overloads chain downward: updateMessageSimple fills defaults
 * and calls updateMessageWithMode, which calls updateMessageWithDefaults, which adds an undefined
 * recall state and calls updateMessageWithType. Edits for several messages go through
 * updateMessagesBatch as one applyBatch call. All methods are static and share no mutable state.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of static update helpers; its only field is the log tag constant, and no instance state
 * exists.
 */
public class MessageUpdater2 {

    /**
     * Tag passed to Logger2 with every failure this class logs.
     */
    public static final String LOG_TAG = "h10";

    /**
     * Replaces only the CONTENT column of the message that matches channel, message id and sender
     * together, so a message id belonging to another sender is left unchanged. Returns the matched
     * row count, which is 0 when nothing matched.
     */
    public static int updateMessageContent(ContentResolver resolver, long clientChannelId,
            long messageId, long senderId, String content) {
        ContentValues values = new ContentValues();
        values.put(MessageColumn.CONTENT.getColumnName(), content);
        int updateCount = resolver.update(ChannelMessageUris.baseUri, values,
                MessageColumn.CLIENT_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + " =? AND " +
                        MessageColumn.SENDER + " =? ", new String[]{
                        String.valueOf(clientChannelId), String.valueOf(messageId),
                        String.valueOf(senderId)
                });
        return updateCount;
    }

    /**
     * Wraps a single message in a one-element list so it goes through the same validation and
     * batch path. The message's own client channel id must equal clientChannelId, or the batch
     * method throws.
     */
    public static void updateMessage(ContentResolver resolver, long clientChannelId,
                                     MessageInfo2 info) throws Exception {
        List<MessageInfo2> infoList = new ArrayList<>();
        infoList.add(info);
        updateMessagesBatch(resolver, clientChannelId, infoList);
    }

    public static void updateMessagesBatch(ContentResolver resolver, long clientChannelId,
                                           List<MessageInfo2> infoList) throws Exception {
        // A null or empty list returns without touching the resolver, so no empty batch is ever
        // sent.
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // All operations are built before any is applied. A channel mismatch on, say, the third of
        // five messages therefore throws before any row is changed.
        for (MessageInfo2 messageInfo : infoList) {
            if (messageInfo.getContent().getClientChannelId() != clientChannelId) {
                throw new Exception("each member should have the same clientChannelId");
            }
            ContentValues values = new ContentValues();
            // Every edited row gets its text, type code and IS_EDITED set to 1; columns not put
            // here keep their stored values.
            values.put(MessageColumn.CONTENT.getColumnName(), messageInfo.getContent().getTextMessage());
            values.put(MessageColumn.TYPE_CODE.getColumnName(), messageInfo.getContent().getType().getCode());
            values.put(MessageColumn.IS_EDITED.getColumnName(), 1);

            // The selection matches on message id alone, so the channel check above is the only
            // thing tying the batch to clientChannelId.
            operations.add(ContentProviderOperation.newUpdate(ChannelMessageUris.baseUri)
                    .withValues(values)
                    .withSelection(MessageColumn.MESSAGE_ID + " = ?", new String[]{String.valueOf(messageInfo.messageId)})
                    .build());
        }

        // Remote and batch-apply failures are logged and rethrown to the caller.
        try {
            // All updates go to the workspace provider's authority in one applyBatch call; how
            // atomic the batch is depends on that provider.
            ContentProviderResult[] results = resolver.applyBatch(WorkspaceProvider.getAuthority(),
                    operations);
            for (ContentProviderResult result : results) {
                result.count.intValue();
            }
        } catch (RemoteException re) {
            Logger2.logException(re, LOG_TAG);
            throw re;
        } catch (OperationApplicationException oae) {
            Logger2.logException(oae, LOG_TAG);
            throw oae;
        }
    }


    /**
     * Sets IS_FAVORITED to 1 or 0 on the row that matches both server channel id and message id.
     * Reports UPDATE only if a row matched, otherwise NOTHING.
     */
    public static MessageQueries.MessageAction updateFavorite(ContentResolver resolver,
        long messageId, long serverChannelId, boolean isFavorite, String serverMsgId) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;

        int updateCount = 0;
        ContentValues values = new ContentValues();
        values.put(MessageColumn.IS_FAVORITED.getColumnName(), isFavorite ? 1 : 0);
        updateCount = resolver.update(ChannelMessageUris.baseUri,
                values,
                MessageColumn.SERVER_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + " =? ",
                new String[]{String.valueOf(serverChannelId), String.valueOf(messageId)}
        );

        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }

        // The file log line is best effort. Any exception while writing it, including a null
        // serverMsgId whose length is read here, is caught and logged, so it never changes the
        // returned action.
        try {
            new FileLogger(CommonApplication.getAppContext(),
                    FileLogger.LogType.DEFAULT_LOG).
                    writeInfo("MDH", "mid:" + messageId +
                            "&size:" + serverMsgId.length() + "&r:" + result);
        } catch (Exception e) {
            Logger2.logError("MDH Exception", LOG_TAG);
        }

        return result;
    }

    /**
     * Points the channel's LAST_MESSAGE_ID at lastMessageId when that message is newer than the
     * channel's saved one, comparing receive time first and message id on ties. Returns true when
     * the channel update was issued or the early-return case applies. Returns false otherwise,
     * including on any exception.
     */
    public static boolean updateChannelLastMessage(ContentResolver resolver,
                                                   long clientChannelId, long lastMessageId,
                                                   long receivedTime, MessageQueries.MessageAction result,
                                                   SendStatus sendStatus) {
        boolean isSuccess = false;

        // Messages in RESERVED send status never become a channel's last message; the method
        // returns false before any query.
        if (sendStatus == SendStatus.RESERVED) {
            return isSuccess;
        }

        Cursor cursor = null;
        try {
            // The first row of the channel's messages supplies the saved message id and receive
            // time that the given message is compared against.
            cursor = ChannelQueries.queryMessagesByChannel(resolver, clientChannelId);
            boolean isRequestUpdate = false;

            // Both values stay 0 when the cursor is null or empty, so any positive receivedTime
            // then counts as newer and triggers the update.
            long savedReceivedTime = 0L;
            long savedLastMessageId = 0L;

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    savedLastMessageId = cursor.
                            getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                    savedReceivedTime = cursor.
                            getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                }
            }

            // Only move the channel's last message forward when the given one is newer
            if (savedReceivedTime >= receivedTime) {
                // On a receive-time tie, the higher message id wins: a saved id 5 against a given
                // id 7 updates. A saved 7 against a given 5 returns true early only if result is
                // UPDATE, and otherwise leaves isSuccess false. An older receivedTime, e.g. 100
                // against a saved 200, skips the update and returns false.
                if (savedReceivedTime == receivedTime) {
                    if (savedLastMessageId < lastMessageId) {
                        isRequestUpdate = true;
                    } else if (result == MessageQueries.MessageAction.UPDATE) {
                        // This early return still closes the cursor, because the finally block
                        // runs.
                        return true;
                    }
                }
            } else {
                // A given time newer than the saved one, e.g. 300 against 200, always requests the
                // channel update.
                isRequestUpdate = true;
            }

            if (isRequestUpdate) {
                ContentValues values = new ContentValues();
                values.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), lastMessageId);
                int updateCount = resolver.update(ChannelUri.CONTENT_URI,
                        values,
                        ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ",
                        new String[]{
                                String.valueOf(clientChannelId)
                        });

                // isRequestUpdate is already true here, so the method returns true whether or not
                // a channel row matched.
                if (updateCount > 0) {
                    isSuccess = true;
                } else {
                    isSuccess = isRequestUpdate;
                }
            }
        } catch (Exception e) {
            // A failure in the query or the update is logged and swallowed. isSuccess is only set
            // after the update succeeds, so the method then returns false.
            Logger2.logException(e, LOG_TAG);
        } finally {
            // Closes the cursor on every path, including the early return and exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSuccess;
    }

    public static int updateMsgGap(ContentResolver resolver, long messageId, long serverChannelId, int gapValue) {
        int updateCount = 0;
        // Message ids of zero or below are treated as absent: the method returns 0 without issuing
        // an update. gapValue is written exactly as given.
        if (messageId <= 0 ) {
            return updateCount;
        }

        ContentValues values = new ContentValues();
        values.put(MessageColumn.IS_MSG_GAP.getColumnName(), gapValue );

        updateCount = resolver.update(ChannelMessageUris.baseUri,
                values,
                MessageColumn.SERVER_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + " =? ",
                new String[]{String.valueOf(serverChannelId), String.valueOf(messageId)}
        );

        return updateCount;
    }

    /**
     * Works like updateMsgGap but identifies the row by MSG_KEY instead of MESSAGE_ID within the
     * server channel.
     */
    public static int updateMsgGapByKey(ContentResolver resolver, long msgKey, long serverChannelId, int gapValue) {

        int updateCount = 0;
        // A key of 0 or below returns 0 without an update.
        if (msgKey <= 0 ) {
            return updateCount;
        }

        ContentValues values = new ContentValues();
        values.put(MessageColumn.IS_MSG_GAP.getColumnName(), gapValue );

        updateCount = resolver.update(ChannelMessageUris.baseUri,
                values,
                MessageColumn.SERVER_CHANNEL_ID + " =? AND " + MessageColumn.MSG_KEY + " =? ",
                new String[]{String.valueOf(serverChannelId), String.valueOf(msgKey)}
        );

        return updateCount;
    }

    /**
     * Replaces the stored reaction data on every row with this message id, whatever its channel,
     * and returns the matched row count.
     */
    public static int updateReactionData(ContentResolver resolver, long messageId, String reactionData) {
        ContentValues values = new ContentValues();
        values.put(MessageColumn.REACTION_DATA.getColumnName(), reactionData);
        return resolver.update(ChannelMessageUris.baseUri, values, StringUtils.concat(MessageColumn.MESSAGE_ID.getColumnName(), " =?"), new String[]{String.valueOf(messageId)});
    }

    /**
     * Writes the read count as given, scoped to one client channel and message id, and returns the
     * matched row count.
     */
    public static int updateReadCount(ContentResolver resolver, long clientChannelId, long messageId, int readCount) {
        ContentValues values = new ContentValues();
        values.put(MessageColumn.READ_COUNT.getColumnName(), readCount);
        return resolver.update(ChannelMessageUris.baseUri,
                values, MessageColumn.CLIENT_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + " =? ",
                new String[]{String.valueOf(clientChannelId), String.valueOf(messageId)}
        );
    }

    /**
     * Delegates to updateMessageWithType with RecallState.UNDEFINED, so callers of this overload
     * cannot choose a recall state. A blocked id still overrides it there.
     */
    public static MessageQueries.MessageAction updateMessageWithDefaults(ContentResolver resolver, long messageId, long clientChannelId, long serverChannelId, 
                                                             String fromId, MessageType messageType, long sendTime, long timestamp, 
                                                             SendStatus status, int readCount, 
                                                             boolean isDuplicated,
                                                             BoolFlag boolFlag, int mode,
                                                             ReadState readState, long referenceId, boolean hasReference,
                                                             long threadId, boolean hasThread, long threadTime,
                                                             long[] mention, int mentionType, boolean isMentionAll,
                                                             long extraTime, long modifiedTime, long deletedTime) {
        return updateMessageWithType(resolver, messageId, clientChannelId, serverChannelId,
                fromId, messageType, sendTime, timestamp,
                status, readCount,
                isDuplicated, boolFlag, mode, readState, RecallState.UNDEFINED,
                referenceId, hasReference, threadId, hasThread,
                threadTime, mention, mentionType, isMentionAll,
                extraTime, modifiedTime, deletedTime);
    }

    /**
     * Writes a full message record onto the row that matches client channel id and message id,
     * returning UPDATE when a row matched and NOTHING otherwise. The steps run in order:
     * blocked-id override, building the values, the update, a best-effort file log, then the
     * follow-up insert for FILE messages.
     */
    public static MessageQueries.MessageAction updateMessageWithType(ContentResolver resolver, long messageId, long clientChannelId, long serverChannelId, 
                                                                String fromId, MessageType messageType, long sendTime, long timestamp, 
                                                                SendStatus status, int readCount, 
                                                                boolean isDuplicated,
                                                                BoolFlag boolFlag, int mode,
                                                                ReadState readState, RecallState recallState, long referenceId, boolean hasReference,
                                                                long threadId, boolean hasThread, long threadTime,
                                                                long[] mention, int mentionType, boolean isMentionAll,
                                                                long extraTime, long modifiedTime, long deletedTime) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;
        String savedPath = "";

        // Blocked message ids are stored as recalled with placeholder content
        if (CommonUtils2.isInDmList(String.valueOf(messageId))) {
            // For a blocked id, the placeholder path replaces fromId, and timestamp -1 with
            // RECALL_DELETED replaces the caller's values. This happens before the ContentValues
            // are built, so the stored row and any later received-message insert carry these
            // values.
            savedPath = "Knox";
            timestamp = -1;
            recallState = RecallState.RECALL_DELETED;
        } else {
            // Otherwise fromId is stored unchanged as the path. A null fromId would make the log
            // step below throw, and that step catches it.
            savedPath = fromId;
        }

        // Every value that buildMessageValues puts into the set is written to the matched row in
        // one update.
        ContentValues values = MessageProviderHelper.buildMessageValues(true, messageId,
                clientChannelId, serverChannelId, savedPath,
                messageType, sendTime, timestamp,
                status, readCount,
                isDuplicated, boolFlag, mode,
                readState, recallState, referenceId,
                hasReference, threadId, hasThread,
                threadTime, mention,
                mentionType, isMentionAll, extraTime, 0,
                modifiedTime, deletedTime, "");

        int updateCount = 0;
        // buildMessageValues stores clientChannelId as the client channel id, and callers pass
        // the client channel id in it (ChannelMessageHandler -> updateMessageSimple).
        updateCount = resolver.update(ChannelMessageUris.baseUri,
            values,
            MessageColumn.CLIENT_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + " =? ",
            new String[]{String.valueOf(clientChannelId), String.valueOf(messageId)}
        );

        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }

        // The log records only message id, path length and result; any failure is caught, so the
        // returned action is unaffected.
        try {
            new FileLogger(CommonApplication.getAppContext(),
                    FileLogger.LogType.DEFAULT_LOG).
                    writeInfo("MDH", "mid:" + messageId +
                            "&size:" + savedPath.length() + "&r:" + result);
        } catch (Exception e) {
            Logger2.logError("MDH Exception", LOG_TAG);
        }

        // Encrypted or media messages skip the follow-up. Only FILE messages are passed to
        // insertReceivedMessage2, and that call runs even when the update matched no row.
        if (status == SendStatus.ENCRYPTED ||
                messageType == MessageType.MEDIA) {
        } else if (messageType == MessageType.FILE) {
            MessageProviderHelper.insertReceivedMessage2(resolver, messageId, timestamp, savedPath);
        }

        return result;
    }

    /**
     * Forwards every argument in order to updateMessageWithDefaults, inserting -1 as the mode.
     */
    public static MessageQueries.MessageAction updateMessageWithMode(ContentResolver resolver, long messageId, long serverWorkspaceId, long sender,
                                 String contents,
                                 MessageType messageType, long sendTime, long timestamp, SendStatus status,
                                 int readCount, boolean isDuplicated,
                                 BoolFlag boolFlag, ReadState readState, long referenceId, boolean hasReference,
                                 long threadId, boolean hasThread, long threadTime,
                                 long[] mention, int mentionType, boolean isMentionAll,
                                 long extraTime, long modifiedTime, long deletedTime) {
        return MessageUpdater2.updateMessageWithDefaults(resolver, messageId,
                serverWorkspaceId, sender,
                contents, messageType, sendTime,
                timestamp, status, readCount, isDuplicated,
                boolFlag, -1, readState,
                referenceId, hasReference, threadId, hasThread,
                threadTime, mention, mentionType,
                isMentionAll, extraTime, modifiedTime, deletedTime);
    }

    /**
     * Forwards to updateMessageWithMode with readCount 0, BoolFlag.TRUE and a null read state,
     * passing the other arguments through.
     */
    public static MessageQueries.MessageAction updateMessageSimple(ContentResolver resolver, long messageId, long serverWorkspaceId, long sender,
                                 String contents,
                                 MessageType messageType, long sendTime, long timestamp, SendStatus status,
                                 boolean isDuplicated, long referenceId, boolean hasReference,
                                 long threadId, boolean hasThread, long threadTime,
                                 long[] mention, int mentionType, boolean isMentionAll,
                                 long extraTime, long modifiedTime, long deletedTime) {
        return MessageUpdater2.updateMessageWithMode(resolver, messageId, serverWorkspaceId,
                sender, contents, messageType,
                sendTime, timestamp, status, 0,
                isDuplicated, BoolFlag.TRUE,
                null, referenceId, hasReference, threadId,
                hasThread, threadTime, mention,
                mentionType, isMentionAll, extraTime, modifiedTime, deletedTime);
    }

    /**
     * Model-based counterpart of updateMessageWithType. It applies the blocked-id override by
     * mutating msg itself, so the caller's object keeps the placeholder path and the -1 timestamp
     * afterwards.
     */
    public static MessageQueries.MessageAction updateMessageFromModel(ContentResolver resolver, ChatMessage2 msg) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;

        // Blocked message ids are stored as recalled with placeholder content
        if (CommonUtils2.isInDmList(String.valueOf(msg.getMessageId()))) {
            msg.setPath("Knox");
            msg.setTimestamp(-1);
            msg.setMessageType(RecallState.RECALL_DELETED);
        }

        // Row values are built from the possibly modified msg. The selection binds getViewTime to
        // the client channel id and getMessageId to the message id.
        ContentValues values = MessageProviderHelper.buildValuesFromMessage(true, msg);
        int updateCount = resolver.update(ChannelMessageUris.baseUri,
                values,
                MessageColumn.CLIENT_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + " =? ",
                new String[]{String.valueOf(msg.getViewTime()), String.valueOf(msg.getMessageId())}
        );

        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }

        // As in the other writers, a failure in the log line, such as a null path, is caught and
        // does not change the result.
        try {
            new FileLogger(CommonApplication.getAppContext(),
                    FileLogger.LogType.DEFAULT_LOG).
                    writeInfo("MDH", "mid:" + msg.getMessageId() +
                            "&size:" + msg.getPath().length() + "&r:" + result);
        } catch (Exception e) {
            Logger2.logError("MDH Exception", LOG_TAG);
        }

        // Follows the same rule as updateMessageWithType, read from the model's getters: nothing
        // for encrypted or media, and insertReceivedMessage2 for FILE, regardless of the update
        // count.
        if (msg.getMediaType() == SendStatus.ENCRYPTED ||
            msg.getDeliveryState() == MessageType.MEDIA) {
        } else if ( msg.getDeliveryState() == MessageType.FILE ){
            MessageProviderHelper.
                    insertReceivedMessage2(resolver, msg.getMessageId(),
                            msg.getTimestamp(), msg.getPath());
        }

        return result;
    }


    /**
     * Updates the workspace row keyed by server workspace id. Title and color are written only
     * when non-empty, so null or "" keeps the stored value. Icon and abbreviation are always
     * written, with null stored as "", e.g. a null icon clears a stored one. The shared flag is
     * stored as 1 or 0.
     */
    public static MessageQueries.MessageAction updateWorkspaceProfile(ContentResolver resolver, String workspaceId,
                                      String titleName, String color,
                                      String icon, String abbName,
                                      boolean isShared) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;
        int updateCount = 0;
        ContentValues values = new ContentValues();
        if ( !TextUtils.isEmpty(titleName) ) {
            values.put(WorkspaceField.TITLE_NAME.getValue(), titleName);
        }
        if ( !TextUtils.isEmpty(color) ) {
            values.put(WorkspaceField.WORKSPACE_COLOR.getValue(), color);
        }

        values.put(WorkspaceField.WORKSPACE_ICON.getValue(), TextUtils.isEmpty(icon)?"":icon);
        values.put(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue(), TextUtils.isEmpty(abbName)?"":abbName);
        values.put(WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue(), isShared?1:0);
        
        updateCount = resolver.update(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                values,
                WorkspaceField.SERVER_WORKSPACE_ID + " =? ",
                new String[]{String.valueOf(workspaceId)});
        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }
        return result;
    }

    /**
     * Name is written only when non-empty, while introduction is always written, with null or
     * empty becoming "". An empty introduction therefore clears the stored one but an empty name
     * does not.
     */
    public static MessageQueries.MessageAction updateWorkspaceIntroduction(ContentResolver resolver, long serverWorkspaceId, String name,
                                          String introduction) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;
        int updateCount = 0;
        ContentValues values = new ContentValues();
        if ( !TextUtils.isEmpty(name) ) {
            values.put(WorkspaceField.TITLE_NAME.getValue(), name);
        }
        values.put(WorkspaceField.WORKSPACE_INTRODUCTION.getValue(), TextUtils.isEmpty(introduction)?"": introduction);
        updateCount = resolver.update(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                values,
                WorkspaceField.SERVER_WORKSPACE_ID + " =? ",
                new String[]{String.valueOf(serverWorkspaceId)});
        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }
        return result;
    }

    /**
     * Same rules as updateWorkspaceProfile without the title: color is kept when empty, while
     * icon, abbreviation and the shared flag are always overwritten.
     */
    public static MessageQueries.MessageAction updateWorkspaceAppearance(ContentResolver resolver, long serverworkspaceId,
            String color, String icon, String abbName, boolean isShared) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;
        int updateCount = 0;

        ContentValues values = new ContentValues();
        if ( !TextUtils.isEmpty(color) ) {
            values.put(WorkspaceField.WORKSPACE_COLOR.getValue(), color);
        }

        values.put(WorkspaceField.WORKSPACE_ICON.getValue(), TextUtils.isEmpty(icon)?"":icon);
        values.put(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue(), TextUtils.isEmpty(abbName)?"":abbName);
        values.put(WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue(), isShared?1:0);
        updateCount = resolver.update(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                values,
                WorkspaceField.SERVER_WORKSPACE_ID + " =? ",
                new String[]{String.valueOf(serverworkspaceId)});
        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }
        return result;
    }

    /**
     * Status is written only when positive, so 0 or a negative value leaves the stored status
     * unchanged. An empty name with status 0 sends an empty value set to the provider.
     */
    public static MessageQueries.MessageAction updateWorkspaceStatus(ContentResolver resolver, String workspaceId,
            String name, int status) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;
        int updateCount = 0;

        ContentValues values = new ContentValues();
        if ( !TextUtils.isEmpty(name) ) {
            values.put(WorkspaceField.TITLE_NAME.getValue(), name);
        }
        if ( status > 0) {
            values.put(WorkspaceField.WORKSPACE_STATUS.getValue(), status);
        }
        updateCount = resolver.update(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                values,
                WorkspaceField.SERVER_WORKSPACE_ID + " =? ",
                new String[]{String.valueOf(workspaceId)});
        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }
        return result;
    }

    /**
     * Writes the title only when name is non-empty. An empty name leaves the value set empty, and
     * the result depends on how the provider handles that.
     */
    public static MessageQueries.MessageAction updateWorkspaceTitle(ContentResolver resolve, String workspaceId,
            String name) {
        MessageQueries.MessageAction result = MessageQueries.MessageAction.NOTHING;
        int updateCount = 0;

        ContentValues values = new ContentValues();
        if ( !TextUtils.isEmpty(name) ) {
            values.put(WorkspaceField.TITLE_NAME.getValue(), name);
        }
        updateCount = resolve.update(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                values,
                WorkspaceField.SERVER_WORKSPACE_ID + " =? ",
                new String[]{String.valueOf(workspaceId)});
        if ( updateCount > 0 ) {
            result = MessageQueries.MessageAction.UPDATE;
        }
        return result;
    }
}
