/*
 * Updates rows of the channel message table through a ContentResolver, with a few direct SQLite
 * writes. Most methods build ContentValues plus a parameterised selection and return the
 * provider's updated-row count. The batch methods (applyMessageUpdates, markMessagesSucceeded,
 * markMessageFailed) collect ContentProviderOperations, run them with applyBatch against the
 * workspace authority, and return the summed counts, or -1 when the batch throws.
 * applyMessageUpdates may append an operation that rewrites the channel's last message.
 * decrementReadCount writes through the database helper and then always posts a read-count event
 * on the message event bus.
 */
package unnamed;

import static unnamed.ChannelMemberColumn.READ_MESSAGE_TIME;
import static unnamed.MessageColumn.APP_MSG_REQUESTER_ID;
import static unnamed.MessageColumn.CLIENT_CHANNEL_ID;
import static unnamed.MessageColumn.CONTENT;
import static unnamed.MessageColumn.MENTION_USER_IDS;
import static unnamed.MessageColumn.MESSAGE_ID;
import static unnamed.MessageColumn.MULTI_PARENT_MSG_ID;
import static unnamed.MessageColumn.READ_ACK;
import static unnamed.MessageColumn.RECALL;
import static unnamed.MessageColumn.RECEIVE_TIME;
import static unnamed.MessageColumn.SENDER;
import static unnamed.MessageColumn.SERVER_CHANNEL_ID;
import static unnamed.MessageColumn.STATUS_CODE;
import static unnamed.MessageColumn.TOTAL_CHILD_COUNT;
import static unnamed.MessageColumn.TYPE_CODE;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of update implementations internal to the message database.
 */
public class MessageUpdater {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "gc0";

    /**
     * Builds an IN clause with one placeholder per source status. For two statuses with codes 3
     * and 5 the selection is "<status> in (?,?)" with arguments "3","5", and every matching row
     * across all channels gets changeTo's code. The log text lists the statuses with a trailing
     * comma.
     */
    public static int updateAllMessageSendStatus(ContentResolver cr, SendStatus[] fromStatusList, SendStatus changeTo) {
        ContentValues values = new ContentValues();
        values.put(STATUS_CODE.getColumnName(), changeTo.getCode());

        StringBuilder status = new StringBuilder("");
        String selection = STATUS_CODE.getColumnName() + " in (";
        String[] selectionArgs = new String[fromStatusList.length];
        int length = fromStatusList.length;
        for (int index = 0; index < length; index++) {
            if (index == 0) {
                selection += "?";

            } else {
                selection += ",?";
            }
            selectionArgs[index] = String.valueOf(fromStatusList[index].getCode());
            status.append(fromStatusList[index]).append(",");
        }
        selection += ")";

        int updateCount = cr.update(ChannelMessageUris.BASE_URI, values, selection, selectionArgs);
        Logger2.logDebug("updateAllMessageSendStatus(), fromStatus:" + status + " -> changeTo:" + changeTo + ", updated count:" + updateCount, TAG);
        return updateCount;
    }

    /**
     * Wraps one message id into a single-element MessageInfo2 array whose content holds only
     * channel, status and receive time, then defers to applyMessageUpdates, so the same
     * last-message check runs when range is non-null.
     */
    public static int updateMessageSendStatus(ContentResolver cr, long clientChannelId, long serverChannelId, long messageId,
                                              SendStatus changeTo, long receiveTime, LongRange range) {
        List<Long> msgIds = new ArrayList<>();
        msgIds.add(messageId);

        return applyMessageUpdates(cr, clientChannelId, serverChannelId, new MessageInfo2[] {MessageInfo2.forId(messageId).setContent(new MessageRecord2()
                .setClientChannelId(clientChannelId)
                .setStatus(changeTo)
                .setReceiveTime(receiveTime))}, range);
    }

