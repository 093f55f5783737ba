package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 * Handles a page of unread messages that the server pushes after a reconnect or a
 * GetAllUnreadMessageRequest. Every inbox entry is stored through ReceivedMessageProcessor the way
 * ForwardOnlineMessageTask stores a single online message; the reply hands the pagination key back
 * so the server sends the next page.
 */
public class ForwardUnreadMessageReceiveTask extends ReceiveReplyTask {

    public String nextPaginationKey;
    public int pageSize;

    public ForwardUnreadMessageReceiveTask(TcpContext context, GeneratedMessageLite gpb) {
        super(context, GpbTypeValue.ForwardUnreadMessage, gpb);
    }

    @Override
    public BaseTcpReply createSendTask() {
        return new ForwardUnreadMessageReply(getRequestId(), getContext(), nextPaginationKey, pageSize);
    }

    @Override
    public void processRequest() {
        SSMGPB.ForwardUnreadMessage gpb = (SSMGPB.ForwardUnreadMessage) getGpbMessage();
        nextPaginationKey = gpb.getNextPaginationKey();
        pageSize = gpb.getInboxEntriesCount();
        boolean isActiveForward = gpb.getIsActiveForward();
        Logger2.logWarning("ForwardUnreadMessage: " + pageSize + " entries, active=" + isActiveForward, tag);
        for (SSMGPB.InboxEntry entry : gpb.getInboxEntriesList()) {
            try {
                processEntry(entry, isActiveForward);
            } catch (Exception e) {
                // one broken entry must not stop the rest of the page
                Logger2.logException(e, tag);
            }
        }
    }

    public final void processEntry(SSMGPB.InboxEntry entry, boolean isActiveForward) {
        long chatroomId = entry.getChatroomId();
        SSMGPB.ChatType chatType = entry.getChatType();
        long sender = entry.getSender();
        long receiver = entry.getReceiver();
        long msgId = entry.getMsgId();
        long sentTime = entry.getSentTime();
        String chatMsg = entry.getChatMsg();
        SSMGPB.MsgType msgType = entry.getMsgType();
        ChatroomType chatroomType = ChatroomType.fromCode(chatType.getNumber());
        if (MigratoryUtils.isIamIntSender()
                && (chatroomType == ChatroomType.CPAAS_GROUP || chatroomType == ChatroomType.CPAAS_SINGLE)) {
            Logger2.logError("Block IntSender message", tag);
            return;
        }
        switch (msgType) {
            case UPDATED_RTF:
            case RTF:
            case MEDIA:
            case TEXT:
            case UPDATED_TEXT:
            case CUSTOM:
            case NCUSTOM:
            case APP:
            case UPDATED_APP:
            case ADAPTIVE_CARD:
            case UPDATED_ADAPTIVE_CARD: {
                DisasterType disasterType = DisasterType.NONE;
                if (entry.hasCpaasMsgType()) {
                    disasterType = DisasterType.fromValue(entry.getCpaasMsgType().getNumber());
                }
                ByteString secure = entry.getSecureChatMsg();
                ReceivedMessageProcessor.processMessage4(chatroomId, sender, null, receiver, chatType, entry.getMsgKey(), msgId,
                        chatMsg, secure == null ? null : secure.toByteArray(), sentTime, entry.getReservedTime(), entry.getUpdatedTime(),
                        msgType, entry.hasReserved(), isActiveForward, true, entry.getMentionedUserIdsList(), disasterType,
                        entry.getOnlyVisibleUserId(), entry.getOriginSenderId());
            }   break;
            case WELCOME:
                ReceivedMessageProcessor.processControlWelcomeMsg(chatroomId, sender, receiver, chatMsg, sentTime, msgType,
                        entry.getOnlyVisibleUserId(), entry.getOriginSenderId());
                break;
            case READ_ACK:
                ReceivedMessageProcessor.processWatermarkDefault(chatroomId, receiver, msgId, chatroomType, sentTime);
                break;
            case RECALL:
                ReceivedMessageProcessor.processRecallWithoutRoom(chatroomId, sender, receiver, chatType, msgId, entry.hasReserved());
                break;
            case NOTI:
                ReceivedMessageProcessor.processNotiMessageDefault(chatroomId, sender, null, receiver, chatType, msgId, chatMsg,
                        sentTime, msgType, entry.getOnlyVisibleUserId());
                break;
            default:
                Logger2.logWarning("unread entry of type " + msgType + " not stored", tag);
                break;
        }
    }

    /**
     * Reply tied to the received request id, carrying the key of the next page.
     */
    public static class ForwardUnreadMessageReply extends BaseTcpReply {

        public final String nextPaginationKey;
        public final int maxCount;

        public ForwardUnreadMessageReply(long recvRequestId, TcpContext context, String nextPaginationKey, int maxCount) {
            super(recvRequestId, context, GpbTypeValue.ForwardUnreadMessageReply);
            this.nextPaginationKey = nextPaginationKey;
            this.maxCount = maxCount;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.ForwardUnreadMessageReply.Builder builder = SSMGPB.ForwardUnreadMessageReply.newBuilder();
            builder.setRequestId(getRequestId3());
            if (nextPaginationKey != null) {
                builder.setNextPaginationKey(nextPaginationKey);
            }
            builder.setMaxCount(maxCount);
            Logger2.logError("FoUnMeRp [RQI=" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
            return builder.build();
        }
    }
}
