package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a page of unread channel messages that the teams message server pushes after a
 * GetAllUnreadMessageRequest or a reconnect. Every inbox entry is stored through
 * ChannelMessageHandler the way OnlineMessageForwarder stores a single online message; the reply
 * hands the pagination key back so the server sends the next page.
 */
public class ForwardUnreadMessageTask extends TcpReceiveTask {

    public String nextPaginationKey;
    public int pageSize;

    public ForwardUnreadMessageTask(TcpContext context, GeneratedMessageLite request) {
        super(context, GpbTypeValue.ForwardUnreadMessage, request);
    }

    @Override
    public void prepareReply() {
        SSMGPB.ForwardUnreadMessage forwardUnreadMessage = (SSMGPB.ForwardUnreadMessage) this.getRequest();
        this.nextPaginationKey = forwardUnreadMessage.getNextPaginationKey();
        this.pageSize = forwardUnreadMessage.getInboxEntriesCount();
        boolean isActiveForward = forwardUnreadMessage.getIsActiveForward();
        Logger2.logWarning("teams ForwardUnreadMessage: " + pageSize + " entries, active=" + isActiveForward, simpleName);
        if (!AppUtil.isPolicyRestricted()) {
            Logger2.logError("Block none W/S Feature user unread", simpleName);
            return;
        }
        for (SSMGPB.InboxEntry entry : forwardUnreadMessage.getInboxEntriesList()) {
            try {
                processEntry(entry, isActiveForward);
            } catch (Exception e) {
                // one broken entry must not stop the rest of the page
                Logger2.logException(e, simpleName);
            }
        }
    }

    public final void processEntry(SSMGPB.InboxEntry entry, boolean isActiveForward) {
        long chatroomId = entry.getChatroomId();
        SSMGPB.ChatType chatType = entry.getChatType();
        long sender = entry.getSender();
        long receiver = entry.getReceiver();
        long messageId = entry.getMsgId();
        long sentTime = entry.getSentTime();
        String msg = entry.getChatMsg();
        SSMGPB.MsgType messageType = entry.getMsgType();
        boolean isReserved = entry.hasReserved();

        switch (messageType) {
            case NOTI:
                ChannelMessageHandler.processNotiMessageDefault(chatroomId, sender, null, receiver, chatType, messageId, msg, sentTime, messageType, entry.getReservedTime());
                break;
            case RECALL:
                ChannelMessageHandler.processRecallMessageByServerChannel(chatroomId, sender, receiver, chatType, messageId, isReserved, false);
                break;
            case DELETED_PARENT:
                ChannelMessageHandler.processRecallMessageByServerChannel(chatroomId, sender, receiver, chatType, messageId, isReserved, true);
                break;
            case DELETED_FILE:
                ChannelMessageHandler.processDeletedFileByServerChannel(chatroomId, sender, receiver, chatType, messageId, isReserved, true);
                break;
            case READ_ACK:
                ChannelMessageHandler.processWatermarkDefault(chatroomId, receiver, messageId, ChatType.fromValue(chatType.getNumber()), sentTime);
                break;
            case TEXT:
            case RTF:
            case MEDIA:
            case CUSTOM:
            case NCUSTOM:
            case FILE:
            case APP:
            case ADAPTIVE_CARD:
            case PAD_EFSS:
            case MULTI:
            case UPDATED_TEXT:
            case UPDATED_APP:
            case UPDATED_ADAPTIVE_CARD:
            case UPDATED_PAD_EFSS:
                long[] mentionIds = null;
                List<Long> mentioned = entry.getMentionedUserIdsList();
                if (mentioned != null && mentioned.size() > 0) {
                    mentionIds = new long[mentioned.size()];
                    for (int i = 0; i < mentionIds.length; ++i) {
                        mentionIds[i] = mentioned.get(i);
                    }
                }
                ByteString secureChatMsg = entry.getSecureChatMsg();
                byte[] secureChatData = secureChatMsg == null ? null : secureChatMsg.toByteArray();
                List multiParamList = new ArrayList();
                if (entry.getMultiMessageParamsCount() > 0) {
                    multiParamList = entry.getMultiMessageParamsList();
                }
                long onlyVisibleUserId = entry.hasOnlyVisibleUserId() ? entry.getOnlyVisibleUserId() : 0L;
                long appMsgRequesterId = entry.hasAppMsgRequesterId() ? entry.getAppMsgRequesterId() : 0L;
                boolean isEdited = messageType == SSMGPB.MsgType.UPDATED_TEXT;
                ChannelMessageHandler.processMessage3(chatroomId, sender, null, receiver, chatType, messageId, msg, secureChatData, sentTime, entry.getReservedTime(), messageType, false, isActiveForward, entry.getOriginSenderId(), false, 0L, isEdited, entry.getParentMsgId(), mentionIds, 0, false, onlyVisibleUserId, appMsgRequesterId, multiParamList, entry.getUpdatedTime());
                break;
            default:
                Logger2.logWarning("teams ForwardUnreadMessage: " + messageType + " not stored, msgId=" + messageId, simpleName);
        }
    }

    @Override
    public BlueTcpRequestTask3 createReplyTask() {
        return new ForwardUnreadMessageTask.ForwardUnreadMessageReplyTask(this.getRequestId(), this.getContext(), this.nextPaginationKey, this.pageSize);
    }

    /**
     * Reply that echoes the request id and hands the pagination key back to the server.
     */
    public static class ForwardUnreadMessageReplyTask extends BlueTcpRequestTask3 {
        public final String nextPaginationKey;
        public final int maxCount;

        public ForwardUnreadMessageReplyTask(long requestId, TcpContext context, String nextPaginationKey, int maxCount) {
            super(requestId, context, GpbTypeValue.ForwardUnreadMessageReply);
            this.nextPaginationKey = nextPaginationKey;
            this.maxCount = maxCount;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.ForwardUnreadMessageReply.Builder builder = SSMGPB.ForwardUnreadMessageReply.newBuilder();
            builder.setRequestId(this.getRequestId2());
            builder.setNextPaginationKey(this.nextPaginationKey);
            builder.setMaxCount(this.maxCount);
            Logger2.logError("FoUnMeRp [RQI=" + this.getRequestId2() + "], [RQT = ", "ChatTimeTest");
            return builder.build();
        }
    }
}