    /**
     * Returns 0 at once for null or empty input. Otherwise it queues one update per message, keyed
     * on client channel id plus message id, optionally adds a last-message update, and runs
     * everything as a single batch. The result is the sum of per-operation counts, or -1 on
     * RemoteException or OperationApplicationException.
     */
    public static int applyMessageUpdates(ContentResolver cr, long clientChannelId, long serverChannelId,
                                          MessageInfo2[] messages, LongRange range) {
        if (messages == null || messages.length == 0) {
            return 0;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (MessageInfo2 message : messages) {
            ContentValues values = new ContentValues();
            // Each message must have non-null content and status, since both are dereferenced with
            // no check.
            values.put(STATUS_CODE.getColumnName(), message.getContent().getStatus().getCode());
            // applyMessageUpdatesWithoutChannel passes -1, so a non-positive id leaves the stored
            // server channel id unchanged.
            if (serverChannelId > 0) {
                values.put(SERVER_CHANNEL_ID.getColumnName(), serverChannelId);
            }
            long receiveTime = message.getContent().getReceiveTime();
            // A receive time of 0 or less keeps the stored value rather than overwriting it.
            if (receiveTime > 0) {
                values.put(RECEIVE_TIME.getColumnName(), receiveTime);
            }

            // Mention ids are stored as one comma-joined string with a trailing comma, for example
            // ids 7 and 9 become "7,9,". A null or empty collection leaves the column untouched.
            if (message.getContent().getMentionUserIds() != null && message.getContent().getMentionUserIds().size() > 0) {
                Object[] array = message.getContent().getMentionUserIds().toArray();
                StringBuilder mentionIds = new StringBuilder();
                if (array != null && array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        mentionIds.append(array[i]).append(",");
                    }
                    values.put(MENTION_USER_IDS.getColumnName(), mentionIds.toString());
                }
            }

            // The selection joins the MessageColumn constants directly, so it depends on their
            // string form being the column name.
            ops.add(ContentProviderOperation.newUpdate(ChannelMessageUris.BASE_URI)
                    .withValues(values)
                    .withSelection(CLIENT_CHANNEL_ID + " =? AND " + MESSAGE_ID + " =? ",
                            new String[] { String.valueOf(clientChannelId),  String.valueOf(message.getMessageId()) })
                    .build());
        }

        // Updates the channel's last message if needed.
        if (range != null) {
            // These stay 0 when the query fails or returns no rows, and the range test below then
            // treats the channel as holding no newer message.
            long maxReceiveTime = 0;
            long msgId = 0;
            Cursor c = null;
            try {
                c = ChannelQueries.queryMessagesByChannel(cr, clientChannelId);
                if (c != null && c.getCount() > 0) {
                    if (c.getCount() > 0) {
                        // Only the first row returned by queryMessagesByChannel is read; it is
                        // taken as the channel's current last message.
                        c.moveToFirst();
                        msgId = c.getLong(c.getColumnIndex(MESSAGE_ID.getColumnName()));
                        maxReceiveTime = c.getLong(c.getColumnIndex(RECEIVE_TIME.getColumnName()));
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // Decides whether to update the last message or not.
            if (maxReceiveTime >= range.rangeEnd &&
                    (maxReceiveTime != range.rangeEnd || msgId >= range.rangeStart)) {
                range = null;
            }

            // Append an ContentProviderOperation to update the last message to the batch.
            if (range != null) {
                // rangeStart is passed as the message id that buildLastMessageUpdate sets as the
                // channel's last message. It runs in the same batch as the message updates.
                ops.add(ChannelQueries.buildLastMessageUpdate(cr, clientChannelId, range.rangeStart));
            }
        }

        try {
            ContentProviderResult[] results = cr.applyBatch(WorkspaceProvider.getAuthority(), ops);
            int totalUpdateCount = 0;
            for (ContentProviderResult result : results) {
                totalUpdateCount += result.count;
            }
            return totalUpdateCount;
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
        }

        return -1;
    }

    /**
     * Single-message form that skips the server channel id, as it goes through
     * applyMessageUpdatesWithoutChannel.
     */
    public static int applyMessageUpdate(ContentResolver cr, long clientChannelId,
                                         MessageInfo2 message, LongRange range) {
        return applyMessageUpdatesWithoutChannel(cr, clientChannelId, new MessageInfo2[] {message}, range);
    }

    public static int applyMessageUpdatesWithoutChannel(ContentResolver cr, long clientChannelId,
                                                        MessageInfo2[] messages, LongRange range) {
        return applyMessageUpdates(cr, clientChannelId, -1, messages, range);
    }

    /**
     * Flips exactly one message to SUCCESS only while it is still RESERVED and not recalled
     * successfully. A message already moved on matches nothing and yields 0, while -1 means the
     * batch itself failed.
     */
    public static int markMessagesSucceeded(ContentResolver cr, long clientChannelId, long reservedTime, long messageId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newUpdate(ChannelMessageUris.BASE_URI)
                .withValue(STATUS_CODE.getColumnName(), SendStatus.SUCCESS.getCode())
                // The caller (ChannelMessageHelper.resolveReservedStatus) passes the reserved time here.
                .withValue(RECEIVE_TIME.getColumnName(), reservedTime)
                .withSelection(CLIENT_CHANNEL_ID + " =?  AND " + STATUS_CODE + " =?  AND " + RECALL + " !=?  AND " + MESSAGE_ID + " =? "
                        , new String[] { String.valueOf(clientChannelId),  String.valueOf(SendStatus.RESERVED.getCode()),
                        String.valueOf(RecallState.RECALL_SUCCESS.getCode()), String.valueOf(messageId) })
                .build());
        try {
            ContentProviderResult[] results = cr.applyBatch(WorkspaceProvider.getAuthority(), ops);
            int totalUpdateCount = 0;
            for (ContentProviderResult result : results) {
                totalUpdateCount += result.count;
            }
            return totalUpdateCount;
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
        }

        return -1;
    }

    /**
     * Reads the current child count and writes back one more or one less in two separate provider
     * calls. A missing row counts as 0, so an increase writes 1. The read matches on message id
     * alone, while the write also requires serverChannelId, so a wrong channel id updates nothing
     * and returns 0.
     */
    public static int updateChildCount(ContentResolver cr, long messageId, long serverChannelId, boolean increaseCount) {
        int localChildCount = 0;
        // The lookup uses the application context's resolver, not the cr argument.
        Cursor c = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), messageId);
        try {
            if (c != null && c.moveToFirst()) {
                localChildCount = c.getInt(c.getColumnIndex(TOTAL_CHILD_COUNT.getColumnName()));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        if (increaseCount) {
            values.put(TOTAL_CHILD_COUNT.getColumnName(), localChildCount+1);
        } else {
            values.put(TOTAL_CHILD_COUNT.getColumnName(), localChildCount-1);
        }
        return cr.update(ChannelMessageUris.BASE_URI, values,
                StringUtils.concat(SERVER_CHANNEL_ID.getColumnName(), " = ? ", "AND ", MESSAGE_ID.getColumnName(), " = ?"),
                new String[] {String.valueOf(serverChannelId), String.valueOf(messageId)});
    }

    /**
     * Sets the read-ack value on the one message identified by sender and message id, whatever its
     * previous value.
     */
    public static int updateReadAck(ContentResolver cr, long senderId, long messageId, ReadState readState) {
        ContentValues values = new ContentValues();
        //save read-ack bit
        values.put(READ_ACK.getColumnName(), readState.getValue());
        return cr.update(ChannelMessageUris.BASE_URI, values,
                StringUtils.concat(SENDER.getColumnName(), " =? ", "AND ", MESSAGE_ID.getColumnName(), " =?"),
                new String[] {String.valueOf(senderId), String.valueOf(messageId)});
    }

    /**
     * Raises read-ack on every message of the channel received at or before receiveTime, touching
     * only rows whose value is below the new one. If the new value is 2, rows at 0 or 1 become 2,
     * rows already at 2 stay, and no row is lowered.
     */
    public static int updateReadAckByTime(ContentResolver cr, long channelId, long receiveTime, ReadState readState) {
        ContentValues values = new ContentValues();
        //save read-ack bit
        values.put(READ_ACK.getColumnName(), readState.getValue());
        return cr.update(ChannelMessageUris.BASE_URI, values,
                StringUtils.concat(CLIENT_CHANNEL_ID.getColumnName(), " = ? ", "AND ", RECEIVE_TIME.getColumnName(), " <= ? ", "AND ", READ_ACK.getColumnName(), " < ?"),
                new String[] {String.valueOf(channelId), String.valueOf(receiveTime), String.valueOf(readState.getValue())});
    }

    /**
     * Same update as updateReadAckByTime, but queued into the caller's batch rather than run.
     * Returns 1 when the operation was added and 0 when ops is null.
     */
    public static int addReadAckOperation(ArrayList<ContentProviderOperation> ops, long channelId, long receiveTime, ReadState readState) {
        ContentValues values = new ContentValues();
        values.put(READ_ACK.getColumnName(), readState.getValue());
        ContentProviderOperation op = ContentProviderOperation.newUpdate(ChannelMessageUris.BASE_URI)
                .withValues(values)
                .withSelection(StringUtils.concat(CLIENT_CHANNEL_ID.getColumnName(), " = ? ", "AND ", RECEIVE_TIME.getColumnName(), " <= ? ", "AND ", READ_ACK.getColumnName(), " < ?"),
                        new String[] { String.valueOf(channelId), String.valueOf(receiveTime), String.valueOf(readState.getValue()) })
                .build();
        return (ops != null && ops.add(op)) ? 1 : 0;
    }

    /**
     * Skips one-to-one and the two single-broadcast chat types. For other chats it lowers the read
     * count of the current user's own messages received up to the member's read-message time, then
     * posts an UPDATE_DB_MSG_READ_COUNT event. Without a lifecycle module it returns before
     * querying and no event is posted.
     */
    public static void decrementReadCount(final ContentResolver cr, ChatType chatType,
                                          long serverId, long clientId, long messagId) {
        if (chatType != ChatType.ONETOONE && chatType != ChatType.BROADCAST_SINGLE && chatType != ChatType.BROADCAST_SINGLE_R) {

            long userId;
            // Defaults to "0", so with no member row or an empty stored time the event carries 0.
            String time = String.valueOf(0L);
            Cursor c = null;
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (lifeCycleModule == null) {
                return;
            }
            userId = lifeCycleModule.getUserId();
            try {
                c = ChannelMemberDao.queryMemberInChannel(cr, clientId, serverId);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    time = c.getString(c.getColumnIndex(READ_MESSAGE_TIME.getColumnName()));
                    if (TextUtils.isEmpty(time))
                        time = String.valueOf(0L);
                    // Raw SQL is run on the helper's database inside a transaction. If the
                    // database is not open the decrement is skipped, but the event below is still
                    // posted.
                    SQLiteDatabase localDb = AppDatabaseHelper.getInstance(CommonApplication.getAppContext()).getReadableDatabase();
                    if (localDb.isOpen()) {
                        localDb.beginTransaction();
                        try {
                            // READ_COUNT >= 1 keeps counts from going negative. The receive-time
                            // window runs from 0 to the member's read time, so with time "1500"
                            // only the user's messages received at or before 1500 lose one read.
                            String sql = "UPDATE " + "channel_msg" + " SET "
                                    + MessageColumn.READ_COUNT.getColumnName() + " = ("+ MessageColumn.READ_COUNT.getColumnName() +" - 1)"
                                    + " WHERE "+MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.SENDER.getColumnName() + " = ? AND "
                                    + MessageColumn.READ_COUNT.getColumnName() + " >= 1 AND "
                                    + MessageColumn.RECEIVE_TIME.getColumnName() + " >= ? AND "
                                    + MessageColumn.RECEIVE_TIME.getColumnName() + " <= ? ";
                            String[] conArgs = new String[] { String.valueOf(clientId), String.valueOf(userId), String.valueOf(0)
                                    , time};
                            localDb.execSQL(sql, conArgs);
                            localDb.setTransactionSuccessful();
                        } finally {
                            localDb.endTransaction();
                        }
                    }
                }

            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
                // The read count event is posted whether or not the update ran.
                MessageEvents.MessageEvent messageEvent = null;
                MessageInfo2 messageInfo2 = MessageInfo2.forId(messagId);
                // Long.parseLong needs the stored read time to be numeric text; otherwise it
                // throws from this finally block.
                messageEvent = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_READ_COUNT,
                        clientId, messageInfo2, 0, Long.parseLong(time));
                MessageEvents.getEventBus().post(messageEvent);
            }
        }

    }

