/*
 * Sends a request that registers a message as important in a chatroom and handles the server's
 * reply. The constructor hands the request and reply message types to the parent handler and keeps
 * the message fields that preRequest copies into the outgoing packet. When the reply reports
 * success, handleResponse stores the message locally, reads it back by server message id and
 * chatroom id, and posts a refresh event carrying the stored row, then a general database refresh
 * event. A count-limit code gets its own refresh event, and every other outcome is only logged.
 */
package unnamed;

import android.content.ContentResolver;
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

public class ImportantMessageTcpRequest extends ChatroomErrorHandler {
    public long msgId;
    public long msgSentTime;
    public long chatroomId;
    public String msgInfo;

    public ImportantMessageTcpRequest(long targetUserId,
                                      BlueRespondableTcpContext callbackComponent,
                                      long tcpRequestTimeout,
                                      long chatroomId,
                                      ChatroomType chatroomType,
                                      long msgId,
                                      long msgSentTime,
                                      String msgInfo) {

        super(
                targetUserId,
                callbackComponent,
                GpbTypeValue.ImportantMessageRequest,
                GpbTypeValue.ImportantMessageReply,
                tcpRequestTimeout,
                chatroomId,
                chatroomType);
        // These fields are read later by preRequest when the packet is built, and by
        // handleResponse, which uses msgInfo and msgSentTime for the local insert.
        this.msgId = msgId;
        this.msgSentTime = msgSentTime;
        this.chatroomId = chatroomId;
        this.msgInfo = msgInfo;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext context) {
        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = context.getResultSummary().getTcpTaskResult();
        // A failed request returns before the reply is cast, so no reply fields are read in that
        // case; any other task result reaches the cast below.
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            Logger2.logError("ImportantMessageReply :: tcp result fail", logTag);
            return;
        }

        SSMGPB.ImportantMessageReply importantMessageReply = (SSMGPB.ImportantMessageReply) context.getServerResponseContext();
        long requestId = importantMessageReply.getRequestId();
        // These reply values shadow the chatroomId and msgId fields, so the insert and the lookup
        // below use the ids the server sent back.
        long chatroomId = importantMessageReply.getChatroomId();
        long msgId = importantMessageReply.getMsgId();
        SSMGPB.Result result = importantMessageReply.getResult();
        int serverCode = result.getCode();
        String serverMsg = result.getMsg();

        Logger2.logError("RIM [ImportantMessageReply ="+requestId + "],[RST = ", "ChatTimeTest");

        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            if (serverCode == BlueServerResultCodeConst.SUCCESS.getValue()) {

                Logger2.logWarning("ImportantMessageReply :: insert --> " + msgInfo, logTag);
                ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                // The receive time is the local clock at the moment the reply is handled, not a
                // value from the server.
                ChatMessageQueries.insertImMessage(contentResolver, chatroomId, msgId, msgSentTime, System.currentTimeMillis(),
                        msgInfo, 0L);

                ContentResolver contentResolverForImFind = CommonApplication.getAppContext().getContentResolver();
                // Reads the row just inserted back to get its client chatroom id and its stored
                // receive time, sender and content, which the event payload needs.
                Cursor cursorByMsgId = ChatMessageQueries.getChatMessageByServerChatroom(contentResolverForImFind, msgId, chatroomId);
                // When no row matches, no message event is posted, but the general refresh below
                // still is.
                if (cursorByMsgId != null && cursorByMsgId.getCount() != 0) {
                    if (cursorByMsgId.moveToFirst()) {
                        long clientChatroomId = cursorByMsgId.getLong(cursorByMsgId.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
                        long receiveTime = cursorByMsgId.getLong(cursorByMsgId.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                        long sender = cursorByMsgId.getLong(cursorByMsgId.getColumnIndex(ChatMessageKey.SENDER.getValue()));
                        String content = cursorByMsgId.getString(cursorByMsgId.getColumnIndex(ChatMessageKey.CONTENT.getValue()));

                        // The REFRESH_IMPORTANT_MSG event is keyed by the server message id, and
                        // its payload rebuilds the message from the first row's columns as a
                        // SYSTEM message with SUCCESS status.
                        MessagingEvents.getSharedHelper().post(
                                new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.REFRESH_IMPORTANT_MSG, clientChatroomId,
                                        MessageKey.ofMessageId(msgId)
                                                .setPayload(
                                                        new MessageEntity2()
                                                                .setClientChatroomId(clientChatroomId)
                                                                .setMessageType(MessageType.SYSTEM)
                                                                .setSendStatus(MessageStatus.SUCCESS)
                                                                .setFallbackReceiveTime(receiveTime)
                                                                .setSenderId(sender)
                                                                .setText(content)
                                                        )));

                    }
                } else {
                    Logger2.logError("RIM ImportantMessageReply :: doesn't exist in data", logTag);
                }
                if (cursorByMsgId != null) {
                    cursorByMsgId.close();
                }
                // Posted after the cursor is closed, on every successful reply, whether or not the
                // row was found.
                MessagingEvents.getSharedHelper().post(
                        new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));

            } else {
                Logger2.logError("ImportantMessageReply :: result code not succs :: " + serverMsg, logTag);
            }
        } else if (serverCode == BlueServerResultCodeConst.EXCEEDED_IMPORTANT_MESSAGE_COUNT_LIMIT.getValue()) {
            // Reached only when the task result is neither REQUEST_FAIL nor SUCCESS and the
            // reply's code is the important-message count limit; the UI learns of it through an
            // EXCEED_IMPORTANT_MSG_CNT refresh event.
            Logger2.logError("RIM ImportantMessageReply :: exceed important msg cnt", logTag);
            MessagingEvents.getSharedHelper().post(
                    new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.EXCEED_IMPORTANT_MSG_CNT));
        } else {
            Logger2.logError("RIM ImportantMessageReply :: tcp result not sucs", logTag);
        }
    }

    /**
     * Builds the registration packet from the stored fields plus the current user id and device id
     * from the life cycle module; REGIST is the only request type this class sends.
     */
    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ImportantMessageRequest.Builder requestPacket = SSMGPB.ImportantMessageRequest.newBuilder();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        long deviceId = lifeCycleModule.getDeviceId();
        requestPacket.setRequestId(getRequestId3())
                .setRequestType(SSMGPB.ImportantMessageRequestType.REGIST)
                .setUserId(lifeCycleModule.getUserId())
                .setDeviceId(deviceId)
                .setChatroomId(chatroomId)
                .setMsgId(msgId)
                .setMsgSentTime(msgSentTime)
                .setMsgInfo(msgInfo);
        Logger2.logError("RIM [request ==>"+ getRequestId3() +"], [RIM = ", "ChatTimeTest");
        return requestPacket.build();
    }
}
