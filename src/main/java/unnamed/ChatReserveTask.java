/*
 * Fetches reserved chat messages from the server and stores them in the local message database.
 * beforeRequest sends no body. On a SUCCESS response, afterRequest walks reservedMessages and
 * sendFailedMessages and works out the client chatroom id for each message. It uses the task's
 * fixed clientChatroomId when serverMessageId is positive, and otherwise looks up the chatroom by
 * the message's server chatroom id. Each message is then passed to saveReservedMessage with status
 * RESERVED or RFAILED. saveReservedMessage stores TEXT messages only, and it posts an INSERT_DB
 * event only when the row was newly inserted.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatReserveMessageInfoEntry;
import com.lansabex.common.entry.messaging.ChatReserveMessageListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.List;

public class ChatReserveTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "le2";
    /**
     * Target room for every message when serverMessageId is positive.
     */
    public long clientChatroomId;
    /**
     * Only compared with 0: a positive value sends all messages to clientChatroomId, and zero or a
     * negative value makes each message look up its own room.
     */
    public long serverMessageId;

    /**
     * Stores one reserved message under client chatroom cci with the given status; any type other
     * than TEXT is skipped without logging.
     */
    public final void saveReservedMessage(ChatReserveMessageInfoEntry entry, long cci, MessageStatus sendStatus) {
        SSMGPB.MsgType msgType = SSMGPB.MsgType.valueOf(entry.messageType.intValue());

        if (msgType == SSMGPB.MsgType.TEXT) {

            // The receive time is the reserved send time, read count starts at 0 and the read ack
            // is null.
            ChatroomDatabaseEntity chatMessageEntity = new ChatroomDatabaseEntity.Builder()
                    .setMsgId(entry.messageId)
                    .setClientChatroomId(cci)
                    .setServerChatroomId(entry.chatroomId)
                    .setContentText(entry.messageText)
                    .setMsgContentType(MessageType.fromMsgType(entry.messageType))
                    .setRecvTime(entry.reservedTimeUtms)
                    .setSenderUserId(entry.userId)
                    .setMsgSendStatus(sendStatus)
                    .setReadCount(0)
                    .setMsgReadAck(null)
                    .build();

            ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
            // The returned SaveAction tells whether a new row was written; only INSERT leads to an
            // event.
            ChatMessageQueries.SaveAction saveAction = MessageDbHelper.insertReceivedMessageEntity(cr, chatMessageEntity);
            // A message that was already stored, for example by an earlier fetch of the same
            // reserves, is logged instead of posting a second insert event.
            if (saveAction == ChatMessageQueries.SaveAction.INSERT) {
                // Send message event
                MessageEntity2 messageEntity = new MessageEntity2(
                        MessageType.fromMsgType(entry.messageType.intValue()), entry.messageText)
                        .setFallbackReceiveTime(entry.reservedTimeUtms)
                        .setSenderId(entry.userId)
                        .setReceiveTime(entry.reservedTimeUtms)
                        .setSendStatus(sendStatus)
                        .setClientChatroomId(cci);
                // The key identifies the message by its server message id and carries the built
                // entity as payload for event receivers.
                final MessageKey messageKey = MessageKey.ofMessageId(entry.messageId).setPayload(messageEntity);
                MessagingEvents.MessageEvent messageEvent = new MessagingEvents.MessageEvent(
                        MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, cci, messageKey);
                MessagingEvents.getSharedHelper().post(messageEvent);
            } else {
                Logger2.logDebug("Already reserved messages from server inserted", TAG);
            }
        }
    }

    public ChatReserveTask(BlueHttpTextRequestEntry entry, long clientRoomId, long serverMessageId) {
        super(entry);
        this.clientChatroomId = clientRoomId;
        this.serverMessageId = serverMessageId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/reserves [Request Time = ", "ApiTimeTest");

        // No request body is returned.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /chat/reserves [Response Time = ", "ApiTimeTest");

        HttpResultCode resultCode = responseEntry.getHttpResultCode();
        ChatReserveMessageInfoEntry chatReserveMessageInfo;
        // Nothing is done when the connection failed or the code is ERROR; codes other than
        // NO_CONTENT and SUCCESS are ignored as well.
        if (responseEntry.isConnectionSuccess() && resultCode != HttpResultCode.ERROR) {
            // The response object is cast before the code is checked; a null object only matters
            // in the SUCCESS branch, which tests for it.
            ChatReserveMessageListEntry httpResultEntry = (ChatReserveMessageListEntry) responseEntry.getHttpResponseObject();
            if (resultCode == HttpResultCode.NO_CONTENT) {
                // "HTTP response No Content"
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("No Content", TAG);
                }

                return;
            } else if (resultCode == HttpResultCode.SUCCESS) {

                StringBuilder sb = new StringBuilder();
                sb.append("[Reserved ChatMessages] -- entries ... ").append(httpResultEntry);
                Logger2.logError(sb.toString(), TAG);

                if (httpResultEntry != null) {
                    List<ChatReserveMessageInfoEntry> chatReserveMessages = httpResultEntry.reservedMessages;
                    List<ChatReserveMessageInfoEntry> failedMessages = httpResultEntry.sendFailedMessages;
                    // Processing runs when at least one of the two lists has entries.
                    if (chatReserveMessages.size() > 0 || failedMessages.size() > 0) {

                        Logger2.logError("[Reserved ChatMessages] - " + chatReserveMessages.size() + " , Failed Cnt :" + failedMessages.size(), TAG);

                        // One resolver is shared by all the chatroom lookups in both loops.
                        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
                        for (int i = 0; i < chatReserveMessages.size(); i++) {
                            chatReserveMessageInfo = chatReserveMessages.get(i);
                            // Example: with serverMessageId 0 and a message whose chatroomId is
                            // 42, the cursor for room 42 is read and its CLIENT_CHATROOM_ID column
                            // gives cci.
                            if (serverMessageId > 0) {

                                if (Logger2.isVerboseEnabled())
                                    Logger2.logWarning("CCI " + clientChatroomId, TAG);

                                saveReservedMessage(chatReserveMessageInfo, clientChatroomId, MessageStatus.RESERVED);

                            } else {
                                Cursor entryCursor = ChatroomQueries.getChatroomCursor(cr, chatReserveMessageInfo.chatroomId, ChatroomType.UNKNOWN, true);
                                // If no local chatroom matches, the message is not saved.
                                if (entryCursor != null && entryCursor.getCount() > 0) {
                                    entryCursor.moveToFirst();

                                    int chatroomCidPosition = entryCursor.getColumnIndex(ChatroomColumn.CLIENT_CHATROOM_ID.getValue());
                                    long cci = entryCursor.getLong(chatroomCidPosition);

                                    saveReservedMessage(chatReserveMessageInfo, cci, MessageStatus.RESERVED);
                                }
                                // The cursor is closed whether or not a row was found.
                                if (entryCursor != null) entryCursor.close();
                            }
                        }

                        // Failed reservations use the same room resolution as reserved ones but
                        // are stored with status RFAILED.
                        for (int i = 0; i < failedMessages.size(); i++) {
                            chatReserveMessageInfo = failedMessages.get(i);

                            StringBuffer reserveInfo = new StringBuffer();
                            reserveInfo.append(chatReserveMessageInfo.chatroomId).append(",").append(chatReserveMessageInfo.messageId).append(",").append(chatReserveMessageInfo.messageText).append(",").append(chatReserveMessageInfo.reservedTimeUtms);
                            // The details of the failed message are AES-encrypted by AesCipherUtil
                            // before they go to the log, so the message text is not written in
                            // plain form.
                            String en = "[Reserved Failed] -- : [[[[[[[[[" + AesCipherUtil.encrypt(reserveInfo.toString()) + "]]]]]]]]]";

                            Logger2.logError(en, TAG);

                            if (serverMessageId > 0) {

                                if (Logger2.isVerboseEnabled())
                                    Logger2.logWarning("CCI_F " + clientChatroomId, TAG);

                                saveReservedMessage(chatReserveMessageInfo, clientChatroomId, MessageStatus.RFAILED);

                            } else {
                                // Logged for every failed message whenever serverMessageId is not
                                // positive.
                                Logger2.logWarning("msvrid is null", TAG);
                                Cursor entryCursor = ChatroomQueries.getChatroomCursor(cr, chatReserveMessageInfo.chatroomId, ChatroomType.UNKNOWN, true);
                                if (entryCursor != null && entryCursor.getCount() > 0) {
                                    entryCursor.moveToFirst();

                                    int chatroomCidPosition = entryCursor.getColumnIndex(ChatroomColumn.CLIENT_CHATROOM_ID.getValue());
                                    long cci = entryCursor.getLong(chatroomCidPosition);

                                    saveReservedMessage(chatReserveMessageInfo, cci, MessageStatus.RFAILED);
                                }
                                if (entryCursor != null) entryCursor.close();
                            }
                        }

                    } else {
                        // 동기화 할 메세지 없음
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("messages is none", TAG);
                        }
                    }
                } else {
                    // Http Result Entry was null
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("Http Result Entry was null, Can't update reserved chat message", TAG);
                    }

                }
            }
        }
    }
}
