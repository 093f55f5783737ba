/*
 * Looks up the newest message of one chatroom and reuses its receive time, sender, server key and
 * message id twice: first to update the local database, then to build the optional server request.
 * A zero in any of these values means no row was read, and later steps test that before acting.
 * Local changes come first, then the event is posted, then the request is queued, and the handler
 * is told last, so the reply arrives only after all of this.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;

/**
 * Marks a messenger chatroom read up to its newest message: the messages become READ_LOCAL, the
 * unread count is reset, and with sendTcp the server is told through a ReadMessageRequest for that
 * newest message. The handler gets whether anything changed.
 */
public class ChatroomReadTask implements Runnable {

    /**
     * Used only as the log tag when reading the last message fails.
     */
    public static final String TAG = ChatroomReadTask.class.getSimpleName();

    /**
     * May be null, in which case no result is reported.
     */
    public final Handler handler;
    /**
     * The what code of the reply message sent to the handler.
     */
    public final int messageWhat;
    public final long clientChatroomId;
    public final ChatroomType chatroomType;
    /**
     * When false, only the local database is changed and nothing is queued for the server.
     */
    public final boolean sendTcp;

    public ChatroomReadTask(Handler handler, int messageWhat, long clientChatroomId, ChatroomType chatroomType, boolean sendTcp) {
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.clientChatroomId = clientChatroomId;
        this.chatroomType = chatroomType;
        this.sendTcp = sendTcp;
    }

    @Override
    public void run() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // All four start at zero so that an empty chatroom, a null cursor or a failed read skips
        // the steps that need a message.
        long lastTime = 0L;
        long lastSender = 0L;
        long lastServerKey = 0L;
        long lastMessageId = 0L;
        // The cursor is closed by try-with-resources. Any exception, such as a missing column from
        // getColumnIndexOrThrow, is logged and swallowed, so values read before the failure stay
        // set and later ones stay zero.
        try (Cursor cursor = ChatroomQueries.getLastMessageCursor(resolver, clientChatroomId)) {
            if (cursor != null && cursor.moveToFirst()) {
                lastTime = cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.RECEIVE_TIME.getValue()));
                lastSender = cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.SENDER.getValue()));
                lastServerKey = cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.SERVER_MSY_KEY.getValue()));
                lastMessageId = cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.MESSAGE_ID.getValue()));
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        // Adds up the rows changed by both updates, so either one changing anything counts as a
        // change.
        int updated = 0;
        if (lastTime > 0L) {
            // The receive time of the newest message is the cutoff for marking messages read.
            updated += MessageDbUpdater.updateReadAckBeforeTime(resolver, clientChatroomId, lastTime, ReadAckState.READ_LOCAL);
        }
        // The unread count is reset even when no message was found.
        updated += ChatroomQueries.resetUnreadMessageCount(resolver, clientChatroomId);
        if (updated > 0) {
            // Listeners are told only when a row actually changed, which avoids a refresh for a
            // chatroom that was already read.
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                    MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, ChatroomEntity.fromClientId(clientChatroomId)));
        }
        // A message without a server key has nothing to acknowledge, so no request is sent.
        if (sendTcp && lastServerKey > 0L) {
            ChatroomEntity chatroom = ChatroomOptionUpdater.getChatroom(resolver, clientChatroomId, false);
            // Without a server chatroom id the server could not match the entry, so the request is
            // skipped.
            if (chatroom != null && chatroom.getServerChatroomId() > 0L) {
                SSMGPB.InboxEntry.Builder entry = SSMGPB.InboxEntry.newBuilder()
                        .setChatroomId(chatroom.getServerChatroomId())
                        .setSender(lastSender)
                        .setMsgId(lastMessageId)
                        .setMsgKey(lastServerKey)
                        .setSentTime(lastTime);
                // The protobuf forNumber returns null for an unknown code, and then the chat type
                // is simply left unset on the entry.
                SSMGPB.ChatType chatType = SSMGPB.ChatType.forNumber(chatroomType.getCode());
                if (chatType != null) {
                    entry.setChatType(chatType);
                }
                // The same request id is given to both the task and its respondable context, which
                // ties the queued task to its response.
                long requestId = MessageDataHelperTemp.getInstance().createRequestId();
                ReadMessageTask2 task = new ReadMessageTask2(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                        clientChatroomId, chatroom.getServerChatroomId(), chatroomType, entry.build());
                MessageQueueManager.getInstance().getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).enqueue(task);
            }
        }
        if (handler != null) {
            // The Boolean in obj tells the receiver whether anything changed. arg1 and arg2 are
            // unused zeros.
            Message msg = handler.obtainMessage(messageWhat, 0, 0, Boolean.valueOf(updated > 0));
            msg.sendToTarget();
        }
    }
}
