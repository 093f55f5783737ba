/*
 * Keeps one in-memory send queue per client chatroom id and drives sending from a single
 * background handler thread. Messages arrive through requestSendMessage or, when pending rows are
 * reloaded, through loadPendingMessages and addNewMessageFromCursor. Both paths go through
 * addMessage, which finds or creates a ChatroomSendQueue under mapLock. triggerCheckToSend posts a
 * what=100 message whose handling runs sendAllChatrooms2. In that pass, queues without a server
 * chatroom id get a create request, made with sendHandler and the code 1 that the handler's
 * create-reply case matches, and the other queues send their messages. The subscriber registered
 * in init keeps queues in step with database events for messages and chatrooms and triggers a pass
 * when the network comes up; getInstance builds the singleton and resetInstance tears it down.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageSendScheduler {
    public static final String TAG = "zn";
    /**
     * Started in the static block when the class loads and never replaced, so every scheduler
     * instance, including ones built after resetInstance, posts to the same looper.
     */
    public static HandlerThread sendThread;
    /**
     * Guards only creation and reset of the singleton; access to the queues uses mapLock instead.
     */
    public static Object instanceLock;
    public static MessageSendScheduler instance;

    /**
     * Registered with the shared messaging event bus in init, and unregistered and nulled in
     * detachEventBus.
     */
    public SchedulerEventSubscriber eventSubscriber;

    /**
     * Queues keyed by client chatroom id. init sets this to a new map and removeAll2 sets it to
     * null; each accessor checks for null under mapLock and then stores nothing and finds nothing.
     */
    public Map<Long, ChatroomSendQueue> chatrooms;
    /**
     * Protects chatrooms and the queues reached through it. Java monitors are reentrant, so
     * methods already holding it may call findChatroom or markChatroomFailed, which take it again.
     */
    public Object mapLock = new Object();
    /**
     * Serializes triggerCheckToSend so building and posting a pass message happen as one step.
     */
    public Object triggerLock = new Object();

    /**
     * Column indexes computed from the first cursor seen by getColumnIndexes and reused for every
     * later cursor.
     */
    public MessageCursorColumns cursorColumns;

    static {
        instanceLock = new Object();
        sendThread = new HandlerThread("BlueMessageSendScheduler");
        sendThread.start();
    }

    public static HandlerThread getSendThread() {
        return sendThread;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Always returns PENDING, because isAutoResendEnabled is hard-wired to true; SENDING would
     * come back only if that method returned false.
     */
    public static MessageStatus getSendStatus() {
        MessageStatus status = MessageStatus.SENDING;

        if (MessageSendScheduler.isAutoResendEnabled()) {
            return MessageStatus.PENDING;
        } else {
            return status;
        }
    }

    /**
     * Lazily builds the singleton under instanceLock; the constructor registers the event
     * subscriber, so the first call also starts receiving events.
     */
    public static MessageSendScheduler getInstance() {
        synchronized (instanceLock) {
            if (MessageSendScheduler.instance == null) {
                MessageSendScheduler.instance = new MessageSendScheduler();
            }

            return MessageSendScheduler.instance;
        }
    }

    /**
     * Detaches the current instance from the event bus and empties its queues before dropping it,
     * so the next getInstance starts with an empty map and a fresh subscriber.
     */
    public static void resetInstance() {
        synchronized (instanceLock) {
            if (instance != null) {
                instance.detachEventBus();
            }

            instance = null;
        }
    }

    /**
     * Stores a queue and returns the one it replaced, or null if none was there. It also returns
     * null without storing when the map has been torn down or the queue is null, so callers can't
     * tell those cases from a first insert.
     */
    public final ChatroomSendQueue putChatroom2(long clientChatroomId, ChatroomSendQueue chatroomSendQueue) {
        synchronized (mapLock) {
            Logger2.logDebug("Scheduler, putChatroom(), clientChatroomId:" + clientChatroomId, TAG);

            if (chatrooms == null || chatroomSendQueue == null) return null;
            return chatrooms.put(clientChatroomId, chatroomSendQueue);
        }
    }

    /**
     * Each construction creates a fresh map and registers a subscriber; getInstance is the path
     * that keeps this to one live instance.
     */
    public MessageSendScheduler() {
        init();
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before init
     * registers the subscriber. Create replies and send passes all run serially on sendThread.
     */
    public Handler sendHandler = new Handler(sendThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // reply to a create chatroom request
                    BlueTcpResponseContext responseContext = (BlueTcpResponseContext) msg.obj;
                    // A reply with no context produces no event and no send pass.
                    if (responseContext == null) {
                        break;
                    }
                    BlueTcpResponseContext.ResultSummary resultSummary = responseContext.getResultSummary();

                    // The task is cast to the CreateChatroomRequestTask that produced this reply;
                    // its client id locates the queue.
                    final CreateChatroomRequestTask requestTask = (CreateChatroomRequestTask) responseContext.getTask();
                    final long clientChatroomId = requestTask.getClientChatroomId();
                    EventType event = null;
                    ChatroomSendQueue queue = findChatroom(clientChatroomId);
                    if (queue != null) {


                        if (resultSummary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                            final SSMGPB.CreateChatroomReply requestResult = (SSMGPB.CreateChatroomReply) responseContext.getServerResponseContext();
                            final long newServerChatroomId = requestResult.getChatroomId();

                            // Only a positive server id from a successful reply is stored; zero or
                            // a negative value leaves the queue's id unchanged.
                            if (newServerChatroomId > 0) {
                                long oldServerChatroomId = queue.getServerChatroomId();
                                queue.setServerChatroomId(newServerChatroomId);

                                Logger2.logDebug("Scheduler, change_server_chatroom_id, handler, REQUEST_CODE_CREATE_CHATROOM"
                                        + ", clientChatroomId:" + clientChatroomId
                                        + ", serverChatroomId:" + oldServerChatroomId + " -> " + newServerChatroomId, getTag());

                                MigratoryUtils.logVchatEventWithValue("m_chat_cr_ent", String.valueOf(newServerChatroomId));
                            }
                        }

                        // Cleared on success and failure alike once the queue is found, so the
                        // flag only covers the time a request is outstanding.
                        queue.setCreateRequested(false);
                    }

                    // Any result other than REQUEST_FAIL or RECEIVE_SERVER_ERROR counts as success
                    // for the trigger, even when the queue was no longer in the map. Only a server
                    // error also posts a ChatroomFailureEvent carrying the mapped result code.
                    event = EventType.CREATE_CHATROOM_SUCCESS;

                    if (resultSummary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
                        event = EventType.CREATE_CHATROOM_FAILED;
                    } else if (resultSummary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.RECEIVE_SERVER_ERROR) {

                        event = EventType.CREATE_CHATROOM_FAILED;

                        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomFailureEvent(
                                MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.CREATE_CHATROOM_FAIL, clientChatroomId, BlueServerResultCodeConst.get(resultSummary.getResultCode())));
                    }

                    // Another pass is scheduled in every case, with the delay that the chosen
                    // event type carries.
                    triggerCheckToSend(event);

                    break;
                }
                case 100: {
                    // The timestamp attached by triggerCheckToSend; it is used only in the log.
                    final long retryTime = (Long) msg.obj;

                    // Network state is only logged; the pass below runs whether or not a
                    // connection is available.
                    if (DeviceUtils.isNetworkAvailable()) {
                        Logger2.logDebug("send_scheduler] receive handler message(" + retryTime + ")."
                                + " network is AVAILABLE", getTag());
                    } else {
                        Logger2.logDebug("send_scheduler] receive handler message(" + retryTime + ")."
                                + " but network is NOT available", getTag());
                    }

                    sendAllChatrooms2();
                    break;
                }
            }
        }
    };

    /**
     * Returns false without scheduling when addMessage rejects the chatroom; otherwise queues the
     * message and asks for a pass.
     */
    public boolean requestSendMessage(final ChatroomEntity chatroom, final List<Long> memberIds, final MessageKey payload) {
        if (!addMessage(chatroom, memberIds, payload)) return false;

        triggerCheckToSend(EventType.NEW_MESSAGE_REQUESTED);

        return true;
    }

    /**
     * Builds a chatroom and a message from the cursor's current row and queues them without
     * scheduling a pass, leaving the caller to trigger one. The cursor must already be on a row
     * and share the column layout of the first cursor handed to getColumnIndexes.
     */
    public final boolean addNewMessageFromCursor(final Cursor cursor) {
        MessageCursorColumns columns = getColumnIndexes(cursor);

        final long messageId = cursor.getLong(columns.messageIdIndex);
        final String messageString = cursor.getString(columns.contentIndex);
        final MessageType messageType = MessageType.fromCode(cursor.getInt(columns.typeCodeIndex));
        final String fileUri = cursor.getString(columns.downloadPathIndex);
        final String mediaInfo = cursor.getString(columns.infoIndex);
        final int mediaTypeCode = cursor.getInt(columns.mediaTypeIndex);
        final long clientChatroomId = cursor.getLong(columns.clientChatroomIdIndex);
        final long serverChatroomId = cursor.getLong(columns.serverChatroomIdIndex);
        final ChatroomType chatroomType = ChatroomType.fromCode(cursor.getInt(columns.chatroomTypeIndex));
        final String title = cursor.getString(columns.titleIndex);
        final String optionsString = cursor.getString(columns.optionListIndex);
        final long botUserId = cursor.getLong(columns.chatMsgR2Index);

        ChatroomEntity chatroom = ChatroomEntity.fromClientId(clientChatroomId)
                .setServerChatroomId(serverChatroomId)
                .setChatType(chatroomType)
                .setTitle(title)
                .setOptionsFromString(optionsString)
                ;

        MessageKey payload = MessageKey.ofMessageId(messageId)
                .setPayload(new MessageEntity2()
                    .setClientChatroomId(clientChatroomId)
                    .setText(messageString)
                    .setMessageType(messageType)
                    .setBotUserId(botUserId)
                        );

        // A MEDIA row is queued only when it has a known media type and a non-empty download path;
        // otherwise the method returns false and queues nothing. Other message types skip the
        // extras.
        if (messageType == MessageType.MEDIA) {
            ChatMessageType mediaType = ChatMessageType.fromCode(mediaTypeCode);

            if (mediaType == null || TextUtils.isEmpty(fileUri)) {
                Logger2.logDebug("send_scheduler] SCHEDULER:addNewMessage(), load MEDIA message but media info is null"
                    + ", messageId:" + messageId
                        , MessageSendScheduler.getTag());
                return false;
            } else {
                MediaMessageExtra extra = MediaMessageExtra.create()
                    .setFileUri(fileUri)
                    .setInfo(mediaInfo)
                    .setType(mediaType);

                payload.getPayload().setExtras(extra);
            }
        }

        // Null member ids let addMessage look up members itself when the chatroom has no server id
        // yet.
        return addMessage(chatroom, null, payload);
    }

    /**
     * Finds or creates the queue for the chatroom's client id, then appends the payload. Returns
     * false for a null chatroom or a client id of zero or less, and true otherwise.
     */
    public final boolean addMessage(final ChatroomEntity chatroom, List<Long> memberIds, final MessageKey payload) {
        if (chatroom == null) {
            Logger2.logDebug("send_scheduler] addMessage(), ChatroomEntity is null." , getTag());
            return false;
        }

        final Long clientChatroomId = chatroom.getClientChatroomId();

        if (clientChatroomId <= 0) {
            Logger2.logDebug("send_scheduler] addMessage(), ChatroomEntity has no valid CLIENT CHATROOM ID." , getTag());
            return false;
        }

        List<Long> guestIds = null;
        ChatroomSendQueue queue = null;

        synchronized (mapLock) {
            queue = findChatroom(clientChatroomId);

            if (queue == null) {
                // Member lookups happen only while creating a new queue for a chatroom whose
                // server id is 0 or less. Example: serverChatroomId 0 with memberIds null queries
                // both member ids and guest ids; serverChatroomId 42 queries neither, and
                // memberIds stays as passed.
                final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

                if (chatroom.getServerChatroomId() <= 0 && memberIds == null) {
                    memberIds = ChatroomMemberQueries.getPersonIdsByChatroom(contentResolver, clientChatroomId);
                }

                if (chatroom.getServerChatroomId() <= 0) {
                    guestIds = ChatroomMemberQueries.getChatroomPersonIds(contentResolver, clientChatroomId);
                }

                queue = ChatroomSendQueue.fromChatroomEntity(chatroom, memberIds, guestIds);
                ChatroomSendQueue oldQueue = putChatroom2(clientChatroomId, queue);

                if (oldQueue != null) {
                    Logger2.logDebug("send_scheduler] addMessage(), ERROR, jdoe, ", getTag());
                    Logger2.logDebug("send_scheduler] addMessage(), ERROR, jdoe, old:" + oldQueue, getTag());
                    Logger2.logDebug("send_scheduler] addMessage(), ERROR, jdoe, new:" + queue, getTag());
                }
            }
        }

        // Applied outside mapLock, and also to an existing queue when the caller passed member
        // ids. Guest ids are only non-null, and so only set, when a new queue was created.
        if (memberIds != null) {
            queue.setMemberIds(memberIds);
        }

        if (guestIds != null) {
            queue.setGuestIds(guestIds);
        }

        queue.addEntry(payload);
        return true;
    }

    /**
     * Posts what=100 with the current time to sendHandler. The event type's timeout sets the
     * delay, and 0 or less means the message is sent at once.
     */
    public final void triggerCheckToSend(EventType retryReason) {
        synchronized (triggerLock) {

            final Message retryMessage = sendHandler.obtainMessage(100, Long.valueOf(System.currentTimeMillis()));

            Logger2.logDebug("send_scheduler] triggerCheckToSend()" + ", retryReason:" + retryReason, getTag());

            if (sendHandler.hasMessages(100)) {
                Logger2.logDebug("send_scheduler] triggerCheckToSend(), has already trigger message, ignore request:"
                        + retryReason, getTag());
            }

            int delay = retryReason.getTimeoutMillis();
            if(delay <= 0 ) {
                sendHandler.sendMessage(retryMessage);
            } else {
                sendHandler.sendMessageDelayed(retryMessage, delay);
            }
        }
    }

    /**
     * The long id is boxed to a Long key, so lookups match ids stored by putChatroom2.
     */
    public final ChatroomSendQueue findChatroom(long clientChatroomId) {
        synchronized (mapLock) {
            if (chatrooms == null) return null;

            return chatrooms.get(clientChatroomId);
        }
    }

    /**
     * Removes the queue under mapLock and then clears its entries outside the lock. Returns the
     * removed queue, or null when the chatroom is absent or the map has been torn down.
     */
    public final ChatroomSendQueue removeChatroom2(long clientChatroomId)
    {
        ChatroomSendQueue chatroomInfo = null;
        synchronized (mapLock)
        {
            Logger2.logDebug("Scheduler, removeChatroom(), clientChatroomId:" + clientChatroomId, getTag());

            if(chatrooms != null)
            {
                chatroomInfo = chatrooms.remove(clientChatroomId);
            }
            else
            {
                return null;
            }
        }

        if(chatroomInfo != null)
        {
            chatroomInfo.clearEntries();
        }

        return chatroomInfo;
    }

    /**
     * Looks up the queue under mapLock but removes the entry after releasing it. Returns what
     * removeEntry gives back, or null when the chatroom or the map is missing.
     */
    public final SendTask removeMessage2(long clientChatroomId, long messageId)
    {
        ChatroomSendQueue chatroomInfo;
        synchronized (mapLock)
        {
            Logger2.logDebug("Scheduler, removeMessage(), clientChatroomId:" + clientChatroomId
                    + ", messageId:" + messageId, getTag());

            if(chatrooms != null)
            {
                chatroomInfo = chatrooms.get(clientChatroomId);
            }
            else
            {
                return null;
            }
        }

        return chatroomInfo == null ? null : chatroomInfo.removeEntry(messageId);
    }

    /**
     * Reloads the current user's PENDING TEXT messages into queues without triggering a pass.
     * Returns -1 when there is no lifecycle module, no cursor or no first row, and 0 for an empty
     * result. Otherwise it returns the row count, which includes rows that addNewMessageFromCursor
     * rejected.
     */
    public int loadPendingMessages(ContentResolver cr) {
        Logger2.logDebug("send_scheduler] loadMessage(), start", getTag());

        ElapsedTimer2 timer = ElapsedTimer2.create().start();

        ILifeCycleModule moduleManager = ModuleManager.getInstance().getLifeCycleModule();
        if (moduleManager == null) return -1;

        final long personId = moduleManager.getUserId();
        int processedMessageCount = -1;
        Cursor c = null;
        final Uri uri = ChatMessageUris.buildMediaChatroomUri();
        final String messageSelection = ChatMessageKey.SENDER + " =? AND " + ChatMessageKey.STATUS_CODE + " =? AND " + ChatMessageKey.TYPE_CODE + " =? ";
        // The args fill the three placeholders in order: sender id, PENDING status value, TEXT
        // type code.
        final String[] messageSelectionArgs = {String.valueOf(personId), String.valueOf(MessageStatus.PENDING.getValue()), String.valueOf(MessageType.TEXT.getCode())};
        try
        {
            c = cr.query(uri,
                    null,
                    messageSelection,
                    messageSelectionArgs,
                    null);

            if (c == null) {
                Logger2.logDebug("send_scheduler] loadMessage(), end #1. processed, cursor is null"
                        + ", elapsed in " + timer.stop(), getTag());
                return -1;
            }

            processedMessageCount = c.getCount();
            // Checked before moveToFirst so an empty result reports 0 rather than -1.
            if (c.getCount() <= 0) {
                Logger2.logDebug("send_scheduler] loadMessage(), end #2. processed, count:" + processedMessageCount + " messages"
                        + ", elapsed in " + timer.stop(), getTag());
                return 0;
            }

            if (!c.moveToFirst()) {
                Logger2.logDebug("send_scheduler] loadMessage(), end #3. processed, count:" + processedMessageCount + " messages"
                        + ", elapsed in " + timer.stop(), getTag());
                return -1;
            }

            do
            {
                // A rejected row is logged and skipped, and loading continues with the next row.
                if(!addNewMessageFromCursor(c)) {
                    Logger2.logError("error occured while loading pending message from DB",TAG);
                }
            } while(c.moveToNext());
        }
        finally
        {
            // The cursor is closed on every path, including early returns and exceptions thrown
            // while adding rows.
            if(c != null)
            {
                c.close();
            }
        }

        Logger2.logDebug("send_scheduler] loadMessage(), end #10. processed, count:" + processedMessageCount + " messages"
                + ", elapsed in " + timer.stop(), getTag());

        return processedMessageCount;
    }

    /**
     * Same as triggerCheckToSend.
     */
    public void triggerSendFromEvent(EventType event) {
        triggerCheckToSend(event);
    }

    public static boolean isAutoResendEnabled() {
        return true;
    }

    public static boolean isNeedToAutoResend2(TcpRequestResult requestResult) {
        // Passes UNDEFINED as the server code, so the decision depends only on the request result.
        return isNeedToAutoResendForResult(requestResult, BlueServerResultCodeConst.UNDEFINED);
    }

    /**
     * A successful request returns false whatever the server code is; pairing success with
     * UNDEFINED, as isNeedToAutoResend2 does, also logs an error. The first check would return
     * false for every result if auto resend were off, which isAutoResendEnabled never reports.
     */
    public static boolean isNeedToAutoResendForResult(TcpRequestResult requestResult, BlueServerResultCodeConst serverResultCode) {
        if (!MessageSendScheduler.isAutoResendEnabled()) return false;

        boolean status = false;

        switch (requestResult) {
            case REQUEST_SUCESS: {
                switch (serverResultCode) {
                    case UNDEFINED: {
                        Logger2.logError("isNeedToAutoResend(), could not be reached here", TAG);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                // every result other than a successful request needs a resend
                status = true;
                break;
            }
        }

        return status;
    }


    /**
     * One pass over all queues, run on sendThread for the what=100 message. The whole pass holds
     * mapLock, so adds, lookups and event updates wait until it ends.
     */
    public final void sendAllChatrooms2()
    {
        ElapsedTimer2 timer = ElapsedTimer2.create().start();
        Logger2.logDebug("send_scheduler] SCHEDULER:sendAllChatrooms() start", TAG);

        synchronized (mapLock)
        {
            if(chatrooms == null) {
                return;
            }

            for(final Iterator<Map.Entry<Long, ChatroomSendQueue>> iterator = chatrooms.entrySet().iterator(); iterator.hasNext();)
            {
                final Map.Entry<Long, ChatroomSendQueue> chatroomInfoEntry = iterator.next();
                final ChatroomSendQueue chatroomInfo = chatroomInfoEntry.getValue();

                // Queues with nothing to send stay in the map untouched.
                if (!chatroomInfo.hasSendingEntry()) {
                    Logger2.logDebug("send_scheduler] sendAllChatrooms(), no message to send:"
                            + chatroomInfo, TAG);
                    continue;
                }

                // Without a server id nothing is sent: the pass either asks for the chatroom to be
                // created or, past the limit, fails the queue.
                if (chatroomInfo.isServerIdMissing()) {
                    final int tryCount = chatroomInfo.getRequestCount();

                    // give up creating the chatroom after 65 attempts
                    if(tryCount >= 65) {
                        // Giving up marks pending rows failed in the database, announces the
                        // failure, sets the in-memory entries to FAILED, then clears the queue and
                        // drops it. Example: a request count of 65 takes this branch; a count of
                        // 64 requests creation once more.
                        final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
                        final Long clientChatroomId = chatroomInfo.getClientChatroomId();
                        MessageDbUpdater.markPendingAsFailed(cr, clientChatroomId);

                        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent
                                (MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CREATE_CHATROOM_FAILED
                                , ChatroomEntity.fromClientId(clientChatroomId)));

                        Logger2.logDebug("send_scheduler] sendAllChatrooms(), change_server_chatroom_id"
                                + ", current try to create chatroom count:" + tryCount
                                + ", EXCEEDED TRY COUNT FOR CREATING CHAT ROOM."
                                + chatroomInfo, TAG);

                        markChatroomFailed(clientChatroomId);
                        chatroomInfo.clearEntries();

                        // Removal goes through the iterator because changing a HashMap directly
                        // during iteration throws ConcurrentModificationException.
                        iterator.remove();
                        Logger2.logDebug("send_scheduler] sendAllChatrooms(), chatroom removed:"
                                + chatroomInfo, TAG);
                    } else {
                        final Object futureResult = chatroomInfo.requestCreateChatroom2(1, sendHandler);

                        Logger2.logDebug("send_scheduler] sendAllChatrooms(), change_server_chatroom_id"
                                + ", current try to create chatroom count:" + tryCount
                                + ", future:" + futureResult
                                + ", create chatroom has been requested:" + chatroomInfo, TAG);
                    }

                    // A chatroom is never sent to in the same pass that requests its creation.
                    continue;
                }

                // Only an IS_NOT_VALID_ROOM outcome changes the map: that queue is cleared and
                // removed through the iterator. Other outcomes leave the queue for the next pass.
                final SyncResultSummary sendResult = chatroomInfo.sendAllMessages3();

                switch(sendResult.owner) {
                    case IS_NOT_VALID_ROOM: {
                        chatroomInfo.clearEntries();

                        iterator.remove();
                        Logger2.logDebug("send_scheduler] sendAllChatrooms(), not valid chat room to send message:"
                                + chatroomInfo, TAG);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        timer.stop();

        Logger2.logDebug("send_scheduler] SCHEDULER:sendAllChatrooms() end."
                + " elapsed in " + timer, TAG);
    }

    /**
     * Updates the text of a queued message; does nothing when the chatroom has no queue.
     */
    public final void updateMessageContents(final long clientChatroomId, final long messageId, final long senderPersonId, final String messageText) {
        synchronized (mapLock) {
            ChatroomSendQueue chatroomInfo = findChatroom(clientChatroomId);

            if (chatroomInfo == null) return;

            chatroomInfo.updateContents3(messageId, messageText);
        }
    }

    public final void updateProfileUrl(final long clientChatroomId, final String profileUrl) {
        synchronized (mapLock) {
            ChatroomSendQueue chatroomInfo = findChatroom(clientChatroomId);

            if (chatroomInfo == null) return;

            chatroomInfo.setProfileUrl(profileUrl);
        }
    }

    /**
     * Sets both title fields on the queue; does nothing when the chatroom has no queue.
     */
    public final void updateTitle(final long clientChatroomId, final String fixedTitle, final String nickname) {
        synchronized (mapLock) {
            ChatroomSendQueue chatroomInfo = findChatroom(clientChatroomId);

            if (chatroomInfo == null) return;

            chatroomInfo.setFixedTitle(fixedTitle);
            chatroomInfo.setNickname(nickname);
        }
    }

    /**
     * Acts only on the five listed statuses and looks up the queue lazily, on the first such
     * message. If the chatroom has no queue, the method returns there and the rest of the list is
     * dropped. Each change is logged with the old status that updateMsgSendStatus3 returns.
     */
    public final void updateMessageSendStatus(long clientChatroomId, final List<MessageKey> messages) {
        synchronized (mapLock) {
            ChatroomSendQueue chatroomInfo = null;

            for (final MessageKey message : messages) {
                final MessageStatus sendStatus = message.getPayload().getSendStatus();

                switch (sendStatus) {
                    case SUCCESS:
                    case SENDING:
                    case FAILED:
                    case RESERVED:
                    case PENDING: {

                        if (chatroomInfo == null) {
                            chatroomInfo = findChatroom(clientChatroomId);

                            if (chatroomInfo == null) return;
                        }

                        long messageId = message.getMessageId();

                        final String oldStatus = String.valueOf(chatroomInfo.updateMsgSendStatus3(messageId, sendStatus));
                        final String newStatus = String.valueOf(sendStatus);

                        Logger2.logError("[send_scheduler] updateMsgSendStatus(), [[[[[[[[["
                                + LogFormatter.format("messageId : " +  messageId + " status(old->new) : " + oldStatus + " - > " +newStatus)
                                + "]]]]]]]]]", TAG);
                    }
                }
            }
        }
    }

    /**
     * Returns the value updateAllEntriesStatus reports, or 0 when no queue exists.
     */
    public final int markChatroomFailed(long clientChatroomId) {
        synchronized (mapLock) {
            final ChatroomSendQueue chatroomInfo = findChatroom(clientChatroomId);
            if (chatroomInfo == null) return 0;

            return chatroomInfo.updateAllEntriesStatus(MessageStatus.FAILED);
        }
    }

    /**
     * Caches indexes from the first cursor only. Every later cursor must expose the same columns
     * at the same positions, or rows will be read from the wrong columns.
     */
    public final MessageCursorColumns getColumnIndexes(final Cursor cursor) {
        if (cursorColumns == null) {
            cursorColumns = new MessageCursorColumns(cursor);
        }

        return cursorColumns;
    }

    /**
     * Replaces chatrooms with a new empty map, so queues from before are dropped without
     * clearEntries. Reuses an existing subscriber and registers it with the shared event bus.
     */
    public void init() {
        synchronized (mapLock) {
            Logger2.logDebug("Scheduler, init()", TAG);

            this.chatrooms = new HashMap<Long, ChatroomSendQueue>();

            if (eventSubscriber == null) {
                eventSubscriber = new SchedulerEventSubscriber();
            }

            MessagingEvents.getSharedHelper().register(eventSubscriber);
        }
    }

    /**
     * Unregisters before clearing so no further events arrive. Afterwards chatrooms stays null
     * until init runs again, so lookups return null and passes send nothing.
     */
    public void detachEventBus() {
        if (eventSubscriber != null) {
            MessagingEvents.getSharedHelper().unregister(eventSubscriber);

            {
                Log.e("EventBus" , "[BMSS] EB detached");
            }
        }

        // Cleared even when it was already null, so a second detach only empties the map.
        eventSubscriber = null;

        removeAll2();
    }

    /**
     * Clears each queue's entries before removing it, then nulls the map.
     */
    public void removeAll2() {
        synchronized (mapLock) {
            Logger2.logDebug("Scheduler, removeAll()", TAG);

            if (chatrooms == null) return;

            for (final Iterator<Map.Entry<Long, ChatroomSendQueue>> iterator = chatrooms.entrySet().iterator(); iterator.hasNext();) {
                final Map.Entry<Long, ChatroomSendQueue> infoEntry = iterator.next();
                final ChatroomSendQueue chatRoomInfo = infoEntry.getValue();

                chatRoomInfo.clearEntries();
                iterator.remove();
            }

            this.chatrooms = null;
        }
    }

    /**
     * Status updates run in order on sendThread; other message events hand their work to a new
     * thread each. Chatroom and network events run on
     * whichever thread delivers them and take mapLock there.
     */
    public class SchedulerEventSubscriber {
        /**
         * The chatroom id and message list are captured once and shared with the posted or spawned
         * work, so that work sees the event's list as it is when it runs.
         */
        @MethodMarker
        public void onMessageChanged(MessagingEvents.MessageEvent event) {
            final long chatroomId = event.getChatroomId();

            final MessagingEvents.MessageEvent.MessageDbAction action = event.getType();
            final List<MessageKey> messages = event.getMessages();
            Logger2.logDebug("send_scheduler] SCHEDULER:EventBus received. MessageChanged"
                    + ". type:" + action, getTag());
            switch(action)
            {
                case UPDATE_DB_MSG_SEND_STATUS: {
                    sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMessageSendStatus(chatroomId, messages);
                        }
                    });
                    break;
                }
                case UPDATE_DB_MSG_CONTENTS: {
                    // An empty list returns at once and starts no thread.
                    if (messages.size() <= 0) return;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (MessageKey messageKey : messages) {
                                final long messageId = messageKey.getMessageId();
                                final long senderPersonId = messageKey.getPayload().getSenderId();
                                final String messageText = messageKey.getPayload().getText();

                                updateMessageContents(chatroomId, messageId, senderPersonId, messageText);
                            }
                        }
                    }).start();
                    break;
                }
                case DELETE_DB: {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Iterator<MessageKey> iterator = messages.iterator();

                                while(iterator.hasNext())
                                {
                                    final MessageKey payload = iterator.next();
                                    final long messageId = payload.getMessageId();

                                    // Keys with a non-positive chatroom or message id stay in the
                                    // list and are skipped; handled keys are removed from the
                                    // event's own list. Any exception, such as one from a list
                                    // that does not support removal, is logged and ends the loop.
                                    if(chatroomId > 0 && messageId > 0)
                                    {
                                        removeMessage2(chatroomId, messageId);
                                        iterator.remove();
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.logException(e, getTag());
                            }
                        }
                    }).start();
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Each branch walks the event's chatroom list. Failures and deletions act through
         * markChatroomFailed and removeChatroom2, which take mapLock themselves.
         */
        @MethodMarker
        public void onChatroomChanged(final MessagingEvents.ChatroomEvent chatroomEvent) {
            final List<ChatroomEntity> chatrooms = chatroomEvent.getChatrooms();

            switch (chatroomEvent.getType()) {
                case UPDATE_DB_CHATROOM_STATUS: {
                    for (ChatroomEntity chatroom : chatrooms) {
                        final ChatroomStatus chatroomStatus = chatroom.getChatroomStatus();

                        switch (chatroomStatus) {
                            // A chatroom destructed by migration has its entries set to FAILED
                            // before its queue is removed and cleared; other statuses are ignored.
                            case DESTRUCTED_BY_MIGRATION: {
                                final long clientChatroomId = chatroom.getClientChatroomId();
                                markChatroomFailed(clientChatroomId);
                                removeChatroom2(clientChatroomId);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    break;
                }
                case UPDATE_DB_TITLE: {
                    for (ChatroomEntity chatroom : chatrooms) {
                        final long clientChatroomId = chatroom.getClientChatroomId();
                        final String fixedTitle = chatroom.getTitle();
                        final String nickname = chatroom.getNicknameTitle();

                        updateTitle(clientChatroomId, fixedTitle, nickname);
                    }
                    break;
                }
                case UPDATE_DB_PROFILE_URL: {
                    for (ChatroomEntity chatroom : chatrooms) {
                        final long clientChatroomId = chatroom.getClientChatroomId();
                        final String profileUrl = chatroom.getProfileUrl();

                        updateProfileUrl(clientChatroomId, profileUrl);
                    }
                    break;
                }
                // Each chatroom with positive client and server ids that has a queue gets the new
                // server id and a REFRESH_VCHAT_STATUS event; the continue statements leave the
                // synchronized block. One pass is triggered after the loop even if no queue
                // changed.
                case UPDATE_DB_NEW_SERVER_CHATROOM_ID: {
                    for (ChatroomEntity chatroom : chatrooms) {
                        final long clientChatroomId = chatroom.getClientChatroomId();
                        final long newServerChatroomId = chatroom.getServerChatroomId();

                        if (clientChatroomId <= 0 || newServerChatroomId <= 0) continue;

                        synchronized (mapLock) {
                            if (MessageSendScheduler.this.chatrooms == null) continue;

                            ChatroomSendQueue chatroomInfo = MessageSendScheduler.this.chatrooms.get(clientChatroomId);

                            if (chatroomInfo == null) continue;

                            long oldServerChatroomId = chatroomInfo.getServerChatroomId();
                            chatroomInfo.setServerChatroomId(newServerChatroomId);

                            Logger2.logDebug("Scheduler, change_server_chatroom_id, eventbus, UPDATE_DB_NEW_SERVER_CHATROOM_ID"
                                            + ", clientChatroomId:" + clientChatroomId
                                            + ", serverChatroomId:" + oldServerChatroomId + " -> " + newServerChatroomId
                                    , MessageSendScheduler.getTag());

                            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(MessagingEvents.ChannelStatusEvent.ChannelStatusAction.REFRESH_VCHAT_STATUS, chatroom.getClientChatroomId()));
                        }
                    }

                    triggerCheckToSend(EventType.CREATE_CHATROOM_SUCCESS);

                    break;
                }
                case UPDATE_DB_CHATROOM_IS_INVALID:
                // Entries are set to FAILED before removal, unlike the delete cases below, which
                // only remove and clear.
                case UPDATE_DB_CREATE_CHATROOM_FAILED: {
                    for (ChatroomEntity chatroom : chatrooms) {
                        final long clientChatroomId = chatroom.getClientChatroomId();

                        markChatroomFailed(clientChatroomId);
                        removeChatroom2(clientChatroomId);
                    }
                    break;
                }
                case DELETE_DB:
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_BY_DESTRUCTION:
                case DELETE_DB_FROM_OTHER_DEVICE: {
                    for (ChatroomEntity chatroom : chatrooms) {
                        final long clientChatroomId = chatroom.getClientChatroomId();
                        removeChatroom2(clientChatroomId);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }


        @MethodMarker
        public void onNetworkChanged(MessagingEvents.IntentHolder intentHolder) {
            intentHolder.getIntent();

            if (DeviceUtils.isNetworkAvailable()) {
                triggerCheckToSend(EventType.NETWORK_CHANGED_ON);
            }
        }

    }

    /**
     * Column positions for a row of the media-chatroom query, each resolved once by name;
     * Cursor.getColumnIndex gives -1 for a column the cursor lacks.
     */
    public static class MessageCursorColumns {
        public int clientChatroomIdIndex;
        public int serverChatroomIdIndex;
        public int chatroomTypeIndex;
        public int titleIndex;
        public int optionListIndex;
        public int messageIdIndex;
        public int contentIndex;
        public int typeCodeIndex;
        public int chatMsgR2Index;
        public int downloadPathIndex;
        public int infoIndex;
        public int mediaTypeIndex;

        public MessageCursorColumns(Cursor cursor) {
            messageIdIndex = cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue());
            contentIndex = cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue());
            typeCodeIndex = cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue());
            chatMsgR2Index = cursor.getColumnIndex(ChatMessageKey.CHAT_MSG_R2.getValue());
            downloadPathIndex = cursor.getColumnIndex(MediaColumn.DOWNLOAD_PATH.getColumnName());
            infoIndex = cursor.getColumnIndex(MediaColumn.INFO.getColumnName());
            mediaTypeIndex = cursor.getColumnIndex(MediaColumn.TYPE.getColumnName());
            clientChatroomIdIndex = cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue());
            serverChatroomIdIndex = cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue());
            chatroomTypeIndex = cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue());
            titleIndex = cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue());
            optionListIndex = cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue());
        }
    }
}