    /**
     * Turns the row into a deleted parent: recall state set, type changed to DELETED_PARENT and
     * content emptied. A positive sessionId matches on the app requester id, otherwise on sender;
     * either way only the row with this exact message id changes.
     */
    public static int markMessageDeleted(ContentResolver cr, long senderId, long messageId,
                                         RecallState recallState, boolean applyToAll, long sessionId) {
        ContentValues values = new ContentValues();
        values.put(RECALL.getColumnName(), recallState.getCode());
        values.put(TYPE_CODE.getColumnName(), MessageType.DELETED_PARENT.getCode());
        values.put(CONTENT.getColumnName(), "");

        int ret = 0;
        if (sessionId > 0) {
            Logger2.logWarning("MDH DMU : app ", TAG);
            ret = cr.update(ChannelMessageUris.BASE_URI, values,
                    StringUtils.concat(APP_MSG_REQUESTER_ID.getColumnName(), " =? ", "AND ", MESSAGE_ID.getColumnName(), " =?"),
                    new String[] {String.valueOf(sessionId), String.valueOf(messageId)});
        } else {
            ret = cr.update(ChannelMessageUris.BASE_URI, values,
                    StringUtils.concat(SENDER.getColumnName(), " =? ", "AND ", MESSAGE_ID.getColumnName(), " =?"),
                    new String[] {String.valueOf(senderId), String.valueOf(messageId)});
        }
        Logger2.logWarning("MDH DMU : UP " + ret, TAG);

        return ret;
    }

