/*
 * Keeps one channel's outgoing messages in an insertion-ordered map keyed by message id and
 * guarded by lock, and sends them to the server through the client request queue. sendAllMessages2
 * walks the map and rewrites file and media content in the queue and the database before
 * submitting each of those messages. It submits only the first ordinary message it reaches,
 * through sendWithHandler. The reply reaches chatRequestHandler as what 99, and success or a
 * retryable failure calls sendAllMessages2 again, so ordinary messages go out one round trip at a
 * time. updateMsgSendStatus2 records status changes and drops finished entries.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * sending message queue per single channel.
 *
 */
public class ChannelSendScheduler {

    public static final String TAG = "gg0";

    /**
     * Both ids start at -1 and are set by the constructor; clientChannelId selects this channel's
     * rows in the local database, and both ids are passed to every send task.
     */
    public long clientChannelId = -1L;
    public long serverChannelId = -1L;

    public List<Long> memberIds;
    public ChatType chatType;

    /**
     * Static, so one counter is shared by every scheduler; it counts consecutive failed replies in
     * chatRequestHandler and is reset to 0 on success.
     */
    public static int requestCount = 0;

    /**
     * Monitor that guards messageQueue; every method that reads or replaces the map synchronizes
     * on it, and because Java monitors are reentrant, the helpers called from inside
     * sendAllMessages2 can take it again.
     */
    public Object lock = new Object();

    public static int getRequestCount() {
        return requestCount;
    }

    public static int setRequestCount(int count) {
        requestCount = count;
        return requestCount;
    }

    public static int incrementRequestCount() {
        // Post-increment, so the value returned is the count before it was raised; callers read
        // getRequestCount to see the new value.
        return requestCount++;
    }

    public String title;

    public ChannelSendScheduler(long clientChannelId, ChatType chatType, long serverChannelId, List<Long> memberIds, String title) {
        this.clientChannelId = clientChannelId;
        this.chatType = chatType;
        this.serverChannelId = serverChannelId;
        this.memberIds = memberIds;
        this.title = title;

        // messageQueue has no initializer, so it is null until this line creates it.
        if (messageQueue == null) {
            messageQueue = new LinkedHashMap<>();
        }
    }

    /*
     * enqueue the request queue.
     * get the client request message.
     */
    public MessageSendItem enqueue(MessageInfo2 messageInfo) {
        // The entry is built outside the lock; only the map access needs it.
        MessageSendItem entry = new MessageSendItem(messageInfo);
        synchronized (lock) {
            // The map is recreated here after clearQueue has set it to null, so enqueueing brings
            // a cleared scheduler back into use.
            if (messageQueue == null) {
                messageQueue = new LinkedHashMap<>();
            }
            // Returns the entry previously stored under the same message id, or null; a duplicate
            // id replaces the old entry but keeps the old entry's place in the LinkedHashMap's
            // order.
            return messageQueue.put(entry.getMessageId(), entry);
        }
    }

    /*
     * send a single entry
     */
    public final Future<BlueTcpResponseContext> sendEntry(MessageInfo2 messageInfo) {
        // Wraps the single message in a list so it goes through the same task path as a batch.
        List<MessageInfo2> messageInfos = messageInfo.toList();
        return sendTcpRequest(messageInfos);
    }

    /*
     * set taskqueue with the client request
     */
    public final Future<BlueTcpResponseContext> sendTcpRequest(List<MessageInfo2> messageInfos) {
        // Each call takes a fresh request id, and the respondable context is built for that same
        // id so the reply can be matched to this task.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        boolean isSecure = (chatType == ChatType.SECURE) ? true : false;

        ChatRequestTask2 sendTask = new ChatRequestTask2(requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                clientChannelId,
                serverChannelId,
                chatType,
                isSecure,
                messageInfos);
        // The task is queued, not run here; the returned Future completes with the response
        // context once the queue has processed it.
        Future<BlueTcpResponseContext> future = QueueManager.getInstance()
                .getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .submit(sendTask);
        return future;
    }

