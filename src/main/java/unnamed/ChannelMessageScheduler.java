/*
 * Queues outgoing channel messages per client channel id and sends them in batched passes on one
 * background looper thread shared by all instances. A caller adds a message through
 * addMessageAndRequestSend, which finds or creates that channel's ChannelSendScheduler in
 * channelMap and then posts a what-100 trigger to sendHandler. Each trigger runs sendAllChannels2,
 * which sends every channel with pending entries and drops channels reported as invalid rooms. An
 * event-bus subscriber feeds status and content changes back into the per-channel queues.
 * channelLock guards channelMap, and instanceLock guards the lazily created singleton.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelMessageScheduler {

    public static final String TAG = "jd0";
    /**
     * Lazily created singleton, read and written only under instanceLock by getInstance and
     * destroyInstance.
     */
    public static ChannelMessageScheduler instance;
    public static Object instanceLock = new Object();

    /**
     * Started in the static initializer, so getLooper in the sendHandler initializer always finds
     * a running looper. Nothing shown quits it, so it outlives destroyInstance.
     */
    public static HandlerThread sendThread = new HandlerThread("ChannelMessageSendScheduler");
    static {
        sendThread.start();
    }

    // what == 100 is the "check channels and send" trigger message
    public Handler sendHandler = new Handler(sendThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 100 starts a send pass; any other message is ignored.
            if (msg.what != 100) {
                return;
            }

            // The boxed System.currentTimeMillis value put in by scheduleSend, used here only in
            // the log lines.
            final long requestOriginTime = (long) msg.obj;
            if (DeviceUtils.isNetworkAvailable()) {
                Logger2.logDebug("send_scheduler] receive handler message(" + requestOriginTime + "). network is AVAILABLE", TAG);
            } else {
                Logger2.logDebug("send_scheduler] receive handler message(" + requestOriginTime + "). but network is NOT available", TAG);
            }
            // The pass runs on sendThread, so passes never overlap one another or the status
            // updates that MessageChangedSubscriber posts to this handler.
            ChannelMessageScheduler.runSendAll(ChannelMessageScheduler.this);
        }
    };

    /**
     * initialize replaces it with an empty map and removeAllChannels sets it to null; after that,
     * lookups return null and putChannel2 stores nothing.
     */
    public Map<Long /* clientChannelId */, ChannelSendScheduler> channelMap;
    /**
     * Serializes scheduleSend callers.
     */
    public Object handlerLock = new Object();
    /**
     * Java monitors are reentrant, so addMessage2 can call getChannel and putChannel2 while it
     * already holds this lock.
     */
    public Object channelLock = new Object();
    public MessageChangedSubscriber eventSubscriber;

    public ChannelMessageScheduler() {
        initialize();
    }

    public static HandlerThread getSendThread() {
        return sendThread;
    }

    public static boolean canSend() {
        boolean canSend = true;
        return canSend;
    }

    /**
     * canSend returns true as written, so this returns PENDING; SENDING would be chosen only if
     * canSend returned false.
     */
    public static SendStatus getInitialSendStatus() {
        final SendStatus pending = SendStatus.PENDING;
        final SendStatus sending = SendStatus.SENDING;
        return canSend() ? pending : sending;
    }

    public static ChannelMessageScheduler getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ChannelMessageScheduler();
            }
            return ChannelMessageScheduler.instance;
        }
    }

    public static boolean needsAutoResend(TcpRequestResult result) {
        // UNDEFINED is passed as the code, so a REQUEST_SUCESS result reaches the error log in
        // needsAutoResendForCode and yields false.
        return needsAutoResendForCode(result, BlueServerResultCodeConst.UNDEFINED);
    }

    public static boolean needsAutoResendForCode(TcpRequestResult result, BlueServerResultCodeConst responseCode) {

        boolean ret = false;

        if (!canSend()) {
            return ret;
        }

        // Any TcpRequestResult other than REQUEST_SUCESS means resend (true). A success never
        // does, whatever responseCode is.
        switch (result) {
            case REQUEST_SUCESS:
                switch (responseCode) {
                    case UNDEFINED:
                        Logger2.logError("isNeedToAutoResend(), could not be reached here", TAG);
                        break;

                    default:
                        break;
                }
                break;

            default:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * detach unregisters the subscriber and clears every queue before the reference is dropped.
     * The next getInstance builds a new scheduler with a fresh map and a new registration.
     */
    public static void destroyInstance() {

        synchronized (instanceLock) {

            if (instance != null) {
                instance.detach();
            }

            instance = null;

        }
    }

    /**
     * Installs a new empty map, which discards any previous channels. An existing subscriber is
     * reused rather than a second one being created before registration.
     */
    public void initialize() {
        synchronized (channelLock) {
            Logger2.logDebug("Scheduler, init()", getTag());
            channelMap = new HashMap<>();

            if (eventSubscriber == null) {
                eventSubscriber = new MessageChangedSubscriber();
            }

            MessageEvents.getEventBus().register(eventSubscriber);
        }
    }

    /**
     * Unregistering first stops new events from reaching the queues while removeAllChannels
     * empties them.
     */
    public void detach() {
        if (eventSubscriber != null) {
            MessageEvents.getEventBus().unregister(eventSubscriber);
            Log.e("EventBus", "[BMSS] EB detached");
        }
        eventSubscriber = null;
        removeAllChannels();
    }


    /**
     * Returns false without triggering a send when addMessage2 rejects the channel. Otherwise it
     * queues a trigger with the NEW_MESSAGE_REQUESTED delay.
     */
    public boolean addMessageAndRequestSend(ChannelEntity channel, List<Long> memberIds, MessageInfo2 msgInfo) {

        if (!addMessage2(channel, memberIds, msgInfo)) {
            return false;
        }

        scheduleSend(ChatEventDelay.NEW_MESSAGE_REQUESTED);
        return true;
    }

    public final ChannelSendScheduler getChannel(long clientChannelId) {
        synchronized (channelLock) {
            return channelMap == null ? null : channelMap.get(clientChannelId);
        }
    }

    public final ChannelSendScheduler putChannel2(long clientChannelId, ChannelSendScheduler scheduler) {
        synchronized (channelLock) {
            Logger2.logDebug("Scheduler, putChannel(), clientChannelId:" + clientChannelId, TAG);
            // Returns the scheduler previously held for the id, or null if there was none. It also
            // returns null without storing anything when the map is gone or scheduler is null.
            return channelMap == null || scheduler == null ? null : channelMap.put(clientChannelId, scheduler);
        }
    }

    public void removeAllChannels() {

        synchronized (channelLock) {

            Logger2.logDebug("Scheduler, removeAll()", TAG);

            if (channelMap == null) {
                return;
            }

            // Each queue is cleared before its entry is removed through the iterator; removing
            // through the map would throw ConcurrentModificationException mid-loop.
            Iterator<Map.Entry<Long, ChannelSendScheduler>> it = channelMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, ChannelSendScheduler> entry = it.next();
                entry.getValue().clearQueue();
                it.remove();
            }

            channelMap = null;
        }
    }

    /**
     * Rejects a null channel, or a client channel id of zero or less, with false. Otherwise the
     * channel's scheduler is found or created under channelLock, and the message is enqueued after
     * the lock is released. A duplicate reported by enqueue is only logged, and true is still
     * returned.
     */
    public final boolean addMessage2(ChannelEntity channel, List<Long> memberIds, MessageInfo2 msgInfo) {

        if (channel == null) {
            Logger2.logDebug("send_scheduler] addMessage(), ChannelEntity is null.", TAG);
            return false;
        }

        Long clientChannelId = channel.getClientChannelId();

        if (clientChannelId <= 0) {
            Logger2.logDebug("send_scheduler] addMessage(), ChannelEntity has no valid CLIENT CHANNEL ID.", TAG);
            return false;
        }

        ChannelSendScheduler scheduler;
        synchronized (channelLock) {

            scheduler = getChannel(clientChannelId);

            if (scheduler == null) {

                ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

                // Member ids are loaded from the database only for a newly created channel
                // scheduler whose channel has no positive server channel id and whose caller
                // passed no ids.
                if (channel.getServerChannelId() <= 0 && memberIds == null) {
                    memberIds = ChannelMemberDao.getMemberUserIds(cr, clientChannelId);
                }

                scheduler = ChannelSendScheduler.from(channel, memberIds);

                ChannelSendScheduler oldValue = putChannel2(clientChannelId, scheduler);

                // A replaced scheduler is only logged; the newly built one stays in the map.
                if (oldValue != null) {
                    Logger2.logDebug("send_scheduler] addMessage(), ERROR, old:" + oldValue, TAG);
                    Logger2.logDebug("send_scheduler] addMessage(), ERROR, new:" + scheduler, TAG);
                }
            }
        }

        // Caller-supplied ids, or the ones just loaded, overwrite the scheduler's member list on
        // every add, even for channels that already existed.
        if (memberIds != null) {
            scheduler.setMemberIds(memberIds);
        }

        MessageInfo2 dupMsgInfo = scheduler.enqueue(msgInfo);

        if (dupMsgInfo != null) {
            Logger2.logDebug("send_scheduler] addMessage(), requested message has ALREADY EXISTED. message:" + msgInfo, TAG);
        }

        return true;
    }


    /**
     * Holds channelLock for the whole pass, so adds and status or content updates from other
     * threads wait until every channel has been tried. When the map is null, the method returns
     * without the end log.
     */
    public final void sendAllChannels2() {

        ElapsedTimer2 timer = ElapsedTimer2.create().start();
        Logger2.logDebug("send_scheduler] SCHEDULER:sendAllChannels() start", TAG);

        synchronized (channelLock) {
            if (channelMap == null) {
                return;
            }

            Iterator<Map.Entry<Long, ChannelSendScheduler>> it = channelMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, ChannelSendScheduler> entry = it.next();
                final ChannelSendScheduler scheduler = entry.getValue();

                if (!scheduler.hasPendingEntry()) {
                    Logger2.logDebug("send_scheduler] sendAllChannels(), no message to send:" + scheduler, TAG);
                    continue;
                }

                // Only IS_NOT_VALID_ROOM is acted on: that channel's queue is cleared and the
                // channel is removed through the iterator. Every other outcome leaves the channel
                // for later passes.
                final ReqResult result = scheduler.sendAllMessages2();
                switch (result.owner) {

                    case IS_NOT_VALID_ROOM:
                        scheduler.clearQueue();
                        it.remove();
                        Logger2.logDebug("send_scheduler] sendAllChannels(), not valid chat room to send message:" + scheduler, TAG);
                        break;

                    default:
                        break;
                }
            }
        }

        timer.stop();
        Logger2.logDebug("send_scheduler] SCHEDULER:sendAllChannels() end. elapsed in " + timer, TAG);
    }


    public final void scheduleSend(ChatEventDelay retryReason) {

        synchronized (handlerLock) {

            // Each call builds a new what-100 message stamped with the current time.
            Message msg = sendHandler.obtainMessage(100, System.currentTimeMillis());
            Logger2.logDebug("send_scheduler] triggerCheckToSend(), retryReason:" + retryReason, TAG);

            // An already queued trigger is only logged. The new message is still sent, so several
            // triggers can run passes back to back.
            if (sendHandler.hasMessages(100)) {
                Logger2.logDebug("send_scheduler] triggerCheckToSend(), has already trigger message, ignore request:" + retryReason, TAG);
            }

            // A positive delay posts the trigger delayed; zero or a negative value posts it at
            // once.
            final int delayTime = retryReason.getDelayMillis();
            if (delayTime > 0) {
                sendHandler.sendMessageDelayed(msg, delayTime);
            } else {
                sendHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Applies each listed message's status to the channel's queue. The channel is looked up once,
     * at the first message with a handled status; if no scheduler exists, the rest of the list is
     * dropped. Statuses outside the five listed cases are skipped.
     */
    public final void updateMessageStatus(long clientChannelId, List<MessageInfo2> messageInfoList) {

        synchronized (channelLock) {

            ChannelSendScheduler scheduler = null;
            for (MessageInfo2 msgInfo : messageInfoList) {
                SendStatus sendStatus = msgInfo.getContent().getStatus();

                switch (sendStatus) {
                    case RESERVED:
                    case SENDING:
                    case PENDING:
                    case SUCCESS:
                    case FAILED:
                        if (scheduler == null) {
                            scheduler = getChannel(clientChannelId);
                            if (scheduler == null) {
                                return;
                            }
                        }
                        scheduler.updateMsgSendStatus2(msgInfo.getMessageId(), sendStatus);
                        break;

                    default:
                        // nothing to do
                        break;
                }
            }
        }
    }

    public final void updateMessageContents(long clientChannelId,
                                      long messageId,
                                      long contentsId,
                                      String contentsText) {

        // Unknown channels, or a torn-down map, make this a no-op. Otherwise the message id and
        // text are passed to the channel's updateContents2.
        synchronized (channelLock) {

            ChannelSendScheduler scheduler = getChannel(clientChannelId);
            if (scheduler == null) {
                return;
            }

            scheduler.updateContents2(messageId, contentsText);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Status updates run in order on sendThread; content updates run on a new thread each. The
     * thread posting the event therefore never waits on channelLock, which a send pass may hold.
     */
    public class MessageChangedSubscriber {

        public MessageChangedSubscriber() {
        }

        @MethodMarker
        public void onMessageChanged(MessageEvents.MessageEvent event) {

            // The event's getChatroomId() value is used as the client channel id for the lookup.
            final long clientChannelId = event.getChatroomId();
            final MessageEvents.MessageEvent.MessageEventType msgEvtType = event.getType();
            final List<MessageInfo2> msgInfoList = event.getTargets();

            Logger2.logDebug("send_scheduler] SCHEDULER:EventBus received. ChMessageChanged. type:" + msgEvtType, getTag());

            switch (msgEvtType) {

                // Posting to sendHandler puts this update after any send pass that is already
                // queued or running, rather than blocking the posting thread.
                case UPDATE_DB_MSG_SEND_STATUS:
                    sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMessageStatusFor(ChannelMessageScheduler.this, clientChannelId, msgInfoList);
                        }
                    });
                    break;

                case UPDATE_DB_MSG_CONTENTS:
                    // An empty content list returns before any thread is started.
                    if (msgInfoList.size() <= 0) {
                        return;
                    }

                    // Content threads are ordered neither against each other nor against
                    // sendThread. Each one waits for channelLock inside updateMessageContents.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (MessageInfo2 msgInfo : msgInfoList) {
                                long messageId = msgInfo.getMessageId();
                                long contentsId = msgInfo.getContent().getMessageKey();
                                String contents = msgInfo.getContent().getTextMessage();
                                updateMessageContentsFor(ChannelMessageScheduler.this, clientChannelId, messageId, contentsId, contents);
                            }
                        }
                    }).start();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Entry point used by sendHandler; forwards to sendAllChannels2.
     */
    public static void runSendAll(ChannelMessageScheduler scheduler) {
        scheduler.sendAllChannels2();
    }

    public static void updateMessageStatusFor(ChannelMessageScheduler scheduler, long clientChannelId, List<MessageInfo2> msgInfoList) {
        scheduler.updateMessageStatus(clientChannelId, msgInfoList);
    }

    public static void updateMessageContentsFor(ChannelMessageScheduler scheduler,
                                                 long clientChannelId,
                                                 long messageId,
                                                 long contentsId,
                                                 String contentsText) {
        scheduler.updateMessageContents(clientChannelId, messageId, contentsId, contentsText);
    }
}