    /**
     * Unlike markMessageDeleted, it also sets sender to -1 and replaces the content with a fixed
     * text. Later sender-based lookups with the old senderId no longer match this row.
     */
    public static int markSenderMessageDeleted(ContentResolver cr, long senderId, long messageId,
                                               RecallState recallState, long sessionId) {
        ContentValues values = new ContentValues();
        values.put(RECALL.getColumnName(), recallState.getCode());
        values.put(TYPE_CODE.getColumnName(), MessageType.DELETED_PARENT.getCode());
        values.put(SENDER.getColumnName(), -1);
        values.put(CONTENT.getColumnName(),"Knox");

        return cr.update(ChannelMessageUris.BASE_URI, values,
                StringUtils.concat(SENDER.getColumnName(), " =? ", "AND ", MESSAGE_ID.getColumnName(), " =?"),
                new String[] {String.valueOf(senderId), String.valueOf(messageId)});
    }

    /**
     * Delegates to markMessageDeleted with applyToAll set to true and the other arguments
     * unchanged.
     */
    public static int markMessageDeletedAll(ContentResolver cr, long senderId, long messageId,
                                            RecallState recallState, long sessionId) {
        return markMessageDeleted(cr, senderId, messageId, recallState, true, sessionId);
    }

    /**
     * Clears content and sets the recall state on the message and on any row whose multi-parent id
     * equals it, so the parts of a multi-message are recalled together. The type code is left as
     * it was.
     */
    public static int recallMessage(ContentResolver cr, long senderId, long messageId,
                                    RecallState recallState, long sessionId) {
        ContentValues values = new ContentValues();
        values.put(RECALL.getColumnName(), recallState.getCode());
        values.put(CONTENT.getColumnName(), "");

        if (sessionId > 0) {
            return cr.update(ChannelMessageUris.BASE_URI, values,
                    StringUtils.concat(APP_MSG_REQUESTER_ID.getColumnName(), " =? ", "AND ", "(", MESSAGE_ID.getColumnName(), " =? ", "OR ", MULTI_PARENT_MSG_ID.getColumnName(), " =?)"),
                    new String[] {String.valueOf(sessionId), String.valueOf(messageId), String.valueOf(messageId)});
        } else {
            return cr.update(ChannelMessageUris.BASE_URI, values,
                    StringUtils.concat(SENDER.getColumnName(), " =? ", "AND ", "(", MESSAGE_ID.getColumnName(), " =? ", "OR ", MULTI_PARENT_MSG_ID.getColumnName(), " =?)"),
                    new String[] {String.valueOf(senderId), String.valueOf(messageId), String.valueOf(messageId)});
        }
    }

