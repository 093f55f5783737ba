/*
 * run works in three phases. It collects read-request candidates from the channel's latest inbox
 * entry and each other member's latest unread entry. It then updates local read state and the
 * unread count, and finally sends read requests over the TCP client queue. With readAllMessages it
 * sends the candidates oldest first, polling each Future before starting the next. Without it, it
 * sends one request for the latest entry and does not wait.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Future;

/**
 * Marks the unread messages of a channel as read locally and sends the read requests to the server.
 */
public class ReadMessageRequestTask implements Runnable {

    public static final String TAG = ReadMessageRequestTask.class.getSimpleName();

    public Handler handler;
    public int priority;

    public long channelId;
    /**
     * The constructor never sets this field, so it stays 0 unless a caller assigns it. The local
     * memberUserId in run shadows it and does not change it.
     */
    public long memberUserId;
    public ChatType chatType;
    public boolean readAllMessages;

    public ReadMessageRequestTask(Handler handler, int priority, long channelId, ChatType chatType, boolean readAllMessages) {
        this.handler = handler;
        this.priority = priority;

        this.channelId = channelId;
        this.chatType = chatType;
        this.readAllMessages = readAllMessages;
    }

    /**
     * Each call takes a fresh request id, builds a respondable TCP context for that id, and
     * submits a ReadMessageTask to the REQUEST_FROM_CLIENT_QUEUE with this task's priority and
     * handler.
     */
    public final Future<BlueTcpResponseContext> sendReadRequest(SSMGPB.InboxEntry lastEntry) {
        MessageDataHelperTemp helperTemp = MessageDataHelperTemp.getInstance();
        long req_id = helperTemp.createRequestId();

        BlueTcpProxyControl control = BlueTcpProxyControl.getInstance();
        BlueRespondableTcpContext context = control.buildRespondableContext(req_id);
        ReadMessageTask readRequest = new ReadMessageTask(req_id, context, channelId, memberUserId, chatType, lastEntry);
        QueueManager queueManager = QueueManager.getInstance();
        TcpNetworkQueue coreQueue = queueManager.getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE);

