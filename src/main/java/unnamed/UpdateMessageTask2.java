/*
 * Sends a batch of message updates for one chat room over TCP and records each message's send
 * outcome. preRequest builds one UpdateMessageRequest with one parameter per message, encrypting
 * the text through the security module when the task is marked encrypted. onResponseReceived sets
 * a SendStatus on each message in the shared list and writes the list through MessageUpdater. The
 * status is set for all messages at once when the request failed, or per processed entry in the
 * reply otherwise. It posts an UPDATE_DB_MSG_SEND_STATUS event when any row changed and passes a
 * non-success task result to the channel error handling with the current user id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateMessageTask2 extends ChannelErrorHandler {
    /**
     * Messages are matched to reply entries by message id, and their content status is changed in
     * place before it is written.
     */
    public final List<MessageInfo2> messages;
    /**
     * When true, preRequest sends the text through the security module as a secure payload instead
     * of as plain text.
     */
    public final boolean encrypted;

    public UpdateMessageTask2(long requestId, BlueRespondableTcpContext context, long clientChannelId,
                              long serverChannelId, ChatType chatType, boolean encrypted,
                              List<MessageInfo2> messages) {
        super(requestId, context, GpbTypeValue.UpdateMessageRequest, GpbTypeValue.UpdateMessageReply,
                clientChannelId, serverChannelId, chatType);
        this.messages = messages;
        this.encrypted = encrypted;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();
        TcpRequestResult requestResult = responseContext.getTcpRequestResult();
        Context context = CommonApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        SSMGPB.UpdateMessageReply reply = (SSMGPB.UpdateMessageReply)responseContext.getServerResponseContext();

        // A failed request brings no per-message reply, so one status is chosen for all messages:
        // PENDING when the result allows an automatic resend, otherwise FAILED.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SendStatus status = ChannelMessageScheduler.needsAutoResend(requestResult) ? SendStatus.PENDING : SendStatus.FAILED;
            for (MessageInfo2 entry : messages) {
                // A scheduled message that fails becomes RFAILED, and its receive time is set to
                // its reserved time. For example, a reserved time of 5000 gives a receive time of
                // 5000.
                if (SendStatus.FAILED == status && entry.getContent().getReservedTime() > 0L) {
                    entry.getContent().setStatus(SendStatus.RFAILED);
                    entry.getContent().setReceiveTime(entry.getContent().getReservedTime());
                } else {
                    entry.getContent().setStatus(status);
                }
            }
            MessageInfo2[] allContents = messages.toArray(new MessageInfo2[messages.size()]);
            // No range is passed here because no message received a server time.
            int updated = MessageUpdater.applyMessageUpdates(resolver, clientChannelId, serverChannelId, allContents, null);
            if (updated > 0) {
                MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS, clientChannelId, messages));
            }
            return;
        }

        long requestId = reply.getRequestId();
        reply.getChatroomId();
        SSMGPB.Result result = reply.getResult();
        int resultCode = result.getCode();
        result.getMsg();
        Logger2.logError("CRq [RQI =" + requestId + "]," + "[RST = ", "ChatTimeTest");

        // Create a map for quick message lookup
        final Map<Long, MessageInfo2> messageMap = new LinkedHashMap<>();
        // The map is keyed by message id, so if two messages share an id, the later one wins the
        // lookup.
        for (MessageInfo2 message : messages) {
            messageMap.put(message.getMessageId(), message);
        }

        // Process message update results
        SendStatus defaultStatus = ChannelMessageScheduler.needsAutoResendForCode(requestResult, 
            BlueServerResultCodeConst.get(resultCode)) ? SendStatus.PENDING : SendStatus.FAILED;
        // updatedRange stays null unless some non-reserved message succeeds with a server time.
        // defaultStatus, chosen above as in the failure branch, applies to entries that come back
        // without a sent time.
        LongRange updatedRange = null;
        
        // Process each server response entry
        List<SSMGPB.ProcessedMessageEntry> entries = reply.getProcessedMessageEntriesList();
        // Tracks the latest sent time among successful non-reserved messages, so updatedRange
        // points at the newest one. For example, sent times 100 then 250 leave the range at the id
        // that has 250.
        long maxTimestamp = 0;
        
        for (SSMGPB.ProcessedMessageEntry entry : entries) {
            long serverId = entry.getMsgId();
            long timestamp = entry.getSentTime();
            
            // While the app is active, a per-entry trace with the sent time formatted as month/day
            // and time goes to logcat and to SR.txt. A failure in file logging is caught and
            // logged, so processing continues.
            if (AppUtil.isActive()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
                Timestamp ts = new Timestamp(timestamp);
                String formattedDate = dateFormat.format(ts);
                Log.e("MSGTF", "(sender)   CR messageId: " + serverId + "// sentTime: " + formattedDate);
                
                try {
                    FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), 
                        MessengerStorage.getOrCreateStorageDir("app"), "SR.txt");
                    fileLog.writeInfo("MSGTF", "(sender)   CR messageId: " + serverId + "// sentTime: " + formattedDate);
                } catch (Exception e) {
                    Logger2.logError("ChatRequest Exception", tag);
                }
            }
            
            // Reply entries whose id is not in this batch are skipped. Batch messages absent from
            // the reply keep the status they already had.
            MessageInfo2 entry2 = messageMap.get(serverId);
            if (entry2 != null) {
                // A positive sent time means the server accepted the message. Scheduled messages
                // become RESERVED and keep their reserved time; others become SUCCESS with the
                // server time.
                if (timestamp > 0L) {
                    if (entry2.getContent().getReservedTime() > 0L) {
                        entry2.getContent().setStatus(SendStatus.RESERVED);
                        entry2.getContent().setReceiveTime(entry2.getContent().getReservedTime());
                    } else {
                        entry2.getContent().setStatus(SendStatus.SUCCESS);
                        entry2.getContent().setReceiveTime(timestamp);
                        if (maxTimestamp < timestamp) {
                            maxTimestamp = timestamp;
                            updatedRange = new LongRange(serverId, timestamp);
                        }
                    }
                } else {
                    // No sent time means the message was not accepted, so it gets the default
                    // status. The exception is a scheduled message under FAILED, which becomes
                    // RFAILED.
                    if (defaultStatus == SendStatus.FAILED && entry2.getContent().getReservedTime() > 0L) {
                        entry2.getContent().setStatus(SendStatus.RFAILED);
                    } else {
                        entry2.getContent().setStatus(defaultStatus);
                    }
                }
            }
        }

        // Apply updates to database
        MessageInfo2[] allContents = messages.toArray(new MessageInfo2[messages.size()]);
        // The whole batch is written, not only the matched entries, together with the newest
        // success range if there is one.
        int updated = MessageUpdater.applyMessageUpdates(resolver, clientChannelId, serverChannelId, allContents, updatedRange);
        if (updated > 0) {
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS, clientChannelId, messages));
        }

        // Handle task result
        if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();
            // If the lifecycle module is missing, user id 0 is passed to the error handler.
            long userId = lifecycle != null ? lifecycle.getUserId() : 0L;
            handleErrorCodeWithUser(gpbType, resultCode, clientChannelId, serverChannelId, callback, userId);
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.UpdateMessageRequest.Builder request = SSMGPB.UpdateMessageRequest.newBuilder();
        // The request id and the server chat room id identify the batch, and each message then
        // adds one ChatMessageParam.
        request.setRequestId(getRequestId2()).setChatroomId(serverChannelId);
        
        // Each message becomes one param with its id and proto type. Optional fields such as
        // parent id, forwarder, reserved time, mentions and attachment ids are set only when they
        // are positive or non-empty.
        for (MessageInfo2 message : messages) {
            SSMGPB.ChatMessageParam.Builder param = SSMGPB.ChatMessageParam.newBuilder()
                .setMsgId(message.messageId)
                .setMsgType(message.content.mType.getProtoType());
            
            // Set parent message ID
            if (message.content.mParentMessageId > 0L) {
                param.setParentMsgId(message.content.mParentMessageId);
            }
            
            // Handle encrypted message
            if (encrypted) {
                ChatEncryptionService service = ModuleRegistry.getInstance().getSecurityModule();
                // With encryption on, a missing security module or an empty encryption result
                // aborts the whole request by returning null, even if earlier messages were
                // already added.
                if (service == null) {
                    return null;
                }
                
                byte[] encryptedMsg = service.getEncryptedMsg(clientChannelId, message.content.mTextMessage);
                if (encryptedMsg != null && encryptedMsg.length != 0) {
                    param.setSecureChatMsg(ByteString.copyFrom(encryptedMsg));
                } else {
                    Logger2.logError("encrypted message is null or empty", tag);
                    return null;
                }
            } else {
                param.setChatMsg(message.content.mTextMessage);
            }
            
            // Set other message properties
            if (message.content.forwardedBy > 0L) {
                param.setOriginSenderId(message.content.forwardedBy);
            }
            
            if (message.content.mReservedTime > 0L) {
                param.setReservedTime(message.content.getReservedTime());
            }
            
            if (message.content.getMentionUserIds() != null && message.content.getMentionUserIds().size() > 0) {
                param.addAllMentionedUserIds(message.content.getMentionUserIds());
            }
            
            if (message.content.getParentMessageId() > 0L) {
                param.setParentMsgId(message.content.getParentMessageId());
            }
            
            if (message.content.mAttachmentIds != null && message.content.mAttachmentIds.size() > 0) {
                param.addAllLinkUrls(message.content.mAttachmentIds);
            }
            
            // Log message details for debugging
            StringBuilder logBuilder = new StringBuilder();
            String messageContent = "";
            
            // For updated text and rich text types, the logged text is cut to the first three
            // characters of its plain form, so "Hello" is logged as "Hel". Other types log the
            // whole text.
            if (message.content.mType.getProtoType() == SSMGPB.MsgType.UPDATED_TEXT) {
                messageContent = StringUtils.toPlainText(message.content.mTextMessage, true);
                if (messageContent.length() > 3) {
                    messageContent = messageContent.substring(0, 3);
                }
            } else if (message.content.mType.getProtoType() == SSMGPB.MsgType.UPDATED_RTF) {
                messageContent = StringUtils.rtfToPlainText(message.content.mTextMessage);
                if (messageContent.length() > 3) {
                    messageContent = messageContent.substring(0, 3);
                }
            } else {
                messageContent = message.content.mTextMessage;
            }
            
            String reservedTime = logBuilder.append("mMessageId- " + message.messageId)
                .append(" , mTextMessage=" + messageContent)
                .append(" , reservedTime= " + message.content.getReservedTime())
                .toString();
                
            Log.e("MSGTF", "ChatRequestTcpSendReceiveTask[[[[[[[[[" + reservedTime + "]]]]]]]]]");
            
            request.addChatMessageParams(param.build());
        }

        Logger2.logError("CRq  [RQI =" + getRequestId2() + "], " + "[RQT = ", "ChatTimeTest");
        return request.build();
    }
}
