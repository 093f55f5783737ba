/*
 * Writes changes to stored chat messages, chatroom rows and reminder rows, mostly through single
 * ContentResolver update calls filtered by chatroom, message id and sender. Several methods
 * instead build ContentProviderOperation lists and run them with applyBatch on the messaging
 * provider's authority; they sum the per-result counts and return -1 when the batch throws
 * RemoteException or OperationApplicationException. Status changes for message keys all funnel
 * into applyMessageStatusBatch, which can also append an update of the chatroom's last message
 * when a receive-time marker is newer than the latest stored message. decryptChatroomMessages
 * reads encrypted rows, decrypts them through the security module and rewrites them as successful.
 * decrementReadCount runs raw SQL on a database handle inside a transaction instead of going
 * through the resolver.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;

public class MessageDbUpdater {

    /**
     * Tag passed to every Logger2 call in this class.
     */
    public static final String logTag = "w24";

    /**
     * Decrypts every message in the chatroom still marked ENCRYPTED and returns the number of rows
     * the resolver reported as updated. Each row's content is Base64-decoded and passed with the
     * chatroom and sender ids to the security module. A non-empty result is written back with
     * status SUCCESS, and media messages also go to MessageDbHelper.updateMediaMessage. A row that
     * fails is logged and left ENCRYPTED, so a later call picks it up again.
     */
    public static int decryptChatroomMessages(ContentResolver cr, long clientChatroomId) {
        Cursor messages = null;
        int updateCount = 0;
        ChatRoomCryptoApi chatRoomSecurity = ModuleManager.getInstance().getSecurityModule();
        try {
            // Only ENCRYPTED rows are selected, and each decrypted row is switched to SUCCESS, so
            // a row that was decrypted once is not decrypted again on the next call.
            messages = cr.query(ChatMessageUris.baseUri, null,
                    ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " =? AND " + ChatMessageKey.STATUS_CODE.getValue() + " =? ",
                    new String[]{String.valueOf(clientChatroomId), String.valueOf(MessageStatus.ENCRYPTED.getValue())},
                    null);
            // A null cursor means nothing could be read, so the method returns 0 without
            // attempting any update.
            if(messages == null) {
                return 0;
            }
            if(messages.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and reused for every row.
                int idColIdx = messages.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue());
                int contentColIdx = messages.getColumnIndex(ChatMessageKey.CONTENT.getValue());
                int senderColIdx = messages.getColumnIndex(ChatMessageKey.SENDER.getValue());
                int msgTypeColIdx = messages.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue());
                do {
                    long messageId = messages.getLong(idColIdx);
                    String content = messages.getString(contentColIdx);
                    long senderId = messages.getLong(senderColIdx);
                    MessageType messageType = MessageType.fromCode(messages.getInt(msgTypeColIdx));
                    // The try wraps a single row, so an exception from decoding, decrypting or
                    // updating one message is logged and the loop continues with the next row
                    // instead of abandoning the chatroom.
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input; the
                        // catch below logs it and the row stays encrypted.
                        byte[] encryptedStr = android.util.Base64.decode(content, Base64.NO_WRAP);
                        if(encryptedStr != null && encryptedStr.length > 0) {
                            String re = chatRoomSecurity.getDecryptedMsg(
                                    clientChatroomId, senderId, encryptedStr);
                            // A null or empty decrypted string counts as a decryption failure; the
                            // row keeps its encrypted content and status.
                            if(TextUtils.isEmpty(re)) {
                                Logger2.logDebug("decrypt error, framework" +
                                        ", messageId:" + messageId + ", before msg:" +
                                        ChatUtils.shorten(content), logTag);
                            } else {
                                ContentValues values = new ContentValues();
                                values.put(ChatMessageKey.CONTENT.getValue(), re);
                                values.put(ChatMessageKey.STATUS_CODE.getValue(), MessageStatus.SUCCESS.getValue());
                                // Chatroom, message id and sender must all match, so another
                                // sender's message with the same message id is not overwritten.
                                int affected = cr.update(ChatMessageUris.baseUri, values, ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND " + ChatMessageKey.MESSAGE_ID + " =? AND " + ChatMessageKey.SENDER + " =? ", new String[]{String.valueOf(clientChatroomId), String.valueOf(messageId), String.valueOf(senderId)});
                                updateCount += affected;
                                // Media messages need a further update beyond the content column;
                                // it runs only after the main row has been rewritten with the
                                // decrypted text.
                                if (messageType == MessageType.MEDIA) {
                                    MessageDbHelper.updateMediaMessage(cr, messageId, senderId, re);
                                }
                            }
                        } else {
                            // An empty decode result is logged and the row is left unchanged.
                            Logger2.logDebug("decrypt error, base64 decoding" +
                                    ", messageId:" + messageId + ", before msg:" +
                                    ChatUtils.shorten(content), logTag);
                        }
                    } catch (Exception e) {
                        Logger2.logException(e, logTag);
                    }
                } while(messages.moveToNext());
            }
        } finally {
            // Closes the cursor on every exit, including when an exception escapes the loop.
            if(messages != null) {
                messages.close();
            }
        }
        // Counts only rows changed by the content update; the media update is not added to the
        // count.
        return updateCount;
    }

    /**
     * Moves every message whose status is any of fromStatus to changeTo in one update across all
     * chatrooms, then logs the mapping and the row count. The selection gets one placeholder per
     * status: for PENDING and SENDING it reads "<status column> in (?,?)", with the two status
     * values as arguments. fromStatus must not be null, since its length is read directly.
     */
    public static int updateAllMessageSendStatus3(ContentResolver cr, MessageStatus[] fromStatus, MessageStatus changeTo) {
        int affected = 0;
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.STATUS_CODE.getValue(), changeTo.getValue());
        {
            int length = fromStatus.length;
            String selection = null;
            String[] selectionArgs = null;
            // The buffer only collects the statuses' string forms for the log line; it plays no
            // part in the query.
            StringBuffer buffer = new StringBuffer();
            selection = ChatMessageKey.STATUS_CODE.getValue() + " in (";
            selectionArgs = new String[length];
            for (int i = 0; i < length; ++i) {
                // The first placeholder is written without a leading comma so the list stays valid
                // SQL.
                if (i == 0) {
                    selection += "?";
                } else {
                    selection += ",?";
                }
                selectionArgs[i] = String.valueOf(fromStatus[i].getValue());
                buffer.append(fromStatus[i] + ",");
            }
            selection += ")";
            affected = cr.update(ChatMessageUris.baseUri, values, selection, selectionArgs);
            String s = "updateAllMessageSendStatus(), fromStatus:" + buffer.toString() + " -> changeTo:" + changeTo + ", updated count:" + affected;
            Logger2.logDebug(s, logTag);
        }
        return affected;
    }

    public static int updateChatroomEntity(ContentResolver cr, long clientChatroomId, ChatroomEntity chatroomEntity) {
        // Replaces the columns the entity supplies on the chatroom row with this client chatroom
        // id and returns the number of rows changed.
        return cr.update(ChatroomTable.CONTENT_URI, chatroomEntity.createContentValues(false),
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + " =? ",
                new String[]{String.valueOf(clientChatroomId)});
    }

    public static int updateMessageContent(ContentResolver cr,
                                           long clientChatroomId, long messageId, long senderId, String content) {
        // Replaces only the content column of the one message matched by chatroom, message id and
        // sender; status and other columns stay as they are.
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.CONTENT.getValue(), content);
        return cr.update(ChatMessageUris.baseUri, values, ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND " + ChatMessageKey.MESSAGE_ID + " =? AND "  + ChatMessageKey.SENDER + " =? ", new String[]{String.valueOf(clientChatroomId), String.valueOf(messageId), String.valueOf(senderId)});
    }

    public static int updateImAlarmTime(ContentResolver cr, long reminderTimeInMillis, long messageId, String YNtype, long caller) {
        // The flag comes from the time: a positive reminder time gives "Y", while zero or a
        // negative value gives "N" and that value is still stored as the alarm time.
        String YN = "N";

        if ( reminderTimeInMillis > 0 ) {
            YN = "Y";
        }

        // The message id is written back with the same value the selection matches on, so it never
        // changes. This is an update only, so when no reminder row exists for the message the call
        // returns 0 and creates nothing.
        ContentValues values = new ContentValues();
        values.put(ChatMessageColumn.IM_MESSAGE_ID.getValue(), messageId);
        values.put(ChatMessageColumn.IM_ALARM_YN.getValue(), YN);
        values.put(ChatMessageColumn.IM_ALARM_TIME.getValue(), reminderTimeInMillis);
        // The caller value is stored in the create-time column on every call, not only the first.
        values.put(ChatMessageColumn.IM_CREATE_TIME.getValue(), caller);
        values.put(ChatMessageColumn.IM_UPDATE_TIME.getValue(), System.currentTimeMillis());
        return cr.update(ImMessageUris.baseUri, values, ChatMessageColumn.IM_MESSAGE_ID + " =? ", new String[] {String.valueOf(messageId)});
    }

    public static int updateImAlarmYn(ContentResolver cr, boolean isYN, long messageId, long reminderTimeInMillis) {
        // Unlike updateImAlarmTime, the flag is taken from isYN rather than derived from the time,
        // so a positive time can be stored with "N", and the create-time column is left untouched.
        String YN = "N";

        if ( isYN ) {
            YN = "Y";
        }

        ContentValues values = new ContentValues();
        values.put(ChatMessageColumn.IM_MESSAGE_ID.getValue(), messageId);
        values.put(ChatMessageColumn.IM_ALARM_YN.getValue(), YN);
        values.put(ChatMessageColumn.IM_ALARM_TIME.getValue(), reminderTimeInMillis);
        values.put(ChatMessageColumn.IM_UPDATE_TIME.getValue(), System.currentTimeMillis());
        return cr.update(ImMessageUris.baseUri, values, ChatMessageColumn.IM_MESSAGE_ID + " =? ", new String[] {String.valueOf(messageId)});
    }

    public static int updateServerMsgKey(ContentResolver cr, long clientChatroomId, long messageId, long serverMsgKey) {
        // Records the server-assigned key on the local message, matched by chatroom and message id
        // only, without a sender filter.
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.SERVER_MSY_KEY.getValue(), serverMsgKey);
        return cr.update(ChatMessageUris.baseUri, values, ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND " + ChatMessageKey.MESSAGE_ID + " =? ", new String[]{String.valueOf(clientChatroomId), String.valueOf(messageId)});
    }

    // messageKey에 RECEIVE_TIME을 같이 저장.
    public static int updateMessageStatusWithTime(ContentResolver cr, long clientChatroomId, long chatroomKey, long messageKey, MessageStatus sendStatus, long receiveTime, ReceiveTimeMarker lastReceiveTimeMarker) {
        List<Long> msgIds = new ArrayList<>();
        msgIds.add(messageKey);

        // Wraps the single message id in a one-element batch whose payload carries the chatroom
        // id, status and receive time; chatroomKey is passed through, so a positive server
        // chatroom id is also stored on the message.
        MessageKey msgKey = MessageKey.ofMessageId(messageKey).setPayload(
                new MessageEntity2().setClientChatroomId(clientChatroomId).setSendStatus(sendStatus).setFallbackReceiveTime(receiveTime));

        return applyMessageStatusBatch(cr, clientChatroomId, chatroomKey, new MessageKey[]{msgKey}, lastReceiveTimeMarker);
    }

    /**
     * Builds one update per key that sets its status, adds the server chatroom id when chatroomKey
     * is positive and the receive time when the payload's fallback receive time is positive, and
     * matches each message by chatroom and message id. The whole list, plus any last-message
     * update, runs in a single applyBatch call. The result is the sum of all counts, including the
     * last-message operation; it is 0 for a null or empty array and -1 when the batch throws.
     */
    public static int applyMessageStatusBatch(ContentResolver cr, long clientChatroomId, long chatroomKey, MessageKey[] msgKeys, ReceiveTimeMarker receiveTimeMarker) {
        // Returning here, before anything else runs, means an empty array also skips the
        // last-message lookup.
        if(msgKeys == null || msgKeys.length <= 0) {
            return 0;
        }
        ArrayList<ContentProviderOperation> opArr = new ArrayList<>();
        for(MessageKey k : msgKeys) {
            ContentValues values = new ContentValues();
            values.put(ChatMessageKey.STATUS_CODE.getValue(), k.getPayload().getSendStatus().getValue());
            // A chatroomKey of 0 or -1, as applyMessageStatuses passes, leaves the stored server
            // chatroom id unchanged.
            if(chatroomKey > 0) {
                values.put(ChatMessageKey.SERVER_CHATROOM_ID.getValue(), chatroomKey);
            }
            final long receiveTime = k.getPayload().getFallbackReceiveTime();
            // A zero receive time keeps whatever receive time is already stored.
            if(receiveTime > 0) {
                values.put(ChatMessageKey.RECEIVE_TIME.getValue(), receiveTime);
            }
            ContentProviderOperation op = ContentProviderOperation.newUpdate(ChatMessageUris.baseUri)
                    .withValues(values).withSelection(ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND " + ChatMessageKey.MESSAGE_ID + " =? ", new String[]{String.valueOf(clientChatroomId), String.valueOf(k.getMessageId())}).build();
            opArr.add(op);
        }

        // update the chatroom's last message only if the marker is newer than the latest stored message
        if(receiveTimeMarker != null) {
            Cursor c = null;
            long lastMsgReceiveTime = 0;
            long lastMsgKey = 0;

            try{
                // The first row of this cursor is treated as the chatroom's latest stored message,
                // so the comparison below is only correct if queryMessages returns the newest
                // message first.
                c = ChatroomQueries.queryMessages(cr, clientChatroomId);

                // When the cursor is null or empty, or reading it throws, both values stay 0, so a
                // marker with a positive receive time always counts as newer.
                if(c != null) {
                    if(c.getCount() > 0) {
                        if(c.getCount() > 0) {
                            c.moveToFirst();

                            int colIdx = c.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue());
                            lastMsgKey = c.getLong(colIdx);
                            colIdx = c.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue());
                            lastMsgReceiveTime = c.getLong(colIdx);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, logTag);
            } finally {
                if(c != null) {
                    c.close();
                }
            }

            // Messages are ordered by receive time, with message id breaking ties. Against a
            // stored message at time 500 with id 10, a marker of (500, 12) updates, (500, 10) does
            // not, and (499, 99) does not.
            boolean updateLastMsg = true;
            if(lastMsgReceiveTime > receiveTimeMarker.receiveTime) {
                updateLastMsg = false;
            } else if(lastMsgReceiveTime == receiveTimeMarker.receiveTime &&
                    lastMsgKey >= receiveTimeMarker.messageId) {
                updateLastMsg = false;
            }

            if(updateLastMsg) {
                // Appended after all status updates, so in the batch it is applied after every
                // status change.
                ContentProviderOperation op = ChatroomDbOperations.buildUpdateLastMessage(cr, clientChatroomId, receiveTimeMarker.messageId);
                opArr.add(op);
            }
        }

        try {
            // Every operation goes in one call; each update result's count is summed to give the
            // total.
            ContentProviderResult[] rt = cr.applyBatch(MessagingProvider.getAuthority(), opArr);
            int affected = 0;
            for(ContentProviderResult res : rt) {
                affected += res.count;
            }
            return affected;
        } catch (RemoteException e) {
            Logger2.logException(e, logTag);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, logTag);
        }
        // -1 tells a failed batch apart from a batch that matched no rows (0).
        return -1;
    }

    public static int applyMessageStatus(ContentResolver cr, long clientChatroomId, MessageKey msgKey, ReceiveTimeMarker receiveTimeMarker) {
        // Single-key form of applyMessageStatuses, which never writes a server chatroom id.
        MessageKey[] keyArr = new MessageKey[1];
        keyArr[0] = msgKey;
        return applyMessageStatuses(cr, clientChatroomId, keyArr, receiveTimeMarker);
    }

    // receiveTime도 업데이트할 필요 있을때는 같이 업데이트.
    public static int applyMessageStatuses(ContentResolver cr, long clientChatroomId, MessageKey[] msgKeys, ReceiveTimeMarker receiveTimeMarker) {
        // The -1 chatroomKey keeps the message's server chatroom id out of the update.
        return applyMessageStatusBatch(cr, clientChatroomId, -1, msgKeys, receiveTimeMarker);
    }

    /**
     * Marks one message SUCCESS and stores its receive time, but only while it is RESERVED and its
     * recall state is not RECALL_SUCCESS. A recalled or already-changed message is left alone and
     * 0 is returned; -1 means the batch failed.
     */
    public static int markSentMessagesSuccess(ContentResolver cr,
                                              long clientChatroomId,
                                              long receiveTime,
                                              long msgKey) {

        ArrayList<ContentProviderOperation> opArr = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation op1 =
                ContentProviderOperation.newUpdate(ChatMessageUris.baseUri)
                        .withValue(ChatMessageKey.STATUS_CODE.getValue(), MessageStatus.SUCCESS.getValue())
                        .withValue(ChatMessageKey.RECEIVE_TIME.getValue(), receiveTime)
                        .withSelection(ChatMessageKey.CLIENT_CHATROOM_ID + " =?  AND " + ChatMessageKey.STATUS_CODE + " =?  AND " + ChatMessageKey.RECALL + " !=?  AND " + ChatMessageKey.MESSAGE_ID + " =? ", new String[]{String.valueOf(clientChatroomId), String.valueOf(MessageStatus.RESERVED.getValue()), String.valueOf(RecallState.RECALL_SUCCESS.getCode()), String.valueOf(msgKey)}).build();
        opArr.add(op1);

        try {
            ContentProviderResult[] rt = cr.applyBatch(MessagingProvider.getAuthority(), opArr);
            int affectedRow = 0;
            for(ContentProviderResult res : rt) {
                affectedRow += res.count;
            }
            return affectedRow;
        } catch (RemoteException e) {
            Logger2.logException(e, logTag);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, logTag);
        }
        return -1;
    }

    public static int markPendingAsFailed(ContentResolver cr, long clientChatroomId) {

        ArrayList<ContentProviderOperation> opArr = new ArrayList<ContentProviderOperation>();
        // Every PENDING or SENDING message in the chatroom becomes FAILED; rows in any other
        // status keep their status.
        ContentProviderOperation op1 = 
        ContentProviderOperation.newUpdate(ChatMessageUris.baseUri)
                        .withValue(ChatMessageKey.STATUS_CODE.getValue(), MessageStatus.FAILED.getValue())
                        .withSelection(ChatMessageKey.CLIENT_CHATROOM_ID + " =?  AND " + ChatMessageKey.STATUS_CODE + " IN (?,?)", new String[]{String.valueOf(clientChatroomId), String.valueOf(MessageStatus.PENDING.getValue()), String.valueOf(MessageStatus.SENDING.getValue())}).build();
        opArr.add(op1);

        try {
            ContentProviderResult[] rt = cr.applyBatch(MessagingProvider.getAuthority(), opArr);
            int affectedRow = 0;
            for(ContentProviderResult res : rt) {
                affectedRow += res.count;
            }
            return affectedRow;
        } catch (RemoteException e) {
            Logger2.logException(e, logTag);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, logTag);
        }
        return -1;
    }

    public static int updateReactionData(ContentResolver cr, long serverMsgKey, String reactionData) {
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.REACTION_DATA.getValue(), reactionData);

        // Matches on the server message key alone, so it applies whatever chatroom the message
        // belongs to.
        return cr.update(ChatMessageUris.baseUri, values, StringUtils.join(ChatMessageKey.SERVER_MSY_KEY.getValue(), " =?"), new String[] {String.valueOf(serverMsgKey)});
    }

    public static int updateReadAck(ContentResolver cr, long senderId, long messageId, ReadAckState readAckState) {
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.READ_ACK.getValue(), readAckState.getValue());
        // Matches on sender and message id without a chatroom filter.
        return cr.update(ChatMessageUris.baseUri, values, StringUtils.join(ChatMessageKey.SENDER.getValue(), " =? ", "AND ", ChatMessageKey.MESSAGE_ID.getValue(), " =?"), new String[] {String.valueOf(senderId), String.valueOf(messageId)});
    }

    /**
     * Sets the read-ack state on the chatroom's messages received at or before receiveTime, but
     * only where the stored value is numerically lower, so the state is never lowered. If the new
     * state's value were 2, rows at 1 would change while rows at 2 or 3 would not.
     */
    public static int updateReadAckBeforeTime(ContentResolver cr, long clientChatroomId, long receiveTime, ReadAckState readAckState) {
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.READ_ACK.getValue(), readAckState.getValue());
        return cr.update(ChatMessageUris.baseUri, values,
                StringUtils.join(
                        ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " = ? ", "AND ",
                        ChatMessageKey.RECEIVE_TIME.getValue(), " <= ? ", "AND ",
                        ChatMessageKey.READ_ACK.getValue(), " < ?"),
                new String[] {String.valueOf(clientChatroomId), String.valueOf(receiveTime), String.valueOf(readAckState.getValue())});
    }

    /**
     * Builds the same raise-only read-ack update as updateReadAckBeforeTime but appends it to the
     * caller's list instead of running it, so the caller applies it with its own batch. Returns 1
     * when an operation was added and 0 when opList is null.
     */
    public static int addReadAckOperation(ArrayList<ContentProviderOperation> opList, long clientChatroomId, long receiveTime, ReadAckState readAckState) {
        int ops = 0;
        final Uri uri = ChatMessageUris.baseUri;
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.READ_ACK.getValue(), readAckState.getValue());
        final String selection =
                StringUtils.join(
                        ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " = ? ", "AND ",
                        ChatMessageKey.RECEIVE_TIME.getValue(), " <= ? ", "AND ",
                        ChatMessageKey.READ_ACK.getValue(), " < ?");
        final String[] selectionArgs = new String[] {String.valueOf(clientChatroomId), String.valueOf(receiveTime), String.valueOf(readAckState.getValue())};

        if(opList != null) {
            ContentProviderOperation op = ContentProviderOperation.newUpdate(uri)
                    .withValues(values)
                    .withSelection(selection, selectionArgs)
                    .build();
            // ArrayList.add always returns true, so a non-null list always yields 1.
            if(opList.add(op)) {
                ops += 1;
            }
        }
        return ops;
    }

    public static void decrementReadCount(ContentResolver cr, ChatroomType chatroomType, long sender, long clientChatroomId) {
        // One-to-one, single broadcast and CPAAS chatrooms are skipped; read counts are only
        // decremented for the remaining chatroom types.
        if (chatroomType == ChatroomType.ONETOONE) {
            return ;
        }
        if(chatroomType == ChatroomType.BROADCAST_SINGLE || chatroomType == ChatroomType.BROADCAST_SINGLE_R) {
            return ;
        }
        if(chatroomType == ChatroomType.CPAAS_SINGLE || chatroomType == ChatroomType.CPAAS_GROUP) {
            return ;
        }
        Cursor cursor = null;
        // Without a life cycle module there is no current user id, so the method does nothing.
        ILifeCycleModule lcm = ModuleManager.getInstance().getLifeCycleModule();
        if(lcm != null) {
            long myId = lcm.getUserId();
            try {
                // The member row for the given sender supplies the receive-time range; the current
                // user's own messages in that range are the ones decremented.
                cursor = ChatroomMemberQueries.queryByPersonAndChatroom(cr, clientChatroomId, sender);
                if(cursor != null) {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Missing values become "0". With r2 null and a read time of 900, the
                        // range becomes 0 to 900 inclusive.
                        String r2 = cursor.getString(cursor.getColumnIndex(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName()));
                        String readTimeStamp = cursor.getString(cursor.getColumnIndex(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()));
                        if(r2 == null) {
                            r2 = String.valueOf(0);
                        }
                        if(readTimeStamp == null) {
                            readTimeStamp = String.valueOf(0);
                        }
                        // This writes straight to SQLite rather than through the ContentProvider,
                        // so no provider-side update handling runs for this change.
                        SQLiteDatabase db = DatabaseHelperProvider.getHelper(CommonApplication.getAppContext()).getReadableDatabase();
                        if(db.isOpen()) {
                            // The transaction commits only if setTransactionSuccessful is reached;
                            // if execSQL throws, endTransaction rolls back the change.
                            db.beginTransaction();
                            try {
                                // The table name "chat_msg" is written literally here rather than
                                // taken from the URI constants used elsewhere.
                                String sql =
                                        StringUtils.join(
                                                "UPDATE ",
                                                "chat_msg",
                                                " SET ", ChatMessageKey.READ_COUNT.getValue(), " = (", ChatMessageKey.READ_COUNT.getValue(), " - 1)",
                                                " WHERE ", ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " = ? ",
                                                "AND ", ChatMessageKey.SENDER.getValue(), " = ? ",
                                                "AND ",
                                                // 0보다 크고 0보다 작아지지 않기 위해.
                                                ChatMessageKey.READ_COUNT.getValue(), " >= 1",
                                                " AND ", ChatMessageKey.RECEIVE_TIME.getValue(), " >= ? ",
                                                "AND ", ChatMessageKey.RECEIVE_TIME.getValue(), " <= ? "
                                        );
                                // The arguments must follow the placeholder order: chatroom,
                                // sender (the current user), lower receive-time bound, upper
                                // bound.
                                db.execSQL(sql,
                                    new String[]{
                                        String.valueOf(clientChatroomId),
                                        String.valueOf(myId),
                                        String.valueOf(r2),
                                        String.valueOf(readTimeStamp),
                                    }
                                );
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }
                        }
                    }
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Sets the recall state of the message matched by sender and message id. With resetContent,
     * the message also becomes a TEXT message whose content is the literal "Recalled", and the
     * original content is overwritten.
     */
    public static int updateRecallStatus(ContentResolver cr, long sender, long messageId, RecallState recallStatus, boolean resetContent) {
        ContentValues values = new ContentValues();
        values.put(ChatMessageKey.RECALL.getValue(), recallStatus.getCode());
        if (resetContent) {
            values.put(ChatMessageKey.TYPE_CODE.getValue(), MessageType.TEXT.getCode());
            values.put(ChatMessageKey.CONTENT.getValue(), "Recalled");
        }
        return cr.update(ChatMessageUris.baseUri, values, StringUtils.join(ChatMessageKey.SENDER.getValue(), " =? ", "AND ", ChatMessageKey.MESSAGE_ID.getValue(), " =?"), new String[] {String.valueOf(sender), String.valueOf(messageId)});

    }

    public static int markRecalled(ContentResolver cr, long sender, long messageId, RecallState recallStatus) {
        // Changes only the recall state and keeps the message's type and content.
        return updateRecallStatus(cr, sender, messageId, recallStatus, false);
    }


    /**
     * Only updates and never inserts: the row is matched by chatroom and server message key, and
     * the result is UPDATE when at least one row matched and NOTHING otherwise. The outcome is
     * then written to a file log with the key and the content length.
     */
    public static ChatMessageQueries.SaveAction upsertChatMessage(ContentResolver cr, ChatroomDatabaseEntity m) {
        ChatMessageQueries.SaveAction action = ChatMessageQueries.SaveAction.NOTHING;

        ContentValues v = MessageDbHelper.buildMessageValuesFromEntity(true, m);
        long chatroomKey = m.getClientChatroomId();
        long msgKey =  m.getServerMsgKey();
        String whereClause = ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND " + ChatMessageKey.SERVER_MSY_KEY + " =? ";
        String[] whereArgs = new String[]{String.valueOf(chatroomKey), String.valueOf(msgKey)};
        int affected = cr.update(ChatMessageUris.baseUri, v, whereClause, whereArgs);
        if(affected > 0) {
            action = ChatMessageQueries.SaveAction.UPDATE;
        }

        // The logging runs inside its own try, so a failure there, including a null content text,
        // never changes the returned action.
        try {
            FileLogger lg = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
            lg.writeInfo("MDH", "msgKey:" + msgKey + "&size:" + m.getContentText().length() + "&r:" + action);
        } catch (Exception e) {
            Logger2.logError("MDH Exception", logTag);
        }
        return action;
    }

    /**
     * Moves one message from RESERVED to RFAILED. Returns 0 when the message is not RESERVED and
     * -1 when the batch throws.
     */
    public static int markReservedAsRfailed(ContentResolver cr,
                                    long clientChatroomId, long messageId) {
        int updatedCount = 0;

        ArrayList<ContentProviderOperation> opArr = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation op1 =
                ContentProviderOperation.newUpdate(ChatMessageUris.baseUri)
                        .withValue(ChatMessageKey.STATUS_CODE.getValue(), MessageStatus.RFAILED.getValue())
                        .withSelection(ChatMessageKey.CLIENT_CHATROOM_ID + " =?  AND " + ChatMessageKey.STATUS_CODE + " =?  AND " + ChatMessageKey.MESSAGE_ID + " =? ", new String[]{String.valueOf(clientChatroomId), String.valueOf(MessageStatus.RESERVED.getValue()), String.valueOf(messageId)}).build();
        opArr.add(op1);

        try {
            ContentProviderResult[] rt = cr.applyBatch(MessagingProvider.getAuthority(), opArr);
            int affectedRow = 0;
            for(ContentProviderResult res : rt) {
                affectedRow += res.count;
            }
            updatedCount = affectedRow;
        } catch (RemoteException e) {
            Logger2.logException(e, logTag);
            updatedCount = -1;
        } catch (OperationApplicationException e) {
            Logger2.logException(e, logTag);
            updatedCount = -1;
        }

        return updatedCount;
    }

}