    /**
     * Splits the batch into edited and unedited messages and sends only one kind. If any message
     * is edited, only the edited ones go out as an UpdateMessageTask2, and the unedited ones are
     * not sent by this call. For example, two edited messages plus one new message give one update
     * task holding two messages. An empty list sends nothing and returns null. requestTask is
     * handed to the queue along with the handler; sendAllMessages2 passes 99, the what value
     * chatRequestHandler acts on.
     */
    public final Future<BlueTcpResponseContext> sendWithHandler(List<MessageInfo2> messageInfos, Handler handler, int requestTask) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        Log.e("MSGTF", "requestId in doSendMessage =" + requestId);

        boolean isSecure = (chatType == ChatType.SECURE) ? true : false;

        Future<BlueTcpResponseContext> future = null;

        List<MessageInfo2> ediMessages = new ArrayList<>();
        List<MessageInfo2> normalMessages = new ArrayList<>();
        for (MessageInfo2 message : messageInfos) {
            if (message.getContent().isEdited()) {
                ediMessages.add(message);
            } else {
                normalMessages.add(message);
            }
        }

        if (ediMessages.size() > 0) {
            UpdateMessageTask2 requestTask2 = new UpdateMessageTask2(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), clientChannelId, serverChannelId, chatType, isSecure, ediMessages);
            future = QueueManager.getInstance()
                    .getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                    .submit(requestTask2, requestTask, handler);
        } else {
            if (normalMessages.size() > 0) {
                ChatRequestTask2 requestTask2 = new ChatRequestTask2(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), clientChannelId, serverChannelId, chatType, isSecure, normalMessages);
                future = QueueManager.getInstance()
                        .getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                        .submit(requestTask2, requestTask, handler);
            }
        }


        return future;
    }

    /**
     * Created along with the instance on the looper of ChannelMessageScheduler's send thread, so
     * replies are handled on that thread one at a time; every what value other than 99 is ignored.
     */
    public Handler chatRequestHandler = new Handler(ChannelMessageScheduler.getSendThread().getLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 99:
                    // A null response context is ignored entirely, with no retry and no change to
                    // the counter.
                    BlueTcpResponseContext tcpResponseContext = (BlueTcpResponseContext) msg.obj;
                    if (tcpResponseContext != null) {
                        BlueTcpResponseContext.ResultSummary resultSummary = tcpResponseContext.getResultSummary();
                        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();

                        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                            List<SSMGPB.ProcessedMessageEntry> processedMessageEntries = null;

                            // Only ChatReply and UpdateMessageReply carry processed entries; any
                            // other reply type leaves the list null and skips the file checks
                            // below.
                            if (tcpResponseContext.getServerResponseContext() instanceof SSMGPB.ChatReply) {
                                SSMGPB.ChatReply chatReply = (SSMGPB.ChatReply) tcpResponseContext.getServerResponseContext();
                                processedMessageEntries = chatReply.getProcessedMessageEntriesList();
                            } else if (tcpResponseContext.getServerResponseContext() instanceof SSMGPB.UpdateMessageReply) {
                                SSMGPB.UpdateMessageReply updateMessageReply = (SSMGPB.UpdateMessageReply) tcpResponseContext.getServerResponseContext();
                                processedMessageEntries = updateMessageReply.getProcessedMessageEntriesList();
                            }

                            // On success the next pass over the queue starts, which moves on to
                            // the next ordinary message; the failure counter is reset after that
                            // pass has run.
                            sendAllMessages2();
                            setRequestCount(0);

                            if (processedMessageEntries != null) {
                                final List<SSMGPB.ProcessedMessageEntry> entries = processedMessageEntries;
                                // The per-message file checks run on a new thread so they don't
                                // hold up the send thread.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (SSMGPB.ProcessedMessageEntry processedMessageEntry : entries) {
                                            CommonUtils2.handleFileNotExist(processedMessageEntry.getMsgId(), getClientChannelId(ChannelSendScheduler.this));
                                        }
                                    }
                                });
                                thread.start();
                            }
                        } else {

                            // An empty TCP read is treated as a dead connection: the proxy is
                            // stopped on a background thread, and nothing is resent from here.
                            if (resultSummary.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
                                Log.e("MSGTF", "TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY");
                                Log.e("MSGTF", "start Disconnecting..");
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BlueTcpProxyControl.getInstance().stop();
                                        try {
                                            // The half-second pause comes after the stop and runs
                                            // on the background thread, so the send thread is not
                                            // blocked by it.
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            Log.e("MSGTF", "InterruptedException");
                                        }
                                    }
                                });
                                thread.start();
                            } else {
                                // Any other failure counts toward the retry limit, and the count
                                // is raised before the check. Starting from 0, failures 1 through
                                // 10 each trigger a resend, and the 11th raises the count to 11
                                // and ends retrying until a later success resets it.
                                incrementRequestCount();

                                if (getRequestCount() > 10) {
                                    Log.e("MSGTF", "retry end");
                                } else {
                                    sendAllMessages2();
                                }
                            }
                        }
                        // Logs the request id and result for every non-null context, whether it
                        // succeeded or failed.
                        Log.e("MSGTF", "RequestId in mChatRequestHandler =" + tcpResponseContext.getResultSummary().getRequestId() + "// tcpTaskResult =" + tcpTaskResult);
                    }
                    break;
            }
        }
    };

    /*
     * check whether any entry in the queue can be sent
     */
    public boolean hasPendingEntry() {
        // Returns true as soon as one entry can be retried; a null (cleared) map, or a map where
        // no entry can retry, gives false.
        synchronized (lock) {
            LinkedHashMap<Long, MessageSendItem> map = messageQueue;
            if (map == null)
                return false;

            for (Map.Entry<Long, MessageSendItem> eachEntry : map.entrySet()) {
                MessageSendItem eachItem = eachEntry.getValue();
                if (eachItem.canRetry())
                    return true;
            }
            return false;
        }
    }

    /*
     * clear the message queue
     */
    public synchronized void clearQueue() {
        // Besides the method's own monitor on this object, the map is cleared under lock and the
        // field set to null. sendAllMessages2 then reports IS_NOT_VALID_ROOM, and removeEntry,
        // updateContents2 and updateMsgSendStatus2 return null.
        synchronized (lock) {
            LinkedHashMap<Long, MessageSendItem> map = messageQueue;
            if (map != null) {
                map.clear();
                messageQueue = null;
            }
        }
    }

    /**
     * remove the entry
     */
    public MessageSendItem removeEntry(long msgId) {
        synchronized (lock) {
            LinkedHashMap<Long, MessageSendItem> map = messageQueue;
            if (map == null) {
                return null;
            }

            // The long argument is autoboxed to Long so it matches the map's keys; the call
            // returns the removed entry, or null if no entry had that id.
            return map.remove(msgId);
        }
    }

    /*
     * send the pending messages of this channel
     */
    public ReqResult sendAllMessages2() {
        Logger2.logDebug("send_scheduler" + "] CHANNEL(" + clientChannelId + "):sendAllMessages() start. ", TAG);

        // The result starts as NOTHING_TODO and changes owner only for a null or empty map; its
        // counters record what the pass did.
        ReqResult rest = new ReqResult(SyncState.NOTHING_TODO);

        synchronized (lock) {

            // totalCount covers every entry, including those skipped below.
            if (messageQueue != null)
                rest.totalCount = messageQueue.size();
            rest.requestCount = 0;
            rest.addedCount = 0;

            //if room is invalid...
            if (messageQueue == null) {
                rest.owner = SyncState.IS_NOT_VALID_ROOM;
                return rest;
            }

            //if room is empty...
            if (messageQueue.isEmpty()) {
                rest.owner = SyncState.EMPTY_ROOM;
                return rest;
            }

            List<MessageInfo2> mediaList = new ArrayList<>();
            MessageSendItem messageSendItem;
            MessageRecord2 messageRecord;
            long messageId;
            long senderId;
            String textMessage;

            String content;

            // Entries are visited in insertion order while lock is held for the whole pass, so
            // enqueue and the other map methods wait until the pass ends.
            for (Map.Entry<Long, MessageSendItem> eachEntry : messageQueue.entrySet()) {
                messageSendItem = eachEntry.getValue();
                messageRecord = messageSendItem.getContent();
                MessageType messageType = messageRecord.getType();

                messageId = messageSendItem.getMessageId();
                Logger2.logDebug("send_scheduler" + "] mMessageQueue.size()=" + messageQueue.size(), TAG);

                // skip entries that can't be sent now
                if (!messageSendItem.canRetry()) {
                    rest.skipCount++;
                    continue;
                }

                // The entry is marked as sending before its content is touched or it is submitted.
                messageSendItem.markSending();

                textMessage = messageRecord.getTextMessage();
                senderId = messageRecord.getSenderId();
                SendMonitor.getInstance().notifySending();

                // file and media messages update their contents before sending
                if (messageType == MessageType.FILE) {
                    // File messages count toward addedCount, not requestCount; each one is
                    // submitted on its own, and the loop then goes on to the next entry.
                    rest.addedCount++;
                    // The outgoing content is rebuilt from the stored media extra fields and the
                    // text message.
                    content = MediaMessageUtils.buildFileMessage(
                            messageRecord.getMediaExtra().getExtension(),
                            messageRecord.getMediaExtra().getType(),
                            messageRecord.getMediaExtra().getInfo(),
                            messageRecord.getTextMessage(),
                            messageRecord.getMediaExtra().getUrl(),
                            messageRecord.getMediaExtra().getInfo(),
                            messageRecord.getMediaExtra().getSize(),
                            messageRecord.getMediaExtra().getEspFileId(),
                            messageRecord.getMediaExtra().getConstraint()
                    );

                    if (TextUtils.isEmpty(content) && Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("HANDLER_CODE_RESULT_FILE_UPLOAD_SUCCESS : content is null", TAG);
                    }

                    Logger2.logDebug("send_scheduler" + "] CHATROOM(" + clientChannelId + "/" + serverChannelId
                            + "):sendAllMessages() file upload success." + " messageId:" + messageId + ", senderId" + senderId + ", content:" + TeamsUtils.ellipsize(content), TAG);

                    ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

                    // The new content is written into the queued entry first, then into the
                    // database row for this channel, message and sender.
                    updateContents2(messageId, content);

                    // The returned value is the number of rows updated, so a value below 1 means
                    // no row matched.
                    int errCount = MessageUpdater2.updateMessageContent(resolver, clientChannelId, messageId, senderId, content);
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("[CS] updateCount = " + errCount, TAG);
                        if (errCount < 1) {
                            String tempData = "chatroomId:" + clientChannelId + ", messageId:" + messageId + ", senderId:" + senderId + ", content:" + content;
                            // The failure details include the content, so they are logged only in
                            // encrypted form.
                            Logger2.logError("[CS] " + "failed update[[[[[[[[[" + AesCipherUtil.encrypt("" + tempData) + "]]]]]]]]]", TAG);
                        }
                    }
                    // The channel's last-message pointer is checked and an event posted only when
                    // a row was updated, so listeners hear only about changes that reached the
                    // database.
                    if (errCount > 0) {
                        updateLastMessageIfNewer(resolver, clientChannelId, messageId, messageRecord.getReceiveTime(), MessageQueries.MessageAction.UPDATE, SendStatus.SUCCESS);

                        //Post ChatMessageEvent
                        MessageEvents.MessageEvent event = MessageEvents.MessageEvent.createForMessage(
                                MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_CONTENTS,
                                clientChannelId,
                                messageId,
                                senderId,
                                content,
                                null);
                        MessageEvents.getEventBus().post(event);
                    }

                    // The entry's record is read again and its text replaced with the built
                    // content before a MessageInfo2 is made from the entry and sent.
                    messageRecord = messageSendItem.getContent();
                    if (messageRecord != null) {
                        messageRecord.setTextMessage(content);

                        sendEntry(new MessageInfo2(messageSendItem));
                        Logger2.logDebug("send_scheduler" + "] CHATROOM(" + clientChannelId + "/" + serverChannelId
                                + "):sendAllMessages() send message... " + messageSendItem, TAG);
                    } else {
                        // Without a record the message can't be sent, so it is marked FAILED in
                        // the queue, which removes it, and also in the database, with an event
                        // posted when a row changed.
                        Logger2.logDebug("send_schedulerERROR, message request entity is NULL, messageId:" + messageId, TAG);
                        SendStatus toStatus = SendStatus.FAILED;
                        updateMsgSendStatus2(messageId, toStatus);

                        int updateCount = MessageUpdater.updateMessageSendStatus(resolver,
                                clientChannelId, serverChannelId, messageId, toStatus, -1L, null);
                        if (updateCount > 0) {
                            //Post ChatMessageEvent
                            MessageEvents.MessageEvent event = MessageEvents.MessageEvent.createForMessage(
                                    MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS,
                                    clientChannelId,
                                    messageId,
                                    senderId,
                                    content,
                                    toStatus);
                            MessageEvents.getEventBus().post(event);
                        }
                    }
                } else if (messageType == MessageType.MEDIA) {
                    // Media messages send their media info as content; unlike file messages, they
                    // don't update the channel's last message.
                    content = messageRecord.getMediaExtra().getInfo();

                    ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

                    updateContents2(messageId, content);

                    int errCount = MessageUpdater2.updateMessageContent(resolver, clientChannelId, messageId, senderId, content);
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("[CS] updateCount = " + errCount, TAG);
                        if (errCount < 1) {
                            String tempData = "chatroomId:" + clientChannelId + ", messageId:" + messageId + ", senderId:" + senderId + ", content:" + content;
                            Logger2.logError("[CS] " + "failed update[[[[[[[[[" + AesCipherUtil.encrypt("" + tempData) + "]]]]]]]]]", TAG);
                        }
                    }
                    if (errCount > 0) {
                        //Post ChatMessageEvent
                        MessageEvents.MessageEvent event = MessageEvents.MessageEvent.createForMessage(
                                MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_CONTENTS,
                                clientChannelId,
                                messageId,
                                senderId,
                                content,
                                null);
                        MessageEvents.getEventBus().post(event);
                    }
                    // The media message is sent whether or not the database update matched a row.
                    sendEntry(new MessageInfo2(messageSendItem));
                } else {
                    //normal..
                    rest.requestCount++;
                    // Ordinary messages are submitted one at a time. The list holds one item as
                    // soon as one is added, so the first ordinary message is sent with
                    // chatRequestHandler and the loop stops. Entries after it wait for the next
                    // pass, which the handler starts when the reply arrives. For example, a queue
                    // of text, file, text sends only the first text in this pass.
                    mediaList.add(new MessageInfo2(messageSendItem));

                    if (mediaList.size() >= 1) {
                        sendWithHandler(mediaList, chatRequestHandler, 99);
                        break;
                    }
                }
            }
        }

        // This is logged after lock has been released.
        Logger2.logDebug("send_scheduler" + "] CHANNEL(" + clientChannelId + "/" + serverChannelId + "):sendAllMessages() end." + rest, TAG);
        return rest;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mClientChannelId:").append(clientChannelId)
                .append(", mServerChannelId:").append(serverChannelId)
                .append(", mTitle:").append(TeamsUtils.ellipsize(title))
                .append(", mChatType:").append(chatType)
                .append(", ");
        return builder.toString();
    }

    public static ChannelSendScheduler from(ChannelEntity ce, List<Long> memberIds) {
        return new ChannelSendScheduler(ce.getClientChannelId(), ce.getChatType(), ce.getServerChannelId(), memberIds, ce.getTitle());
    }

    /*
     * update the last message with new message
     */
    public static boolean updateLastMessageIfNewer(ContentResolver resolver, long clientChannelId,
                                                   long messageId, long receiveTime, MessageQueries.MessageAction action,
                                                   SendStatus sendStatus) {
        // A RESERVED message never becomes the channel's last message.
        if (sendStatus == SendStatus.RESERVED) {
            return false;
        }
        boolean update = false;
        Cursor cursor = null;
        try {
            // The first row of the channel's message query is taken as the current latest message;
            // with no rows both values stay 0, so any later receive time wins.
            cursor = ChannelQueries.queryMessagesByChannel(resolver, clientChannelId);
            long recentMessageId = 0L;
            long recentReceiveTime = 0L;

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    recentMessageId = cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                    recentReceiveTime = cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                }
            }
            // A later receive time wins, and at equal times the larger message id wins. Example:
            // with current (time 100, id 5), a new (100, 7) updates the row; a new (100, 3) with
            // action UPDATE returns true without writing; a new (90, 9) returns false.
            if (recentReceiveTime < receiveTime) {
                update = true;
            } else if (recentReceiveTime == receiveTime) {
                if (recentMessageId < messageId) {
                    update = true;
                } else if (action == MessageQueries.MessageAction.UPDATE) {
                    return true;
                }
            }

            if (update) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), messageId);

                // Only LAST_MESSAGE_ID is written, on the row whose client channel id matches.
                resolver.update(ChannelUri.CONTENT_URI, contentValues, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[]{String.valueOf(clientChannelId)});
                return true;
            }
        } catch (Exception e) {
            // Any exception from the query or the update is logged and reported as false.
            Logger2.logException(e, TAG);
            update = false;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
        return update;
    }

    /**
     * Entries keyed by message id in insertion order; guarded by lock, and null after clearQueue
     * until enqueue recreates it.
     */
    public LinkedHashMap<Long, MessageSendItem> messageQueue;

    /**
     * Static accessor used from the anonymous Runnable in chatRequestHandler to read this
     * scheduler's channel id.
     */
    public static long getClientChannelId(ChannelSendScheduler scheduler) {
        return scheduler.clientChannelId;
    }

    public String updateContents2(long messageId, String content) {
        synchronized (lock) {
            if (messageQueue == null)
                return null;

            MessageSendItem entry = messageQueue.get(messageId);
            if (entry == null)
                return null;

            // Returns the content the entry held before the swap; a null map or an unknown id
            // returns null and changes nothing.
            String oldContent = entry.swapContent(content);
            Logger2.logDebug("send_scheduler" + ", ChannelSendEntity, updateContents(), msgId:" + messageId + ", new contents:" + content, TAG);
            Logger2.logDebug("send_scheduler" + ", ChannelSendEntity, updateContents(), oldContents:" + oldContent + ", entry:" + entry, TAG);
            return oldContent;
        }
    }

    /**
     * Applies a status to a queued entry and returns the status it had before, or null if the map
     * is cleared or the id is unknown.
     */
    public SendStatus updateMsgSendStatus2(long messageId, SendStatus status) {
        synchronized (lock) {
            if (messageQueue == null)
                return null;

            MessageSendItem sendEntry = messageQueue.get(messageId);
            if (sendEntry == null)
                return null;

            sendEntry.getContent().getStatus();

            long roomId = sendEntry.getContent().getClientChannelId();

            MessageType mt = sendEntry.getContent().getType();

            SendStatus toStatus = status;

            // A PENDING request becomes a final failure once the entry has been tried 65 times or
            // more: RFAILED when the message has a reserved time above 0, otherwise FAILED.
            // Example: an entry at try count 65 with no reserved time that is asked to go PENDING
            // ends as FAILED and is removed below.
            int maxCount = 65;
            if (status == SendStatus.PENDING) {
                Boolean isWeakRSSI = (Boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.RSSI_WEAK_SET);
                if (sendEntry.getSendTryCount() >= maxCount) {
                    toStatus = (sendEntry.getContent().getReservedTime() > 0) ? SendStatus.RFAILED : SendStatus.FAILED;

                    Logger2.logDebug("send_scheduler" + "] updateMsgSendStatus(), messageId:" + messageId + ", MESSAGE SEND RETRY COUNT IS EXCEEDED. make the message send status:" + toStatus, TAG);

                    ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

                    // The database row and the listeners learn of a status change here only when
                    // the retry limit has turned PENDING into a failure; other changes touch only
                    // the queued entry.
                    int updateCount = MessageUpdater.updateMessageSendStatus(resolver, clientChannelId, serverChannelId, messageId, toStatus, -1L, null);
                    if (updateCount > 0) {
                        //Post ChatMessageEvent
                        MessageEvents.MessageEvent event = MessageEvents.MessageEvent.createForMessage(
                                MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS,
                                clientChannelId,
                                messageId,
                                sendEntry.getContent().getSenderId(),
                                null,
                                toStatus);

                        MessageEvents.getEventBus().post(event);
                    }
                }
            }

            // updateStatus returns the entry's previous status, and that is the value this method
            // returns.
            SendStatus fromStatus = sendEntry.updateStatus(toStatus);
            Logger2.logDebug("send_scheduler" + "] " + "updateMsgSendStatus(), messageId:"
                    + messageId + ", status:" + fromStatus + "->" + toStatus, TAG);

            switch (toStatus) {
                // Only SUCCESS, FAILED and RFAILED leave the queue. Other statuses stay in it.
                case SUCCESS:
                case FAILED:
                case RFAILED:
                    // remove the entry whether it was sent or failed
                    removeEntry(messageId);
                    break;
                case PENDING:
                case SENDING:
                    break;
                default:
                    Logger2.logDebug("send_scheduler" + "] remove no need message:" + sendEntry, TAG);
                    Logger2.logDebug("send_scheduler" + "] after message queue size:" + messageQueue.size(), TAG);
                    break;
            }

            return fromStatus;
        }
    }
}
