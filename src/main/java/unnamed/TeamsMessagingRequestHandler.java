/*
 * Abstract front end for messaging requests that either queues a TCP task or forwards to
 * HTTP-style helpers. Most TCP calls follow one pattern: draw a fresh request id, build a
 * respondable context for that id, wrap both in a task and submit it to the client request queue,
 * which later reports to the given Handler with the given message code. HTTP calls hand their
 * arguments to static helpers and return those helpers' Futures unchanged. onStartApplication must
 * run before traffic so the wake locks and singletons exist, and onClearAllData tears the same
 * pieces down. Outgoing chat text goes through requestSendMessage, which stores it locally before
 * scheduling it, while server-initiated operations are turned into receive tasks by
 * getTcpReceiveTask.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.contents.entry.FileForwardTeamsEntry;
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.PushEvent;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.control.BlueTcpResponseHandler;
import com.lansabex.teams.core.network.tcp.control.ITcpReceiveTask;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

public abstract class TeamsMessagingRequestHandler implements MessagingRequestApi, DbUpgradeProvider {

    /**
     * Log tag passed to every Logger2 call in this class; the raw Log calls use a fixed literal
     * tag instead.
     */
    private static final String TAG = TeamsMessagingRequestHandler.class.getSimpleName();

    private static boolean onActivated = false;

    public void onActivated() {
    }

    /**
     * Creates two separate partial wake locks, which keep the CPU running while the screen may be
     * off. One is handed to AbstractTcpTask and the other to BlueTcpResponseHandler, so each side
     * holds its own lock object and releasing one does not affect the other.
     */
    public void onStartApplication() {
        PowerManager wakeManager = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wake_lock_w = wakeManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "km::blue_wake_lock_w");
        PowerManager.WakeLock wake_lock_r = wakeManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "km::blue_wake_lock_r");

        // Both setters are static, so the locks are shared by every task and response handler
        // created after this point; a second call replaces them with new lock objects.
        AbstractTcpTask.setWakeLock(wake_lock_w);
        BlueTcpResponseHandler.setWakeLock(wake_lock_r);

        // create the singletons up front
        ChannelMessageScheduler.getInstance();
        NotificationSubscriber.getInstance();
    }

    /**
     * Teardown order is queue restart, then proxy stop, then singleton destruction. An
     * InterruptedException from the restart is only logged, so the proxy is still stopped and both
     * singletons are still destroyed.
     */
    public void onClearAllData() {
        try {
            QueueManager.getInstance().restart();
        } catch (InterruptedException e) {
            Logger2.logException(e, TAG);
        }
        BlueTcpProxyControl.getInstance().stop();
        // After this the next getInstance call on either singleton builds a fresh object, so
        // onStartApplication or any later use recreates them.
        ChannelMessageScheduler.destroyInstance();
        NotificationSubscriber.destroy();
    }

    /**
     * Queues a task the caller has already built, with no Handler, so the outcome is available
     * only through the returned Future.
     */
    public Future<BlueTcpResponseContext> offerTcpSendTask(ITcpSendTask sendTask) {
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(sendTask);
    }

    @Override
    public Future<Future<BlueTcpResponseContext>> offerTcpReceiveTask(ITcpReceiveTask receiveTask) {
        // Receive tasks use their own ReceiveQueueManager queue, separate from the client request
        // queue. The outer Future comes from that queue and its value is itself a Future of a
        // response context, so a caller needs two get calls to reach the context.
        return ReceiveQueueManager.getInstance().getQueue(ReceiveQueueManager.ReceiveQueueType.PROCESS_RECEIVE_MESSAGE_TASK).submit(receiveTask);
    }

    /**
     * Same queue as the overload above, but taskId and notifyHandler are passed on so the queue
     * can notify that Handler.
     */
    public Future<BlueTcpResponseContext> offerTcpSendTask(ITcpSendTask sendTask, int taskId, Handler notifyHandler) {
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(sendTask, taskId, notifyHandler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestServerEcho(Handler from, int taskId) {
        // The same request id goes both into the task and into buildRespondableContext, so task
        // and context carry one shared id; every queued TCP request below repeats this pairing
        // with a new id per call.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChatTimeEchoTask task = new ChatTimeEchoTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));
        // The taskId argument is the message code reported to the from Handler, which is how
        // callers tell concurrent echo replies apart.
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, taskId, from);
    }

    @Override
    public Future<BlueTcpResponseContext> requestChangeActiveConnection(Handler from, int taskId) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        // The trailing true is a fixed constructor argument, so every request built here is
        // created with the same flag.
        ActiveConnectionRequest request = new ActiveConnectionRequest(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), true);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(request, taskId, from);
    }

    @Override
    public BlueTcpResponseContext executeChannelAuth() throws IOException {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChannelAuthTask2 authTask = new ChannelAuthTask2(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));
        // Must be set before execute, because the flag is read by the task only while it runs;
        // setting it afterwards would have no effect on this call.
        authTask.setCheckPostConnection(false);
        return authTask.execute();
    }

    @Override
    public Future<BlueTcpResponseContext> requestSubscribeTypingStatus(Handler handler, int taskId, long chatId) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        // Subscription is keyed only by chatId; the matching unsubscribe below takes the same
        // chatId.
        SubscribeTypingStatusTcpTask task = new SubscribeTypingStatusTcpTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), chatId);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, taskId, handler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestUnsubscribeTypingStatus(Handler handler, int taskId, long chatId) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        UnsubscribeTypingStatusTask task = new UnsubscribeTypingStatusTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), chatId);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, taskId, handler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestSendTypingStatus(Handler handler, int taskId, long roomId, long chatroomId, boolean isTyping, FileType fileType, int sttMinute) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        // All typing details, including fileType and sttMinute, are passed to the request
        // unchanged; no validation happens here.
        IsTypingRequest task = new IsTypingRequest(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), roomId, chatroomId, isTyping, fileType, sttMinute);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, taskId, handler);
    }

    public Future<BlueTcpResponseContext> requestAcceptInvitation(Handler internalHandler, int serverHandlerWhat, long roomId, long inviter, ChatType chatType) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        AcceptInvitationRequest request = new AcceptInvitationRequest(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), roomId, inviter, chatType);
        // serverHandlerWhat is used as the message code for internalHandler, the same role taskId
        // plays in the methods above.
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .submit(request, serverHandlerWhat, internalHandler);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestImportantMsgList(int limit) {
        // HTTP call with no Handler; the result comes only through the returned Future, and limit
        // is passed through as given.
        return TeamsChatRequests.getFavoriteMessages(limit);
    }

    public Future<BlueTcpResponseContext> requestShutdownConnection(Handler internalHandler, int serverHandlerWhat,
                                                                    List<Long> devices) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ShutdownConnectionTask task = new ShutdownConnectionTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), devices);
        // Uses the submit overload with TaskPriority.HIGHEST, as does the connection status
        // request below; the other queued requests use the overloads without a priority argument.
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, TcpNetworkQueue.TaskPriority.HIGHEST, serverHandlerWhat, internalHandler);
    }

    public Future<BlueTcpResponseContext> requestGetAllConnectionStatus(Handler internalHandler, int serverHandlerWhat) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        GetAllConnectionStatusTask task = new GetAllConnectionStatusTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, TcpNetworkQueue.TaskPriority.HIGHEST, serverHandlerWhat, internalHandler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestDeleteFile(Handler internalHandler, int serverHandlerWhat, long channelId, long messageKey, ChatType chatType,
                                                            long msgTime, long fileId, boolean needBroadcast, long partnerId, String fileInfo) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        // Builds a RecallMessageRequest rather than a delete task, with the literal false in the
        // eighth position; the list form below uses DeleteFileTask and carries originMessageKey,
        // proxyId and members instead.
        RecallMessageRequest task = new RecallMessageRequest(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                channelId, messageKey, chatType, msgTime, fileId, false, needBroadcast, partnerId, fileInfo);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .submit(task, serverHandlerWhat, internalHandler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestDeleteMultiFile(Handler internalHandler, int serverHandlerWhat, long channelId, long messageKey,
                                                            ChatType chatType, long msgTime, long fileId, long originMessageKey, boolean needBroadcast, long partnerId,
                                                                 long proxyId, ArrayList<Long> members) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        // All arguments, including the members list, are handed to the task as given, so later
        // changes the caller makes to that list may be seen by the task.
        DeleteFileTask task = new DeleteFileTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                channelId, messageKey, chatType, msgTime, fileId, originMessageKey, needBroadcast, partnerId, proxyId, members);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .submit(task, serverHandlerWhat, internalHandler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestRecallMessage(Handler internalHandler, int serverHandlerWhat, long channelId, long messageKey,
                                                               ChatType chatType, long msgTime, long fileId, boolean needBroadcast, long partnerId) {
        // The shorter overload fixes proxyId to 0L; otherwise it is identical to the full form.
        return requestRecallMessage(internalHandler, serverHandlerWhat, channelId, messageKey, chatType, msgTime, fileId, needBroadcast, partnerId, 0L);
    }

    @Override
    public Future<BlueTcpResponseContext> requestRecallMessage(Handler internalHandler, int serverHandlerWhat, long channelId, long messageKey,
                                                               ChatType chatType, long msgTime, long fileId, boolean needBroadcast, long partnerId, long proxyId) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        // Same fixed false in the eighth constructor position as the delete request above,
        // followed by proxyId.
        RecallMessageTask task = new RecallMessageTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                channelId, messageKey, chatType, msgTime, fileId, false, needBroadcast, partnerId, proxyId);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .submit(task, serverHandlerWhat, internalHandler);
    }

    public Future<BlueTcpResponseContext> requestGetAllReadAckByAll(final Handler mHandler, final int what) {
        // The public entry always passes isClientReq as true, and within this class the private
        // helper is reached only through it.
        return requestGetAllReadAckInternal(mHandler, what, true);
    }

    private Future<BlueTcpResponseContext> requestGetAllReadAckInternal(Handler mHandler, int what, boolean isClientReq) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ReadAckSyncTask task = new ReadAckSyncTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), isClientReq);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, what, mHandler);
    }

    @Override
    public Future<BlueTcpResponseContext> requestAllowChat(Handler mHandler, int what, long userId,
                                                           long chatroomId, ChatType chatType, boolean isSingle) {
        // The caller's userId and isSingle arrive in the longer overload as opponentId and
        // isPromise, and isWaitResponse is fixed to true.
        return requestAllowChat(mHandler, what, userId, chatroomId, chatType, isSingle, true);
    }

    public Future<BlueTcpResponseContext> requestAllowChat(Handler mHandler, int what, long opponentId, long chatroomId,
                                                            ChatType chatType, boolean isPromise, boolean isWaitResponse) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        AllowChatRequestTask task = new AllowChatRequestTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                opponentId, chatroomId, chatType, isPromise);
        // isWaitResponse is the fourth argument to submit, the only queued request here that
        // passes it.
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, what, mHandler, isWaitResponse);
    }

    @Override
    public DatabaseMigration2 getDBUpgradeHelper() {
        // Returns a new migration object on each call, so callers do not share one instance.
        return new MessagingDbMigration();
    }

    @Override
    public void requestGetAllReadAck() {
        // Fire and forget: GetAllReadAckTask runs on the background executor and nothing is
        // returned, unlike requestGetAllReadAckByAll, which queues a ReadAckSyncTask and returns
        // its Future.
        BackgroundExecutor.getInstance().execute(new GetAllReadAckTask());
    }

    @Override
    public Future<BlueTcpResponseContext> requestRefreshGroupKey(Handler internalHandler, int serverHandlerWhat,
                                                                 long channelId, long messageKey, ChatType chatType, DeviceGroup deviceGroup) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        RefreshGroupKeyTask task = new RefreshGroupKeyTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                channelId, messageKey, chatType, deviceGroup);
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, serverHandlerWhat, internalHandler);
    }

    @Override
    public void requestReadMessage(Handler internalHandler, int serverHandlerWhat, long channelId, ChatType chatType, boolean needBroadcast) {
        // Also runs on the background executor; the Handler and message code are given to the task
        // itself, which is the only way a result reaches the caller.
        BackgroundExecutor.getInstance().execute(new ReadMessageRequestTask(internalHandler, serverHandlerWhat,
                channelId, chatType, needBroadcast));
    }

    @Override
    public void requestChannelMemberMultipleProfile(final Handler localHandler, final int what, long roomId, boolean onlyJoinChannel) {
        BackgroundExecutor.getInstance().execute(new ActiveMemberIdFetcher(localHandler, what, roomId, onlyJoinChannel));
    }

    @Override
    public void requestAutoAllowChatIfNeed(Handler mHandler, int what, PushEvent eventObj, long extra1, long extra2) {
        // A time range is passed only when extra2 is positive. For example, extra1 100 with extra2
        // 0 gives null, while extra1 100 with extra2 200 gives a range built from 100 and 200.
        TypedTimeRange timeRange = null;
        if (extra2 > 0) {
            timeRange = new TypedTimeRange(extra1, extra2);
        }

        BackgroundExecutor.getInstance().execute(new NotificationSyncTask(mHandler, what, eventObj, timeRange));
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestFileIdToForwardFile(Handler internalHandler, int serverHandlerWhat, FileForwardTeamsEntry payload) {
        // File forwarding is resolved through the download manager's copy request, which returns
        // its HTTP Future directly.
        return ImageDownloadManager.requestFileCopy(internalHandler, serverHandlerWhat, payload);
    }

    @Override
    public Future<BlueTcpResponseContext> requestSendMessage(Handler internalHandler, int serverHandlerWhat, ChannelEntity chatroom,
                                                             List<Long> members, MessageInfo2 messageInfo) {
        // Without a lifecycle module there is no user id to stamp, so nothing is stored or sent
        // and null is returned.
        ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycle == null) {
            Logger2.logError("LifecycleModule could not be found.", TAG);
            return null;
        }
        // Sender id, initial status and client channel id are written onto the content before any
        // database write, so the stored row carries them.
        SendStatus sendStatus = ChannelMessageScheduler.getInitialSendStatus();
        MessageRecord2 message = messageInfo.getContent();
        message.setSenderId(lifecycle.getUserId());
        message.setStatus(sendStatus);
        message.setClientChannelId(chatroom.getClientChannelId());

        int prework = 0;
        boolean isModified = false;

        // A message id of zero or less marks a new message: a fresh id is created and written back
        // into messageInfo. A positive id marks a message that already exists, which takes the
        // update path instead of an insert.
        long messageKey = messageInfo.getMessageId();
        if (messageKey <= 0) {
            messageKey = MessageDataHelperTemp.getInstance().createMessageId();
            messageInfo.setMessageId(messageKey);
        } else {
            isModified = true;
        }
        ContentResolver resolver = TeamsApplication.getAppContext().getContentResolver();

        if (isModified) {
            // The update returns the number of changed rows. The status event is posted only when
            // at least one row changed; with zero rows no event is posted, but the message still
            // goes on to the status check and the scheduler.
            int updateCount = MessageUpdater.applyMessageUpdate(resolver, chatroom.getClientChannelId(), messageInfo, null);
            if (updateCount > 0) {
                MessageEvents.MessageEvent updateMessage = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS,
                        chatroom.getClientChannelId(), messageInfo);
                MessageEvents.getEventBus().post(updateMessage);
            }
        } else {
            // Only the insert path reads type, text and the media module, so the update path never
            // touches mediaExtra.
            MessageType messageType = message.getType();
            String mediaUri = message.getTextMessage();
            MessageInserter module = ModuleRegistry.getInstance().getMediaModule();

            // prework starts at 0 and becomes 99 for STICON media or for any media in a MONOLOGUE
            // chat; other messages keep 0.
            if (messageType == MessageType.MEDIA) {
                if (message.getMediaExtra().getType() != FileType.STICON) {
                    MediaMessageUtils.hasUploadedUrl(mediaUri);
                } else {
                    prework = 99;
                }
                if (chatroom.getChatType() == ChatType.MONOLOGUE) {
                    prework = 99;
                }
            }

            Logger2.logDebug(" requestSendMessage(), prework result:" + prework, TAG);

            boolean inserted = false;
            try {
                if (prework == 0 || prework == 2 || prework == 99) {
                    //success
                } else {
                    messageInfo.getContent().setStatus(SendStatus.FAILED);
                }

                // The message row is written first and inserted becomes true only after that call
                // returns, which separates a failed row write from a later failure.
                MessageProviderHelper.applyMessageUpdate(resolver, chatroom.getClientChannelId(), messageInfo);
                inserted = true;
                // For prework 99, the media module also stores the file name, the size as a
                // string, the type and the extension taken from mediaExtra.
                if (prework != 0) {
                    module.insertSentMessage(resolver, messageKey, message.getSenderId(), message.getMediaExtra().getFileName(),
                            String.valueOf(message.getMediaExtra().getSize()), message.getMediaExtra().getType(), message.getMediaExtra().getExtension());
                }
            } catch (Exception e) {
                // Failures while writing are logged and not rethrown. A row that was not stored
                // ends here, before the INSERT_DB event and the scheduler.
                Logger2.logException(e, TAG);
                // If the row was stored but insertSentMessage then failed, inserted is already
                // true, so the INSERT_DB event is still posted and sending continues.
                if (!inserted) {
                    return null;
                }
            }
            // Posted only after the row exists, so listeners reacting to INSERT_DB can read it
            // from the database.
            MessageEvents.MessageEvent newMessage = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, chatroom.getClientChannelId(), messageInfo);
            MessageEvents.getEventBus().post(newMessage);
        }
        // This check covers both paths: the status may be FAILED because getInitialSendStatus
        // returned it or because it was set to FAILED during the insert step. Such a message stays
        // stored but is never handed to the scheduler.
        if (messageInfo.getContent().getStatus() == SendStatus.FAILED) {
            Logger2.logDebug("ignore to send message, message send status is already FAILED", TAG);
            return null;
        }
        // The scheduler gets the chatroom, the members and the stored messageInfo. Every path of
        // this method returns null, so callers must not dereference the returned Future.
        ChannelMessageScheduler.getInstance().addMessageAndRequestSend(chatroom, members, messageInfo);

        return null;
    }

    public TimestampedFlag processReceivedMsg(long from, long to, String extra1,
                                              long extra2, SSMGPB.ChatType extra3, long timestamp, String extra4, byte[] extra5,
                                              long chatId, long actorId, SSMGPB.MsgType extra6, boolean isEx, boolean fromInitializer) {
        // Forwards the thirteen given arguments and then twelve fixed trailing values, the zeros,
        // falses and nulls, for the remaining parameters of processMessage3.
        return ChannelMessageHandler.processMessage3(from, to, extra1, extra2, extra3, timestamp, extra4, extra5, chatId, actorId, extra6, isEx, fromInitializer, 0L, false, 0L, false, 0L, null, 0, false, 0L, 0L, null, 0L);
    }

    @Override
    public TimestampedFlag processReceivedWaterMarkMsg(long ts, long userId, long extra1, ChatType extra2, long extra3) {
        // Watermark messages go to the default watermark handler with the arguments in the same
        // order.
        return ChannelMessageHandler.processWatermarkDefault(ts, userId, extra1, extra2, extra3);
    }

    public TimestampedFlag processReceivedNoti(long from, long to, String extra1, long extra2, SSMGPB.ChatType chatType, long timestamp, String extra4, long chatId, SSMGPB.MsgType msgType, int flags, boolean isEx) {
        // Notifications pass every argument through and add -1L as the final value.
        return ChannelMessageHandler.processNotiMessage(from, to, extra1, extra2, chatType, timestamp, extra4, chatId, msgType, flags, isEx, -1L);
    }

    @Override
    public void pendingMessageToSend() {
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestPinnedMessage(Handler internalHandler, int serverHandlerWhat, PinMessageRequestTeamsEntry payload) {
        // Pin, favorite, alarm and their removals are plain HTTP forwards; only the pin calls and
        // setFavoriteMessage take a Handler and message code.
        return TeamsChatRequests.setPinMessage(internalHandler, serverHandlerWhat, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestFavoriteMessage(Handler internalHandler, int serverHandlerWhat, PinMessageRequestTeamsEntry payload) {
        return TeamsChatRequests.setFavoriteMessage(internalHandler, serverHandlerWhat, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestFavoriteMessageAlarm(ImportantMessageAlarmRequestTeamsEntry payload) {
        return TeamsChatRequests.setImportantMessageAlarm(payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUnpinnedMessage(Handler internalHandler, int serverHandlerWhat, PinMessageRequestTeamsEntry payload) {
        return TeamsChatRequests.unsetPinMessage(internalHandler, serverHandlerWhat, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUnfavoriteMessage(PinMessageRequestTeamsEntry payload) {
        return TeamsChatRequests.unsetFavoriteMessage(payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestPinnedMessageList(Handler internalHandler, int serverHandlerWhat, String channelId, int limit, int offset) {
        // channelId is a String here, unlike the long channel ids of the TCP requests; limit and
        // offset page the pin list.
        return TeamsChatRequests.getPinList(internalHandler, serverHandlerWhat, channelId, limit, offset);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestReplyChatThreads(Handler internalHandler, long userId, long startTimestamp,
                                                                     String channelId, long messageId, int direction, int maxPages, boolean includeHidden, boolean useParentSlip) {
        // The helper receives startTimestamp before userId, the reverse of this method's parameter
        // order, so the two must not be swapped when editing either side.
        return TeamsChatRequests.getChannelThreadsWithLookup(internalHandler, startTimestamp, userId, channelId, messageId, direction, maxPages, includeHidden, useParentSlip);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestChatMessageInfoByMessageId(Handler internalHandler, long channelId, long messageId, int what) {
        // The message code what is the last argument to the helper, after channelId and messageId.
        return TeamsChatRequests.getChatThreads(internalHandler, channelId, messageId, what);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetChannelParentMessageByTimeStamp(Handler internalHandler, long userId, long startTimestamp,
                                                                                       long endTimestamp, long reserved, int max, String referenceMessageId) {
        // Parent messages by timestamp map to the newer-messages query, with referenceMessageId
        // passed last.
        return TeamsChatRequests.getChatMessagesNewer(internalHandler, userId, startTimestamp, endTimestamp, reserved, max, referenceMessageId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPreviousChannelChatMessagesByTimeStamp(Handler internalHandler, long userId, long messageId,
                                                                                              long startTimestamp, long endTimestamp, int maxPages, boolean includeHidden) {
        // Previous messages by timestamp map to the descending query and next messages to the
        // ascending one below; the message key pair follows the same pairing.
        return TeamsChatRequests.getChatMessagesDescendingTimestamp(internalHandler, userId, messageId, startTimestamp, endTimestamp, maxPages, includeHidden);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetNextChannelChatMessagesByTimeStamp(Handler internalHandler, long userId, long messageId,
                                                                                          long startTimestamp, long endTimestamp, int maxPages, boolean includeHidden) {
        return TeamsChatRequests.getChatMessagesAscendingTimestamp(internalHandler, userId, messageId, startTimestamp, endTimestamp, maxPages, includeHidden);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPreviousChannelChatMessagesByMessageKey(Handler internalHandler, long userId, long startTimestamp,
                                                                                               String messageKey, int maxPages, boolean includeHidden) {
        return TeamsChatRequests.getChatMessagesDescending(internalHandler, userId, startTimestamp, messageKey, maxPages, includeHidden);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetNextChannelChatMessagesByMessageKey(Handler internalHandler, long userId, long startTimestamp,
                                                                                          String messageKey, int maxPages, boolean includeHidden) {
        return TeamsChatRequests.getChatMessagesAscending(internalHandler, userId, startTimestamp, messageKey, maxPages, includeHidden);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetSpreadChannelChatMessagesByTimestamp(Handler internalHandler, long userId, long startTimestamp,
                                                                                            long endTimestamp, long reserved, int max, boolean includeHidden) {
        // The spread queries use the spreading helpers, one keyed by a timestamp window and one by
        // a message key string.
        return TeamsChatRequests.getChatMessagesSpreadingTimestamp(internalHandler, userId, startTimestamp, endTimestamp, reserved, max, includeHidden);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetSpreadChannelChatMessagesByMessagekey(Handler internalHandler, long userId, long startTimestamp,
                                                                                              String messageKey, int maxPages, boolean includeHidden) {
        return TeamsChatRequests.getChatMessagesSpreading(internalHandler, userId, startTimestamp, messageKey, maxPages, includeHidden);
    }

    @Override
    public Future<BlueTcpResponseContext> requestGetAllUnreadMessages(Handler mHandler, int what) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        GetAllUnreadTask task = new GetAllUnreadTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));
        // Unread sync is a queued TCP task with the usual fresh request id and context pairing.
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, what, mHandler);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestCompanyAnnouncementAll() {
        return TeamsChatRequests.getAnnouncementMessageList();
    }

    public Future<BlueHttpTextResponseEntry> requestServiceDeskInformation(Handler handler, int what) {
        return TeamsChatRequests.getServicedeskInformation(handler, what);
    }

    public Future<BlueHttpTextResponseEntry> requestInstalledAppList(Handler internalHandler, long endTimestamp, int serverHandlerWhat) {
        // endTimestamp comes before the message code in the helper's argument order.
        return SlashCommandHttpClient.getInstalledAppList(internalHandler, endTimestamp, serverHandlerWhat);
    }

    /**
     * When the scheduler cannot send, rows in SENDING or PENDING become FAILED. When it can, only
     * SENDING rows go back to PENDING and rows already PENDING are left alone. The return value is
     * the row count from the updater.
     */
    public int requestResetMessageSendStatusAll(ContentResolver resolver) {
        if (!ChannelMessageScheduler.canSend()) {
            return MessageUpdater.updateAllMessageSendStatus(resolver, new SendStatus[]{SendStatus.SENDING,
                    SendStatus.PENDING}, SendStatus.FAILED);
        }
        return MessageUpdater.updateAllMessageSendStatus(resolver, new SendStatus[]{SendStatus.SENDING}, SendStatus.PENDING);
    }

    public boolean isHavetoReconnect(long currentTime) {
        // The stored preference must be a Long; a null or a value of another type throws at the
        // cast.
        long lastSuccess = (Long) TChannelProvider.getInstance().getValue(PreferenceKey2.LAST_TCP_REQUEST_SUCCESS_TIME);
        Log.e("MSGTF", "LTT:" + DateFormatUtil.formatDateTimeLong(lastSuccess) + "//CT:" + DateFormatUtil.formatDateTimeLong(currentTime) + "// inv:" + (currentTime - lastSuccess));

        // Reconnect is needed when the last success lies more than 60,000 ms before currentTime.
        // With lastSuccess 1,000,000, a currentTime of 1,060,000 is not past the limit and gives
        // false, while 1,060,001 gives true.
        if (lastSuccess + 1000 * 60 < currentTime) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getAllTCPQueueSize() {
        // Any exception from the count is logged and 0 is returned, so 0 can mean either an empty
        // queue or a failed count.
        int ret = 0;

        try {
            ret = QueueManager.getInstance().getRequestQueueCount();
        } catch (Exception e) {
            Log.e("MSGTF", "" + e);
        }

        return ret;
    }

    @Override
    public void resetAllTCPQueue() {
        try {
            QueueManager.getInstance().restart();
        } catch (Exception e) {
            Log.e("MSGTF", "" + e);
        }
    }

    @Override
    public int getAllTCPReceiveQueueSize() {
        // Same rule as the send queue count: a failure is logged and reported as 0.
        int ret = 0;

        try {
            ret = ReceiveQueueManager.getInstance().getRequestQueueCount();
        } catch (Exception e) {
            Log.e("MSGTF", "" + e);
        }

        return ret;
    }

    @Override
    public void resetAllTCPReceiveTaskQueue() {
        // Restarts the receive queue only; the client request queue is not touched.
        try {
            ReceiveQueueManager.getInstance().restart();
        } catch (Exception e) {
            Log.e("MSGTF", "" + e);
        }
    }

    @Override
    public ITcpReceiveTask getTcpReceiveTask(GpbTypeValue opCode, TcpContext context, GeneratedMessageLite msg) {
        // Only opcodes whose action type is a server request are mapped; anything else is logged
        // as a warning and yields null.
        if (!opCode.getActionType().isServerRequest()) {
            Logger2.logWarning("getTcpReceiveTask(), wrong request type:" + this, GpbTypeValue.class.getSimpleName());
            return null;
        }

        Logger2.logError("[SFMS_M] NOTI:GTRT_TV:" + opCode, TAG);

        // Each listed opcode returns a new task built from the same context and message.
        // ResultFail and any unlisted opcode fall through to the final null.
        switch (opCode) {
            case ClientEcho:
                return new ClientEchoCase(context, msg);

            case ForwardOnlineMessage:
                return new OnlineMessageForwarder(context, msg);

            case ResultFail:
                // ResultFail creates no task; if a security module is registered it removes the
                // network and auth keys, and otherwise the failure changes nothing.
                ChatEncryptionService cryptService = ModuleRegistry.getInstance().getSecurityModule();
                if (cryptService != null)
                    cryptService.removeNetworkAndAuthKey(true);
                break;

            case ForwardUnreadMessage:
                return new ForwardUnreadMessageTask(context, msg);

            case TypingUpdated:
                return new TeamsTypingUpdatedTask(context, msg);

            case AlternativePushRequest:
                return new AlternativePushHandler(context, msg);

            case NotificationRequest:
                return new TeamsNotificationRequestHandler(context, msg);

            default:
        }

        return null;
    }

    public Future<BlueHttpTextResponseEntry> checkFlipTokenValidation(final Handler handler, int what,
                                                                      String memberId, String token) {
        // Token checks and presence lookups below are plain HTTP forwards that report to the given
        // Handler with the given message code.
        return TeamsChatRequests.checkFlipTokenValidation2(handler, what, memberId, token);
    }

    public Future<BlueHttpTextResponseEntry> getPresenceListByUserId(final Handler handler, int what, String[] userIds) {
        return TeamsChatRequests.getPresenceByMessengerIds(handler, what, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getConstraintDetailFileMessage(ConstraintDetailFileMessageRequestBaseTeamsEntry payload) {
        return TeamsChatRequests.getWorkspaceMessageList(payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> addQuickReaction(long messageKey, long channelId, long userId, int messageType) {
        // Quick reactions take the message key and channel id; add and remove also pass
        // messageType, while get does not.
        return TeamsChatRequests.addQuickReaction2(messageKey, channelId, userId, messageType);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getQuickReaction(long messageKey, long channelId) {
        return TeamsChatRequests.getChannelQuickReaction2(messageKey, channelId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> removeQuickReaction(long messageKey, long channelId, int messageType) {
        return TeamsChatRequests.removeChannelQuickReaction2(messageKey, channelId, messageType);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postSlashCommand(Handler handler, int what, SlashCommandRequest payload) {
        return SlashCommandHttpClient.postCommand(handler, what, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postSlashCommandAction(Handler handler, int what, SlashCommandRequest payload) {
        // The two postSlashCommandAction overloads are picked at compile time by the declared
        // payload type: a SlashCommandRequest goes to postCommandAction and a JSONObject to
        // postCommandActionJson.
        return SlashCommandHttpClient.postCommandAction(handler, what, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postSlashCommandAction(Handler handler, int what, JSONObject payload) {
        return SlashCommandHttpClient.postCommandActionJson(handler, what, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postIntegrateMessageAction(Handler handler, int what, JSONObject payload) {
        // Integration message actions share the JSON path style but use a separate helper,
        // postMessageAction.
        return SlashCommandHttpClient.postMessageAction(handler, what, payload);
    }

    public Future<BlueHttpTextResponseEntry> requestGetOpenGraphData(Handler handler, int what, String query, long tenantId, long messageId) {
        return TeamsChatRequests.getOpenGraphData(handler, what, query, tenantId, messageId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetCommandList(Handler handler, long roomId, int what) {
        // The helper takes roomId before the message code, the reverse of the order used by most
        // calls here.
        return SlashCommandHttpClient.getCommandList(handler, roomId, what);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> readPollList(final Handler handler, int what, String chatroomId) {
        return TeamsChatRequests.getPollReadList(handler, what, chatroomId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> createPoll(final Handler handler, int what, String chatroomId, Entry payload) {
        // The poll calls below all forward chatroomId and, where given, pollId as strings, with an
        // Entry payload for create, response and add-response.
        return TeamsChatRequests.createPoll(handler, what, chatroomId, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deletePoll(final Handler handler, int what, String chatroomId, String pollId) {
        return TeamsChatRequests.deletePoll(handler, what, chatroomId, pollId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> pollResponse(final Handler handler, int what, String chatroomId, String pollId, Entry payload) {
        return TeamsChatRequests.submitPollResponse(handler, what, chatroomId, pollId, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> pollAddResponse(final Handler handler, int what, String chatroomId, String userId, String pollId, Entry payload) {
        return TeamsChatRequests.addPollExampleResponse(handler, what, chatroomId, userId, pollId, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> readPoll(final Handler handler, int what, String chatroomId, String payload) {
        return TeamsChatRequests.getPollReadStatus(handler, what, chatroomId, payload);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getRespondent(final Handler handler, int what, String chatroomId, String pollId, String respondentId, String optionId, String roomId, String exampleId) {
        // All respondent filters are forwarded as strings in the same order they are received.
        return TeamsChatRequests.getPollRespondents(handler, what, chatroomId, pollId, respondentId, optionId, roomId, exampleId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> endPoll(final Handler handler, int what, String chatroomId, String pollId) {
        return TeamsChatRequests.endPoll(handler, what, chatroomId, pollId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestFileList(String messageId, String messageChannelId) {
        // File and link lists take no Handler, so results come only through the returned Futures.
        return TeamsChatRequests.getFileList(messageId, messageChannelId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestLinkList(String messageId, int fileId, int roomId) {
        return TeamsChatRequests.getLinkList(messageId, fileId, roomId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deleteMediaFileRequest(final Handler handler, int what,
                                                                    String messageId, String messageChannelId, String entity, long messageKey, long messageChannelKey, long mediaId, boolean b) {
        // Every argument, including the final boolean b, is passed through unchanged to
        // deleteMediaFile.
        return TeamsChatRequests.deleteMediaFile(handler, what, messageId, messageChannelId, entity,
                messageKey, messageChannelKey, mediaId, b);
    }

}