    /**
     * Same matching as recallMessage, but it also marks the rows DELETED_PARENT and clears the
     * pinned flag.
     */
    public static int recallAndUnpinMessage(ContentResolver cr, long senderId, long messageId,
                                            RecallState recallState, long sessionId) {
        ContentValues values = new ContentValues();
        values.put(RECALL.getColumnName(), recallState.getCode());
        values.put(TYPE_CODE.getColumnName(), MessageType.DELETED_PARENT.getCode());
        values.put(MessageColumn.IS_PINNED.getColumnName(), 0);
        values.put(CONTENT.getColumnName(), "");

        if (sessionId > 0) {
            return cr.update(ChannelMessageUris.BASE_URI, values,
                    StringUtils.concat(APP_MSG_REQUESTER_ID.getColumnName(), " =? ", "AND ", "(", MESSAGE_ID.getColumnName(), " =? ", "OR ", MULTI_PARENT_MSG_ID.getColumnName(), " =?)"),
                    new String[] {String.valueOf(sessionId), String.valueOf(messageId), String.valueOf(messageId)});
        } else {
            return cr.update(ChannelMessageUris.BASE_URI, values,
                    StringUtils.concat(SENDER.getColumnName(), " =? ", "AND ", "(", MESSAGE_ID.getColumnName(), " =? ", "OR ", MULTI_PARENT_MSG_ID.getColumnName(), " =?)"),
                    new String[] {String.valueOf(senderId), String.valueOf(messageId), String.valueOf(messageId)});
        }
    }

    /**
     * Moves one message from RESERVED to RFAILED, matched by channel and the exact id
     * startMessageId. Rows in any other status are left alone, returning 0, while -1 means the
     * batch threw.
     */
    public static int markMessageFailed(ContentResolver cr, long clientChannelId, long startMessageId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newUpdate(ChannelMessageUris.BASE_URI)
                .withValue(STATUS_CODE.getColumnName(), SendStatus.RFAILED.getCode())
                .withSelection(CLIENT_CHANNEL_ID + " =?  AND " + STATUS_CODE + " =?  AND " + MESSAGE_ID + " =? "
                        , new String[] { String.valueOf(clientChannelId),  String.valueOf(SendStatus.RESERVED.getCode()),
                        String.valueOf(startMessageId) })
                .build());
        try {
            ContentProviderResult[] results = cr.applyBatch(WorkspaceProvider.getAuthority(), ops);
            int totalUpdateCount = 0;
            for (ContentProviderResult result : results) {
                totalUpdateCount += result.count;
            }
            return totalUpdateCount;
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);

        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
        }

        return -1;
    }
}
