/*
 * Asks the server to cancel a message's important status, and mirrors a successful reply in local
 * storage. preRequest builds an ImportantMessageRequest of type CANCEL from the lifecycle module's
 * user and device ids, the inherited serverChatroomId, and the msgId and msgSentTime fields set by
 * the constructor. handleResponse reads the ImportantMessageReply and goes on only when both the
 * TCP result and the server code are SUCCESS. It then queries getImMessageBySvrChatroomAndId and
 * calls MessageDataManager.deleteMessageById on a hit. It posts a REFRESH_IMPORTANT_MSG event
 * built from the matching chat message, then two refresh events.
 */
package unnamed;

import android.database.Cursor;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class CancelImportantMsgTask extends ChatroomErrorHandler {

    /**
     * Message id sent in the cancel request; handleResponse ignores it and uses the id carried in
     * the reply.
     */
    public long msgId;
    /**
     * Passed unchanged as the request's msgSentTime; the constructor sets it from its msgTime
     * argument.
     */
    public long msgSentTime;

    /**
     * The request and reply GPB type values are fixed here, so this task always pairs an
     * ImportantMessageRequest with an ImportantMessageReply; the chatroom ids and type go to the
     * superclass.
     */
    public CancelImportantMsgTask(long requestId, BlueRespondableTcpContext tcpContext, long cChatroomId, long sChatroomId, ChatroomType chatroomType, long msgId, long msgTime) {
        super(requestId, tcpContext, GpbTypeValue.ImportantMessageRequest, GpbTypeValue.ImportantMessageReply, cChatroomId, sChatroomId, chatroomType);
        this.msgId = msgId;
        this.msgSentTime = msgTime;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext result) {
        // REQUEST_FAIL returns before the reply is read. Any other result that is not SUCCESS
        // still casts and reads the reply, but returns at the second check, so nothing is deleted
        // or posted.
        BlueTcpResponseContext.TcpTaskResult tcpResult = result.getResultSummary().getTcpTaskResult();
        if (tcpResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            Logger2.logError("CancelImportantMsgTask - ImportantMessageReply :: tcp result fail",logTag);
            return;
        }
        SSMGPB.ImportantMessageReply gpb = (SSMGPB.ImportantMessageReply) result.getServerResponseContext();
        long requestId = gpb.getRequestId();
        long serverChatroomId = gpb.getChatroomId();
        // The reply's msgId shadows the field of the same name, so the lookups and events below
        // use the server's id, not the one this task sent.
        long msgId = gpb.getMsgId();
        SSMGPB.Result rst = gpb.getResult();
        int code = rst.getCode();
        rst.getMsg();
        Logger2.logError("CancelImportantMsgTask [ImportantMessageReply ="+requestId+"],[RST = ",  "ChatTimeTest");
        if (tcpResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            Logger2.logError("CancelImportantMsgTask ImportantMessageReply :: tcp result not sucs",logTag);
            return;
        }

        // Any server code other than SUCCESS ends the method silently, with no deletion and no
        // refresh events.
        if (code == BlueServerResultCodeConst.SUCCESS.getValue()) {
            Cursor cursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(CommonApplication.getAppContext().getContentResolver(),msgId, serverChatroomId);
            // A null or empty cursor only logs; the two refresh events at the end are still
            // posted.
            if (cursor == null || cursor.getCount() == 0) {
                Logger2.logError("CancelImportantMsgTask ImportantMessageReply :: skip",logTag);

            } else {
                if (cursor.moveToFirst()) {
                    // The delete runs only once a matching row is found; the chat-message lookup
                    // after it uses the same reply msgId and server chatroom id.
                    MessageDataManager.deleteMessageById(CommonApplication.getAppContext().getContentResolver(), msgId);
                    Cursor messageCursor = ChatMessageQueries.getChatMessageByServerChatroom(CommonApplication.getAppContext().getContentResolver(), msgId, serverChatroomId);
                    if (messageCursor != null && messageCursor.getCount() > 0) {
                        if (messageCursor.moveToFirst()) {
                            // Only the first row is read; its client chatroom id, receive time and
                            // sender fill the event payload.
                            long clientChatroomId = messageCursor.getLong(messageCursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
                            long receiveTime = messageCursor.getLong(messageCursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                            long senderId = messageCursor.getLong(messageCursor.getColumnIndex(ChatMessageKey.SENDER.getValue()));
                            // The payload always carries type SYSTEM and send status SUCCESS,
                            // whatever the stored row holds.
                            MessageEntity2 param = new MessageEntity2()
                                    .setClientChatroomId(clientChatroomId)
                                    .setMessageType(MessageType.SYSTEM)
                                    .setSendStatus(MessageStatus.SUCCESS)
                                    .setReceiveTime(receiveTime)
                                    .setSenderId(senderId);
                            MessageKey key = MessageKey.ofMessageId(msgId).setPayload(param);
                            // The event is addressed by the client chatroom id read from the row,
                            // because the reply carries only the server chatroom id.
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.REFRESH_IMPORTANT_MSG, clientChatroomId, key));
                        }
                    }
                    // Closed whenever it is non-null, including when it had no rows.
                    if (messageCursor != null) {
                        messageCursor.close();
                    }
                }
            }
            // This close covers both the empty and the found case; the found branch never closes
            // this cursor itself.
            if (cursor != null) {
                cursor.close();
            }
            // After every server SUCCESS, found or not, two refresh events follow: first a
            // database refresh, then a details refresh.
            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.REFRESH_DETAILS_MESSAGE));
        }
    }

    /**
     * Builds the outgoing message; every field except the fixed CANCEL type comes from task state
     * or the lifecycle module.
     */
    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ImportantMessageRequest.Builder builder = SSMGPB.ImportantMessageRequest.newBuilder();
        ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
        long deviceId = module.getDeviceId();
        builder.setRequestId(getRequestId3())
                .setRequestType(SSMGPB.ImportantMessageRequestType.CANCEL)
                .setUserId(module.getUserId())
                .setDeviceId(deviceId)
                .setChatroomId(serverChatroomId)
                .setMsgId(msgId)
                .setMsgSentTime(msgSentTime);
        Logger2.logError("CancelImportantMsgTask [request ==>"+getRequestId3() +"], [RIM = ",  "ChatTimeTest");
        return builder.build();
    }
}