        return coreQueue.submit(readRequest, priority, handler);
    }

    /**
     * Sorts ascending by sent time, so sent times 300, 100, 200 become 100, 200, 300. The
     * comparator returns 1/0/-1 instead of subtracting, which keeps long differences from
     * overflowing an int. Collections.sort is stable, so entries with equal times keep the order
     * they were added in.
     */
    public final void sortBySentTime(ArrayList<SSMGPB.InboxEntry> messageList) {
        Collections.sort(messageList,
                new Comparator<SSMGPB.InboxEntry>() {
                    public int compare(SSMGPB.InboxEntry prevEntry,
                                       SSMGPB.InboxEntry nextEntry) {

                        long prevMsgTime = prevEntry.getSentTime();
                        long nextMsgTime = nextEntry.getSentTime();

                        return prevMsgTime > nextMsgTime ? 1
                                : prevMsgTime == nextMsgTime ? 0
                                : -1;
                    }
                });
    }

    @Override
    public void run() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // Read once at the start. It is both a send candidate and the time bound for the local
        // read update further down.
        SSMGPB.InboxEntry lastEntry = MessageQueries.getLatestInboxEntry(resolver, channelId);

        Logger.logError("<NOTI> teams " + "ReadMessageRequestTask Run", TAG);

        ArrayList<SSMGPB.InboxEntry> messageList = new ArrayList<SSMGPB.InboxEntry>();

        try {
            Cursor memberCursor = ChannelMemberDao.queryChannelMembers(resolver, channelId);

            try {
                if (memberCursor != null && memberCursor.getCount() > 0) {

                    // Rewinds the cursor so the first moveToNext lands on row 0.
                    memberCursor.moveToPosition(-1);

                    // The latest entry is added only when the channel has members. Any member who
                    // turns out to be its sender removes it again, and it is never re-added. For
                    // example, with a sender of 42 and members 7 and 42, it is added, then dropped
                    // when 42 is reached.
                    if (lastEntry != null) {
                        messageList.add(lastEntry);
                    }

                    while (memberCursor.moveToNext()) {
                        long memberUserId = memberCursor.getLong(memberCursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()));

                        if (lastEntry != null && lastEntry.getSender() == memberUserId) {
                            messageList.remove(lastEntry);
                        }

                        // The current user is skipped. Every other member adds at most one entry,
                        // the one getLatestUnreadThreadEntry returns for that member in this
                        // channel.
                        if (memberUserId != lifecycleModule.getUserId()) {
                            SSMGPB.InboxEntry unreadEntry = MessageQueries.getLatestUnreadThreadEntry(resolver, channelId, memberUserId);

                            if (unreadEntry != null) // Person To Person Messaging Read Check
                            {
                                messageList.add(unreadEntry);
                            }
                        }
                    }
                }
            } finally {
                if (memberCursor != null) {
                    memberCursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure while reading members is logged and swallowed. messageList keeps
            // whatever was gathered before it, and the database updates below still run.
            Logger.logException(e, TAG);
        }

        // Without a latest entry, everything up to now is marked READ_SERVER, the unread count is
        // reset and the quick panel is refreshed. No channel events are posted on this path.
        if (lastEntry == null) {
            Logger.logWarning("Unread messages do not exist.", TAG);
            Logger.logError("<NOTI> teams " + "ReadMessageRequestTask Last Msg is NULL!!", TAG);

            MessageUpdater.updateReadAckByTime(resolver, channelId, System.currentTimeMillis(), ReadState.READ_SERVER);
            ChannelQueries.resetUnreadMessageCount(resolver, channelId);
            NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
            notificationModule.updateQuickPannel(false);
        } else {
            // Marks messages up to the latest entry's sent time as READ_LOCAL. Channel events and
            // the panel refresh follow only if the unread reset changed at least one row.
            MessageUpdater.updateReadAckByTime(resolver, channelId, lastEntry.getSentTime(), ReadState.READ_LOCAL);

            int dbUpdateResult = ChannelQueries.resetUnreadMessageCount(resolver, channelId);
            Logger.logError("<NOTI> teams " + "RMRT DB Update Result: " + dbUpdateResult + " : " + channelId, TAG);

            if (dbUpdateResult > 0) {
                ChannelEntity entity = ChannelEntity.createWithClientId(channelId);
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, entity));
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_READ_ALL_UNREAD_MESSAGE, entity));

                Log.e("EventBus", "EventBus >>>> [RMRT] ChannelChanged : UPDATE_DB_UNREAD_COUNT");

                NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
                notificationModule.updateQuickPannel(false);
            }
        }

        // When messageList is empty, no request is sent at all, even though a latest entry may
        // exist.
        if (readAllMessages) {
            if (messageList.size() > 0) {

                sortBySentTime(messageList);

                for (SSMGPB.InboxEntry entry : messageList) {

                    Logger.logWarning("Start teams " + "ReadMessageRequest" + " UserID:" + entry.getSender()
                            + " SentTime:" + entry.getSentTime() + "ChatType: " + chatType, TAG);

                    Future<BlueTcpResponseContext> future = sendReadRequest(entry);

                    // The counter restarts for each entry, so the limit applies per request. It
                    // only adds up sleep time, 20 ms per poll, so the real wait can run longer
                    // than 35 s.
                    long timeOut = 0;

                    while (true) {
                        if (future.isDone()) {

                            break;
                        } else if (future.isCancelled()) {
                            break;
                        }

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return;
                        }

                        timeOut += 20;
                        // give up the whole task after 35 seconds
                        if (timeOut > 35000L) {
                            future.cancel(true);
                            return;
                        }
                    }

                    Logger.logWarning("End teams " + "ReadMessageRequest", TAG);
                }
            }
        } else {
            // Queried again after the local update above, and sent without waiting on the returned
            // Future.
            SSMGPB.InboxEntry entry = MessageQueries.getLatestInboxEntry(resolver, channelId);

            if (entry != null) {
                sendReadRequest(entry);
            }
        }
    }
}
